/*
 * Fragment with four tabbed video lists. Each ViewPager page is a VideoListFrag created from a
 * fixed xxzq path suffix, and the tab strip bound to the pager shows the adapter's titles. It uses
 * the same layout and tab colours as the home screen.
 */
package cn.evvito.solly.nmgdj.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.evvito.solly.nmgdj.R;
import cn.evvito.solly.nmgdj.widget.PagerSlidingTabStrip;

public class LearnFrag extends Fragment {
    private ViewPager mContentPager;
    private PagerSlidingTabStrip mTab;
    private MyPagerAdapter mPagerAdapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_news_list,null);
        setPagerView(view);
        return view;
    }

    private void setPagerView(View v) {
        mContentPager=(ViewPager) v.findViewById(R.id.content_pager);
        // The child fragment manager ties the page fragments to this fragment's lifecycle rather
        // than to the activity's.
        mPagerAdapter=new MyPagerAdapter(getChildFragmentManager());
        mContentPager.setAdapter(mPagerAdapter);
        // A limit of 2 across four pages keeps up to two neighbours on each side alive. On page 0
        // the fourth page is released; on page 3 the first is released.
        mContentPager.setOffscreenPageLimit(2);
        mTab=(PagerSlidingTabStrip) v.findViewById(R.id.tabs);
        mTab.setTextColorResource(R.color.tab_text_color);
        mTab.setDividerColorResource(R.color.tab_text_color);
        mTab.setIndicatorColorResource(R.color.gray_ccc);
        mTab.setSelectedTextColorResource(R.color.white);
        mTab.setViewPager(mContentPager);
    }
    private class MyPagerAdapter extends FragmentStatePagerAdapter {
        private String[] Title={"推荐课程","党员教育","实用技术","百科知识"};
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            // Index-matched with Title: position 2 shows 实用技术 and loads xxzq/syjs/. A title added
            // without a path would throw ArrayIndexOutOfBoundsException.
            String[] id={"xxzq/tjkc/","xxzq/dyjy/","xxzq/syjs/","xxzq/bkzs/"};
            VideoListFrag frag= VideoListFrag.newInstance(id[position]);
            return frag;
        }
        @Override
        public int getCount() {
            return Title.length;
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return Title[position];
        }
    }
}
