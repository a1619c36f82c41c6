/*
 * Shows a single UserFragment inside a ViewPager and supports swipe-to-go-back through a
 * BGASwipeBackHelper, for which the activity also acts as delegate. onCreate sets up the helper
 * first, then the layout, status bar and bindings. Only after that does it build the fragment list
 * and pager, which need the bound mViewPager.
 */
package cn.evvito.solly.nmgdj.new_activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import statusbar.StatusBarUtil;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.bingoogolapple.swipebacklayout.BGASwipeBackHelper;
import cn.evvito.solly.nmgdj.R;
import cn.evvito.solly.nmgdj.new_adapter.FragmentsPagerAdapter;
import cn.evvito.solly.nmgdj.new_frag.UserFragment;

import java.util.ArrayList;

public class UserActivity extends BaseActivity implements BGASwipeBackHelper.Delegate {
    @BindView(R.id.viewpager)
    ViewPager mViewPager;

    private ArrayList<Fragment> fragments;
    private UserFragment userFragment;
    FragmentsPagerAdapter pagerAdapter;
    /**
     * Created in initSwipeBack at the start of onCreate. onBackPressed and c() call through it, so
     * it must exist before either of them runs.
     */
    protected BGASwipeBackHelper swipeBackHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initSwipeBack();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        StatusBarUtil.setTranslucent(this, 25,null);
        ButterKnife.bind(this);
        initFragments();

    }

    private void initFragments(){
        // The list holds exactly one fragment, so the pager has one page.
        fragments=new ArrayList<>();
        userFragment=new UserFragment();
        fragments.add(userFragment);
        initViewPager();

    }

    private void initViewPager(){
        // The pager adapter uses the activity's support fragment manager and the list built in
        // initFragments.
        pagerAdapter=new FragmentsPagerAdapter(getSupportFragmentManager(),fragments);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setOffscreenPageLimit(1);
    }

    private void initSwipeBack() {
        // 初始化滑动返回辅助类
        swipeBackHelper = new BGASwipeBackHelper(this, this);
        // 配置滑动返回效果
        swipeBackHelper.a(true);
        swipeBackHelper.b(true);
        swipeBackHelper.c(true);
        swipeBackHelper.a(R.drawable.bga_sbl_shadow);
        swipeBackHelper.d(true);
        swipeBackHelper.e(true);
        swipeBackHelper.a(0.3f);

    }

    @Override
    public boolean a() {
        return true;
    }

    @Override
    public void onSwipeBackLayoutSlide(float progress) {

    }

    @Override
    public void b() {

    }

    @Override
    public void c() {
        swipeBackHelper.f();
    }

    @Override
    public void onBackPressed() {
        // While a swipe is under way back does nothing; otherwise the helper finishes the activity.
        if (!swipeBackHelper.a()) {
            swipeBackHelper.e();
        }
    }

}
