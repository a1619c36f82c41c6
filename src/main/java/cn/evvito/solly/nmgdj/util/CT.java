/*
 * Static helpers shared across the app. Area names and codes are translated through two arrays
 * read at the same index. The user's id, name and phone live in one private SharedPreferences file
 * whose name and keys come from string resources. saveUserInfo writes them, clearUserInfo removes
 * them, isLogin checks the id alone, and getUserInfo reads all three for the single-field getters.
 * Other helpers read package version data, build a daily key through MD5.Encode, and read org.json
 * values while catching JSONException.
 */
package cn.evvito.solly.nmgdj.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.ImageView;
import android.widget.Toast;

import cn.evvito.solly.nmgdj.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公用工具类
 *
 */
public class CT {

	/**
	 * Read at the same index as areaCode, so both arrays must keep the same length and order.
	 * Index 1 pairs 包头市 with 229, and the last pair, 其它地区 and -1, matches the fallbacks both
	 * lookups return.
	 */
	private static String areaName[] = {"呼和浩特市", "包头市", "鄂尔多斯市", "乌兰察布市", "锡林郭勒盟", "呼伦贝尔市", "兴安盟", "阿拉善盟", "乌海市", "赤峰市", "通辽市", "巴彦淖尔市", "其它地区"};

	private static String areaCode[] = {"321", "229", "283", "168", "63", "61", "62", "230", "123", "297", "64", "169", "-1"};

	/**
	 * 地区地区编码的转换
	 */
	public static String getAreaCode(String name){

		// name must not be null because equals is called on it. Unknown names give "-1".
		for (int i = 0; i < areaName.length; i++) {
			if(name.equals(areaName[i])){
				return areaCode[i];
			}
		}

		return "-1";
	}

	/**
	 * 地区地区名称的转换
	 */
	public static String getAreaName(String code){

		// code must not be null. This is the reverse of getAreaCode, so getAreaName("229") gives
		// 包头市, and any code not in the array gives 其它地区.
		for (int i = 0; i < areaCode.length; i++) {
			if(code.equals(areaCode[i])){
				return areaName[i];
			}
		}
		return "其它地区";
	}
	
	/**
	 * 检查是否内存不足，设置图片
	 */
	public static void setImageResourceSafely(ImageView img, int resId){
		// An OutOfMemoryError while decoding the resource is caught and only printed, so the view
		// keeps its previous drawable and the app does not crash.
		try {
			img.setImageResource(resId);
		} catch (OutOfMemoryError err) {
			err.printStackTrace();
		}
	}
	
	/**
	 * 将"分:秒"格式的时间字符串进行格式化
	 */
	public static String formatReadTime(String millisSecond){
		if (millisSecond==null) {
			return "";
		}
		// The input needs a colon. Only a minutes part of exactly "00" is dropped, so "00:45"
		// gives "45 秒", "03:07" gives "03 分 07 秒", and "0:45" keeps "0 分".
		String[] arr = millisSecond.split(":");
		String rst = "";
		if (!arr[0].equals("00")) {
			rst += arr[0]+" 分 ";
		}
		return rst+arr[1]+" 秒";
	}

	/**
	 * 保存登录账户信息
	 */
	public static boolean saveUserInfo(Context context, String userId,
			String userName, String userPhone) {
		boolean result = false;
		// If any argument is null, nothing is written and false is returned. apply() commits
		// asynchronously, so true means the edit was queued.
		if (context != null && userId != null && userName != null && userPhone != null) {
			SharedPreferences sp = context.getSharedPreferences(
					context.getString(R.string.user_sp_name),
					Context.MODE_PRIVATE);
			SharedPreferences.Editor speditor = sp.edit();
			speditor.putString(context.getString(R.string.user_id_key), userId);
			speditor.putString(context.getString(R.string.user_name_key),
					userName);
			speditor.putString(context.getString(R.string.user_phone_key),
					userPhone);
			speditor.apply();
			result = true;
		}
		return result;
	}

	/**
	 * 清除我的信息字段内容
	 */
	public static boolean clearUserInfo(Context context) {
		boolean result = false;

		if (context != null) {

			SharedPreferences sp = context.getSharedPreferences(
					context.getString(R.string.user_sp_name),
					Context.MODE_PRIVATE);
			SharedPreferences.Editor speditor = sp.edit();

			speditor.remove(context.getString(R.string.user_id_key));
			speditor.remove(context.getString(R.string.user_name_key));
			speditor.remove(context.getString(R.string.user_phone_key));

			speditor.apply();

			result = true;
		}
		return result;
	}

