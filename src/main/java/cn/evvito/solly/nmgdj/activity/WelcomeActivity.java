/*
 * Runs the one-time database setup on the first launch, then forwards to the home screen marked as
 * coming from "welcome" and finishes itself so back does not return here.
 */
package cn.evvito.solly.nmgdj.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import cn.evvito.solly.nmgdj.util.InitDB;

/**
 * 启动页：首次运行时初始化数据库，然后进入首页
 */
public class WelcomeActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences sp = getSharedPreferences("welcome", MODE_PRIVATE);
		if (!sp.getBoolean("db_inited", false)) {
			InitDB.initDB(getApplicationContext());
			// Written only after initDB returns, so a launch that dies during setup repeats it
			// next time.
			sp.edit().putBoolean("db_inited", true).apply();
		}
		Intent intent = new Intent(this, HomeActivity.class);
		intent.putExtra("from", "welcome");
		startActivity(intent);
		finish();
	}
}
