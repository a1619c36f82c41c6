/* Stand-in for the UMeng update SDK (com.umeng.update): update checks are not rebuilt, so this
 * plain stand-in does nothing visible (the app's own version check is elsewhere). */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
    public static void update(Context context) {
    }
}
