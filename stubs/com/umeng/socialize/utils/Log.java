/* Stand-in for the UMeng share SDK (com.umeng.socialize): its logger, writing to Android's log. */
package com.umeng.socialize.utils;

public class Log {
    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
