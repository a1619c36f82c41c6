/*
 * Screen shown after a successful registration, with two ways out: the update-info button opens
 * UpdateInfoActivity, while the on-screen back control and the hardware back key both go through
 * jumpToHome to HomeActivity. Each way out starts its target with FLAG_ACTIVITY_CLEAR_TOP and a
 * fade transition, then finishes this activity.
 */
package cn.evvito.solly.nmgdj.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.evvito.solly.nmgdj.R;

public class RegistSuccessActivity extends Activity implements View.OnClickListener{
	private Button btn_upate_info;
	private LinearLayout mBack;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_regist_success);
        initview();
    }
	
	private void initview() {
		btn_upate_info=(Button)findViewById(R.id.btn_upate_info);
		btn_upate_info.setOnClickListener(this);
		mBack=(LinearLayout)findViewById(R.id.ll_back);
		mBack.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			jumpToHome();
			break;
		case R.id.btn_upate_info:
			Intent intent =new Intent(RegistSuccessActivity.this,UpdateInfoActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.abc_fade_in,
					R.anim.abc_fade_out);
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key sends the user home instead of only closing this screen; the default key
		// handling still runs afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			jumpToHome();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void jumpToHome() {
		Intent mintent = new Intent(RegistSuccessActivity.this,
				HomeActivity.class);
		// If a HomeActivity is already in the task, CLEAR_TOP removes the activities above it.
		mintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(mintent);
		overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
		finish();

	}
	
}
