package cn.evvito.solly.nmgdj.new_activity;

import android.support.v7.app.AppCompatActivity;

/**
 * 新版页面的基类
 */
public class BaseActivity extends AppCompatActivity {
}
