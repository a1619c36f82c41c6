/*
 * onCreate binds the views and colours the status bar before initData runs. initData reads the
 * extras, fills in the title and builds the fragment list. initViewPager must follow initData
 * because it hands that list to the pager adapter.
 */
package cn.evvito.solly.nmgdj.new_activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import statusbar.StatusBarUtil;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.evvito.solly.nmgdj.R;
import cn.evvito.solly.nmgdj.new_adapter.FragmentsPagerAdapter;
import cn.evvito.solly.nmgdj.new_frag.VideoListFragment;

import java.util.ArrayList;

/**
 * Hosts one VideoListFragment in a ViewPager for the channel given by the "url" and "chnldName"
 * intent extras.
 */
public class VideoListActivity extends BaseActivity {
    private ArrayList<Fragment> fragments;
    private VideoListFragment videoFragment;
    FragmentsPagerAdapter pagerAdapter;


    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.title)
    TextView tv_title;
    private String channelUrl;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        ButterKnife.bind(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.theme_color),25);
        initData();
        initViewPager();
        initListeners();
    }

    private void initListeners(){
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initData(){
        // Missing extras leave channelUrl and title null. The title then shows as empty text, and
        // the fragment receives a null "newsid".
        channelUrl=getIntent().getStringExtra("url");
        title=getIntent().getStringExtra("chnldName");
        tv_title.setText(title);

        fragments=new ArrayList<>();
        videoFragment=new VideoListFragment();
        Bundle data=new Bundle();
        // The channel address goes to the fragment under the key "newsid", together with the fixed
        // marker "fragment" = "homefragment".
        data.putString("newsid",channelUrl);
        data.putString("fragment","homefragment");
        videoFragment.setArguments(data);
        fragments.add(videoFragment);
    }

    private void initViewPager(){
        pagerAdapter=new FragmentsPagerAdapter(getSupportFragmentManager(),fragments);
        mViewPager.setAdapter(pagerAdapter);
        // Keeps one page on each side alive; with a single fragment there is only the current
        // page.
        mViewPager.setOffscreenPageLimit(1);
    }
}
