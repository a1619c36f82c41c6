/*
 * Home fragment whose tabs come from the columns table in the private nmgdj.db database. initData
 * reads every row's name and url into a list, and the pager adapter takes its page count and
 * titles from that list. Page 0 is a SzywFrag; every other page is a NewsListFrag built from its
 * row's url. The subscribe icon opens DingyueActivity and finishes the host. onAttach must run
 * before onCreateView, because initData opens the database through the context saved there.
 */
package cn.evvito.solly.nmgdj.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.evvito.solly.nmgdj.R;
import cn.evvito.solly.nmgdj.activity.DingyueActivity;
import cn.evvito.solly.nmgdj.activity.HomeActivity;
import cn.evvito.solly.nmgdj.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class IndexFrag extends Fragment implements View.OnClickListener{
    private PagerSlidingTabStrip mTab;
    private ViewPager mContentPager;
    private MyPagerAdapter mPagerAdapter;
    private ImageView mDingyue;
    /**
     * Holds one map per columns row, with keys name and url, in cursor order.
     */
    private ArrayList<Map<String, Object>> list = new ArrayList<>();
    private String[] names = {"区内要闻", "国内要闻", "图片要闻"};
    private String[] urls = {"qnyw/", "gnyw/", "gnxw/"};
    private String columnUrl = "xwdd/";
    private View view;
    private LayoutInflater inflater;
    private ViewGroup container;
    private Bundle savedInstanceState;
    private Context context;
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_index, null);
        this.inflater = inflater;
        this.container = container;
        this.savedInstanceState = savedInstanceState;
        initData();
        setPagerView(view);
        return view;
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast makes attaching to any activity other than HomeActivity throw
        // ClassCastException.
        context=(HomeActivity)activity;
    }

    private void initData() {
        // Cleared first because onCreateView can run again for the same fragment, which would
        // otherwise duplicate every tab.
        list.clear();
        SQLiteDatabase database = context.openOrCreateDatabase("nmgdj.db", Context.MODE_PRIVATE, null);
        Cursor cursor = database.rawQuery("select * from columns", null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String url = cursor.getString(cursor.getColumnIndex("url"));
                Map<String, Object> map = new HashMap<>();
                map.put("name", name);
                map.put("url", url);
                list.add(map);
            }
            cursor.close();
        }
        // The database is closed only after the cursor has been fully read and closed, so rows
        // stay readable during the loop.
        database.close();
    }

    private void setPagerView(View v) {
        mDingyue=(ImageView)v.findViewById(R.id.dingyue);
        mDingyue.setOnClickListener(this);
        mContentPager=(ViewPager) v.findViewById(R.id.content_pager);
        mPagerAdapter=new MyPagerAdapter(getChildFragmentManager());
        mContentPager.setAdapter(mPagerAdapter);
        mContentPager.setOffscreenPageLimit(2);
        mTab=(PagerSlidingTabStrip) v.findViewById(R.id.tabs);
        mTab.setTextColorResource(R.color.tab_text_color);
        mTab.setDividerColorResource(R.color.tab_text_color);
        mTab.setIndicatorColorResource(R.color.gray_ccc);
        mTab.setSelectedTextColorResource(R.color.white);
        mTab.setViewPager(mContentPager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.dingyue:
                startActivity(new Intent(getActivity(), DingyueActivity.class));
                getActivity().overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                ((HomeActivity)context).finish();
                break;
        }
    }

    private class MyPagerAdapter extends FragmentStatePagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            // Position 0 ignores its row's url but still uses that row's name as the tab title.
            // Example: rows A, B and C give a SzywFrag under tab A and news lists for B and C.
            if(position==0){
                return new SzywFrag();
            }
            else
                return NewsListFrag.newInstance(list.get(position).get("url").toString());
        }
        @Override
        public int getCount() {
            // An empty columns table gives a count of 0, so no page or tab appears.
            return list.size();
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return list.get(position).get("name").toString();
        }
    }
}
