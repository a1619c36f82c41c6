/*
 * Shows the activity_gzh screen with the theme color on the status bar and a back icon that closes
 * it.
 */
package cn.evvito.solly.nmgdj.new_activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import statusbar.StatusBarUtil;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.evvito.solly.nmgdj.R;

public class GZHActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView iv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gzh);
        // Binding must come after setContentView so that iv_back is found in the inflated layout,
        // and before the click listener is set on it.
        ButterKnife.bind(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.theme_color), 25);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