	/**
	 * 是否登录过
	 */
	public static boolean isLogin(Context context) {
		boolean result = false;
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences(
					context.getString(R.string.user_sp_name),
					Context.MODE_PRIVATE);
			String userId = sp.getString(context.getString(R.string.user_id_key), null);
			// Only the id is checked, so this can be true while getUserInfo returns null because
			// the name or phone entry is missing.
			if (userId != null) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * 获取用户信息
	 */
	public static Map<String, String> getUserInfo(Context context) {
		Map<String, String> m = null;
		if (context != null) {
			SharedPreferences sp = context.getSharedPreferences(
					context.getString(R.string.user_sp_name),
					Context.MODE_PRIVATE);
			String userId = sp.getString(context.getString(R.string.user_id_key), null);
			String userPhone = sp.getString(context.getString(R.string.user_phone_key), null);
			String userName = sp.getString(context.getString(R.string.user_name_key),
					null);
			// The map is built only when all three values exist. It is keyed by the same resource
			// strings used for storage, which the single-field getters below rely on.
			if (userId != null && userPhone != null && userName != null) {
				m = new HashMap<>();
				m.put(context.getString(R.string.user_id_key), userId);
				m.put(context.getString(R.string.user_phone_key), userPhone);
				m.put(context.getString(R.string.user_name_key), userName);
			}
		}
		return m;
	}

	/**
	 * 获取用户Name
	 */
	public static String getUserName(Context context) {
		String result = null;
		// Rereads the preferences on every call. Returns null when context is null or any of the
		// three stored fields is missing.
		Map<String, String> m = getUserInfo(context);
		if (m != null) {
			result = m.get(context.getString(R.string.user_name_key));
		}
		return result;
	}

	/**
	 * 获取用户Id
	 */
	public static String getUserId(Context context) {
		String result = null;
		Map<String, String> m = getUserInfo(context);
		if (m != null) {
			result = m.get(context.getString(R.string.user_id_key));
		}
		return result;
	}

	/**
	 * 获取用户Phone
	 */
	public static String getUserPhone(Context context) {
		String result = null;
		Map<String, String> m = getUserInfo(context);
		if (m != null) {
			result = m.get(context.getString(R.string.user_phone_key));
		}
		return result;
	}

	/**
	 * 检查网络
	 */
	public static boolean checkNetwork(Context context) {
		boolean result = false;
		if (DeviceInfo.isNetworkAvailable(context)) {
			result = true;
		} else {
			// Toast.makeText needs a thread with a Looper, so call this from the UI thread.
			Toast.makeText(context,
					"无法连接网络，请稍后重试！",
					Toast.LENGTH_SHORT).show();
		}

		return result;
	}

	/**
	 * 得到当前应用程序的版本名称
	 */
	public static String getAppVersionName(Context context) {

		String versionName = "";
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = packageInfo.versionName;
			// Callers get a non-null string: a null or empty name, or a package lookup that
			// throws, yields "".
			if (versionName == null || versionName.length() <= 0) {
				versionName = "";
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return versionName;
	}

	/**
	 * 获取APP版本号
	 */
	public static int getAppVersionCode(Context context){
		int versionCode = 0;

		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		} catch (Exception e){
			e.printStackTrace();
		}
		return versionCode;
	}


	/**
	 * 根据参数和当天日期生成MD5校验key
	 */
	public static String getFKey(String getURL){
		Date date = new Date();
		// The day is formatted in the device's default time zone, so the key changes at local
		// midnight. The hashed text is getURL, then the eight-digit day, then ",fh,".
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		String dateTime = sdf.format(date);
		String fkey = MD5.Encode(getURL+dateTime+",fh,");

		return fkey;
	}

	/**
	 * 获取JSOBObject中某个key的值
	 */
	public static String getJsonValue(JSONObject jsonObject, String key){
		String result = null;
		if (jsonObject != null && key != null && key.trim().length() != 0) {
			try {
				// A null object or blank key gives null. Otherwise "" is set first, so a missing
				// key, or a getString that throws, gives "".
				result = "";
				if (jsonObject.has(key))
					result = jsonObject.getString(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 获取JSOBObject中某个JSONObject
	 */
	public static JSONObject getJsonObject(JSONObject jsonObject, String key){
		JSONObject result = null;
		if (jsonObject != null && key != null && key.trim().length() != 0) {
			try {
				// Gives null when the key is absent, or when its value is not a JSON object,
				// because getJSONObject then throws and the exception is caught.
				if (jsonObject.has(key))
					result = jsonObject.getJSONObject(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

}
