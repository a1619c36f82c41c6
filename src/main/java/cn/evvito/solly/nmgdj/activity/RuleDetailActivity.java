/*
 * Static title-less screen showing the sign-in rules layout, with a back icon that finishes it.
 */
package cn.evvito.solly.nmgdj.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import cn.evvito.solly.nmgdj.R;

/**
 * 签到规则
 */
public class RuleDetailActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before setContentView, as Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_rule_detail);
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
