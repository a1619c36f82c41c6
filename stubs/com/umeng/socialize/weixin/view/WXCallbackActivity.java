/* Stand-in for the UMeng share SDK (com.umeng.socialize): the WeChat callback screen.
 * Sharing is not rebuilt, so it just finishes. */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
