/* Stand-in for the JPush SDK (cn.jpush.android.api): push is not rebuilt. It keeps the extra keys
 * under which a push notification hands its data to the screen it opens. */
package cn.jpush.android.api;

public class JPushInterface {
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
}
