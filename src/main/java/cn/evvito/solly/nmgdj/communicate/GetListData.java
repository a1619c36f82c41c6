/*
 * Static fetchers, each downloading a URL with HttpGet and handing the body to the parser for its
 * model type. Every method makes up to three attempts and stops at the first body that is neither
 * null nor empty. The parser's result for that body is returned. After three null or empty bodies
 * the method returns null, so callers must handle null.
 */
package cn.evvito.solly.nmgdj.communicate;

import android.util.Log;

import cn.evvito.solly.nmgdj.model.NewsListModel;
import cn.evvito.solly.nmgdj.model.VideoListModel;
import cn.evvito.solly.nmgdj.modelnew.LxyzModel;
import cn.evvito.solly.nmgdj.modelnew.NewsChnldModel;
import cn.evvito.solly.nmgdj.modelnew.VideoChnldModel;
import cn.evvito.solly.nmgdj.net.HttpGet;
import cn.evvito.solly.nmgdj.parser.LxyzModelParser;
import cn.evvito.solly.nmgdj.parser.NewsChnldModelParser;
import cn.evvito.solly.nmgdj.parser.NewsListModelParser;
import cn.evvito.solly.nmgdj.parser.VideoChnldModelParser;
import cn.evvito.solly.nmgdj.parser.VideoListModelParser;

public class GetListData {
    public static NewsListModel getNewsListData(String url){
        NewsListModel model=null;
        // Example: attempt 1 returns null, attempt 2 returns "", attempt 3 returns a body. The
        // third body is parsed and the loop breaks. Whatever the parser returns is the result,
        // with no further retry.
        for(int i=0;i<3;i++) {
            String result = HttpGet.httpGet(url);
            if(result!=null&&!"".equals(result)){
                model= NewsListModelParser.parserData(result);
                break;
            }
        }
        return model;
    }
    public static VideoListModel getVideoListData(String url){
        VideoListModel model=null;
        for(int i=0;i<3;i++) {
            String result = HttpGet.httpGet(url);
            if(result!=null&&!"".equals(result)){
                model= VideoListModelParser.parserData(result);
                break;
            }
        }
        return model;
    }
    public static LxyzModel getLxyzData(String url){
        LxyzModel model=null;
        for(int i=0;i<3;i++) {
            String result = HttpGet.httpGet(url);
            // Logs every attempt's raw result under the tag lxyz, including attempts that returned
            // nothing.
            Log.e("lxyz",String.valueOf(result));
            if(result!=null&&!"".equals(result)){
                model= LxyzModelParser.parserData(result);
                break;
            }
        }
        return model;
    }
    public static NewsChnldModel getNewsChnldData(String url){
        NewsChnldModel model=null;
        for(int i=0;i<3;i++) {
            String result = HttpGet.httpGet(url);
            if(result!=null&&!"".equals(result)){
                model= NewsChnldModelParser.parserData(result);
                break;
            }
        }
        return model;
    }
    public static VideoChnldModel getVideoChnldData(String url){
        VideoChnldModel model=null;
        for(int i=0;i<3;i++) {
            String result = HttpGet.httpGet(url);
            if(result!=null&&!"".equals(result)){
                model= VideoChnldModelParser.parserData(result);
                break;
            }
        }
        return model;
    }
}
