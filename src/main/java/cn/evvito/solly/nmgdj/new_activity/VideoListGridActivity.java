/*
 * Opens a channel's video grid. The intent extras choose the header: an image loaded with Glide
 * when "imgUrl" is present, otherwise the title text. The extras are also passed as arguments to a
 * single VideoListGridFragment shown in a ViewPager. onCreate binds the views before initData
 * touches them, and initData must run before initViewPager, which gives the fragment list it built
 * to the pager adapter.
 */
package cn.evvito.solly.nmgdj.new_activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import statusbar.StatusBarUtil;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.evvito.solly.nmgdj.R;
import cn.evvito.solly.nmgdj.new_adapter.FragmentsPagerAdapter;
import cn.evvito.solly.nmgdj.new_frag.VideoListGridFragment;

import java.util.ArrayList;

import com.bumptech.glide.Glide;

public class VideoListGridActivity extends AppCompatActivity {
    private ArrayList<Fragment> fragments;
    private VideoListGridFragment gridFragment;
    FragmentsPagerAdapter pagerAdapter;


    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.title)
    TextView tv_title;
    @BindView(R.id.iv_img_header)
    ImageView iv_header;
    private String channelUrl;
    private String title;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list_grid);
        ButterKnife.bind(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.theme_color), 25);
        initData();
        initViewPager();
        initListeners();
    }

    private void initListeners() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initData() {
        channelUrl = getIntent().getStringExtra("channelurl");
        title = getIntent().getStringExtra("title");

        type = getIntent().getStringExtra("type");

        // Only one of the header image and the title is visible: a non-null "imgUrl" hides the
        // title, and a missing one hides the image and shows the "title" extra.
        if (getIntent().getStringExtra("imgUrl") != null) {
            iv_header.setVisibility(View.VISIBLE);
            Glide.with(this).load(getIntent().getStringExtra("imgUrl")).into(iv_header);
            tv_title.setVisibility(View.GONE);
        } else {
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(title);
            iv_header.setVisibility(View.GONE);
        }

        fragments = new ArrayList<>();
        gridFragment = new VideoListGridFragment();
        Bundle data = new Bundle();
        // The channel address goes to the fragment under "newsid", with "fragment" fixed to
        // "homefragment".
        data.putString("newsid", channelUrl);
        data.putString("fragment", "homefragment");
        // "type" is copied only when the extra exists, so without it the arguments contain no
        // "type" key at all.
        if (type!=null){
            data.putString("type", type);
        }
        gridFragment.setArguments(data);
        fragments.add(gridFragment);
    }

    private void initViewPager() {
        pagerAdapter = new FragmentsPagerAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(pagerAdapter);
        // The pager keeps one page on each side; here it has just the one fragment.
        mViewPager.setOffscreenPageLimit(1);
    }
}
