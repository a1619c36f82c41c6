/* Stand-in for the UMeng share SDK (com.umeng.socialize): the platform keys. Sharing is not
 * rebuilt (ShareAction hands the text to Android's share chooser), so the keys are only kept. */
package com.umeng.socialize;

public class PlatformConfig {
    private static String weixinId, weixinSecret, qqZoneId, qqZoneKey;

    public static void setWeixin(String id, String secret) {
        weixinId = id;
        weixinSecret = secret;
    }

    public static void setQQZone(String id, String key) {
        qqZoneId = id;
        qqZoneKey = key;
    }
}
