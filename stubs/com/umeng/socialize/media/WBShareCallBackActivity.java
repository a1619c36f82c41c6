/* Stand-in for the UMeng share SDK (com.umeng.socialize): the Weibo share callback screen.
 * Sharing is not rebuilt, so it just finishes. */
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
