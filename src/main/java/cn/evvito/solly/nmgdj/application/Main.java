/*
 * Application subclass that sets up process-wide services as the app starts: the Universal Image
 * Loader singleton, a one-shot Baidu location request, WeChat and QQ Zone keys for the Umeng
 * social SDK, and xUtils. onCreate runs these in order. The location client registers this object
 * as its listener, so onReceiveLocation runs when a fix arrives. When the fix's city code matches
 * one of the twelve entries in the parallel code, name and url arrays, that city's column is
 * written into the currms table of the private nmgdj.db database and location stops.
 */
package cn.evvito.solly.nmgdj.application;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.evvito.solly.nmgdj.R;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.socialize.PlatformConfig;

import java.io.File;

import org.xutils.x;

public class Main extends Application implements BDLocationListener {
    /**
     * Created in startBaiduLocation and stopped in onReceiveLocation. It is already non-null when
     * a fix arrives, because the listener is registered only after the client is created.
     */
    public LocationClient mLocationClient = null;
    /**
     * The three arrays are parallel: index i of the code array selects the name and url slug at
     * the same index. All three must keep the same length and order.
     */
    String[] cityCodeArr= {"321", "229", "283", "168", "63", "61", "62", "230", "123","297","64","169"};
    String[] cityNameArr={"呼和浩特市","包头市","鄂尔多斯市","乌兰察布市","锡林郭勒盟","呼伦贝尔市","兴安盟","阿拉善盟","乌海市","赤峰市","通辽市","巴彦淖尔市"};
    String[] cityUrlArr={"hhhts","bts","erdss","wlcbs","xlglm","hlbes","xam","alsm","whs","cfs","tls","bynes"};
    @Override
    public void onCreate() {
        super.onCreate();
        // Initialising the loader first gives the shared ImageLoader singleton, which BaseFrag
        // holds, a configuration before any fragment displays an image.
        initImageLoader(getApplicationContext());
        startBaiduLocation();
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        x.Ext.init(this);
    }

    /**
     * 开始百度定位
     */
    public void startBaiduLocation() {
        // The options must be set by initLocation before start, so that the single request asks
        // for address data, which getCity and getCityCode read.
        mLocationClient = new LocationClient(getApplicationContext());
        initLocation();
        mLocationClient.registerLocationListener(this);
        mLocationClient.start();
    }

    /**
     * Static, so any Context can call it. It caps memory-cached decodes at 480x800, runs three
     * loader threads below normal priority and keeps one decoded size per image in memory. The
     * disk cache sits under the app's own imageloader/Cache directory.
     */
    public static void initImageLoader(Context context) {
        File cacheDir = StorageUtils.getOwnCacheDirectory(context, "imageloader/Cache");// 获取到缓存的目录地址
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context).memoryCacheExtraOptions(480, 800)// 设置缓存的详细信息，最好不要设置这个
                .threadPoolSize(3)// 线程池内加载的数量
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new WeakMemoryCache())// 弱引用内存缓存
                .diskCache(new UnlimitedDiskCache(cacheDir))// 可以自定义缓存路径
                .diskCacheSize(50 * 1024 * 1024)// 设置SD卡的缓存大小
                .diskCacheFileCount(100)// 缓存的文件数量
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())// 缓存文件名生成器
                .imageDownloader(
                        new BaseImageDownloader(context))// 图片下载器
                .imageDecoder(
                        new BaseImageDecoder(false))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())// 默认的图片配置
                .build();// 开始构建
        ImageLoader.getInstance().init(config);
    }

    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式为高精度
        option.setCoorType("bd09ll");// 返回百度经纬度坐标
        option.setScanSpan(0);// 设置定位请求的间隔，0表示单次定位
        option.setIsNeedAddress(true);// 需要地址信息
        option.setIsNeedLocationDescribe(true);// 需要地址描述
        option.setNeedDeviceDirect(false);// 不需要设备方向结果
        option.setLocationNotify(false);// GPS有效时不按固定频率输出GPS结果
        option.setIgnoreKillProcess(true);// stop时不杀死定位进程
        option.setIsNeedLocationDescribe(true);// 需要位置语义化结果
        option.setIsNeedLocationPoiList(true);// 需要POI结果
        option.SetIgnoreCacheException(false);
        option.setIsNeedAddress(true);// 需要地址信息
        mLocationClient.setLocOption(option);
    }

    /**
     * 定位到区内城市时，把该城市的栏目保存为当前城市
     */
    @Override
    public void onReceiveLocation(BDLocation location) {
        // Either value can be null when the fix has no address data; then nothing is stored and
        // the client keeps running.
        String mCity = location.getCity();
        String mCityCode = location.getCityCode();
        if(mCity!=null&&mCityCode!=null){
            // The loop continues after a match. The twelve codes are distinct, so at most one row
            // is written per fix.
            for(int i=0;i<cityCodeArr.length;i++){
                if(mCityCode.equals(cityCodeArr[i])){
                    // Opened for each match and closed right after the insert, so no database
                    // handle outlives the callback.
                    SQLiteDatabase database = openOrCreateDatabase("nmgdj.db", MODE_PRIVATE, null);
                    // Delete-then-insert keeps currms at a single row. For code "229" the stored
                    // url is pub_url + news_directory + "msdj/bts/".
                    database.execSQL("delete from currms where 1=1");
                    database.execSQL("insert into currms (name, url) values ('"+cityNameArr[i]+"','"+getResources().getString(R.string.pub_url) +getResources().getString(R.string.news_directory)+"msdj"+"/"+cityUrlArr[i]+"/')");
                    database.close();
                    // Only a matched city stops the client; a fix outside the list leaves it
                    // started.
                    mLocationClient.stop();
                }
            }
        }
    }
}
