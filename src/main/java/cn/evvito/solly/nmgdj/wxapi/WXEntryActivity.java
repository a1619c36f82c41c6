/*
 * Empty activity whose behavior comes entirely from the inherited WXCallbackActivity.
 */
package cn.evvito.solly.nmgdj.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
