/*
 * Lists the logged-in user's reading history, fetched from the server, and lets the user open,
 * delete or clear entries. onCreate checks login and network, builds the views, then starts
 * PostFormThread. That thread parses the response with Gson into readingHistoryList and posts
 * initList to the UI thread, which fills list and sets up the swipe-to-delete menu. A tap opens an
 * article in NewsTextDetail or a video in the full-screen player, looking the record up by the
 * same position in both readingHistoryList and list. After a successful single delete or
 * clear-all, the activity starts a fresh copy of itself and finishes, so the new instance fetches
 * the list again.
 */
package cn.evvito.solly.nmgdj.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.evvito.solly.nmgdj.R;
import cn.evvito.solly.nmgdj.model.ReadingHistoryListModel;
import cn.evvito.solly.nmgdj.model.ReadingHistoryModel;
import cn.evvito.solly.nmgdj.util.CT;
import cn.evvito.solly.nmgdj.util.DeviceInfo;
import cn.evvito.solly.nmgdj.util.HttpUtil;
import cn.evvito.solly.nmgdj.util.MD5;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.gson.Gson;

import fm.jiecao.jcvideoplayer_lib.JCFullScreenActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ReadingHistoryActivity extends Activity implements
        AdapterView.OnItemClickListener, View.OnClickListener {

    private SwipeMenuListView message_list;
    private SimpleAdapter adapter;
    /**
     * One map per row, in the same order as readingHistoryList's pd, so a list position also
     * indexes the record.
     */
    private List<Map<String, Object>> list;
    /**
     * Written by PostFormThread on a background thread and read on the UI thread by initList and
     * onItemClick. Before the fetch succeeds it is null.
     */
    private ReadingHistoryListModel readingHistoryList;
    /**
     * Created on the main thread, so posted runnables can show toasts and touch views.
     */
    private Handler handler = new Handler();
    private Map<String, String> userInfo;
    private String fkey;
    private TextView mClearAll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reading_history);
        // checkLogin may already have called finish, and isFinishing stops setup and the fetch in
        // that case.
        checkLogin();
        if (isFinishing()) {
            return;
        }
        initView();
        new PostFormThread().start();
    }

    private void initView() {
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        message_list = (SwipeMenuListView) findViewById(R.id.message_list);
        list = new ArrayList<Map<String, Object>>();
        mClearAll = (TextView) findViewById(R.id.tv_clear_all);
        mClearAll.setOnClickListener(this);
    }

    /**
     * The two checks are independent. Without login and without network, both toasts are shown and
     * finish is called twice.
     */
    private void checkLogin(){
        if (!CT.isLogin(getApplicationContext())) {
            Toast.makeText(ReadingHistoryActivity.this,
                    "您还没有登录!",
                    Toast.LENGTH_SHORT).show();
            finish();
        }
        if (!DeviceInfo.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.noNet), Toast.LENGTH_SHORT)
                    .show();
            finish();
        }
    }


    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Uses the record at the tapped position directly. This relies on initList having added
        // one row per record in pd order. Records with any type other than "1" or "2" do nothing.
        ArrayList<ReadingHistoryModel> pd = readingHistoryList.getPd();
        ReadingHistoryModel rhm = pd.get(position);
        switch (rhm.getDOC_TYPE()) {
            case "1":{
                // These bundle keys are the ones NewsTextDetail.initView reads. Source and image
                // are left empty, and since no "activity" extra is sent, back simply closes the
                // article.
                Intent intent = new Intent(ReadingHistoryActivity.this, NewsTextDetail.class);
                Bundle bundle = new Bundle();
                bundle.putString("newsid", rhm.getDOC_ID());
                bundle.putString("url", rhm.getDOC_PUBURL());
                bundle.putString("title", rhm.getDOC_TITLE());
                bundle.putString("date", rhm.getDOC_PUBDATE());
                bundle.putString("source", "");
                bundle.putString("image", "");
                intent.putExtras(bundle);
                startActivity(intent);
                overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                break;
            }
            case "2":{
                // Uses the same keys as the record NewsTextDetail posts, with DOC_TYPE "2" and the
                // stored VOD_LENGTH, so the player receives what it needs to report on this video.
                Map<String, String> videoInfo = new HashMap<>();
                videoInfo.put("DOC_ID", rhm.getDOC_ID());
                videoInfo.put("DOC_TITLE", rhm.getDOC_TITLE());
                videoInfo.put("DOC_TYPE", "2");
                videoInfo.put("DOC_PUBURL", rhm.getDOC_PUBURL());
                videoInfo.put("DOC_PUBDATE", rhm.getDOC_PUBDATE());
                videoInfo.put("VOD_LENGTH", rhm.getVOD_LENGTH());
                SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
                Date date = new Date();
                // Same FKEY formula as NewsTextDetail: MD5 of "PHONE", today's yyyyMMdd date and
                // ",fh,".
                String fkey = MD5.Encode("PHONE" + df.format(date) + ",fh,");
                videoInfo.put("FKEY", fkey);
                Map<String, String> userInfo = CT.getUserInfo(getApplicationContext());
                // PHONE and USER_ID are added only when stored user info exists. Otherwise the map
                // is passed on without them.
                if (userInfo != null) {
                    videoInfo.put("PHONE", userInfo.get(getString(R.string.user_phone_key)));
                    videoInfo.put("USER_ID", userInfo.get(getString(R.string.user_id_key)));
                }
                JCFullScreenActivity.toActivity(ReadingHistoryActivity.this, rhm.getDOC_PUBURL(),
                        rhm.getDOC_TITLE(), videoInfo);
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_clear_all:
                new PostClearAllThread().start();
                break;

        }
    }

    /**
     * Asks the server to delete every record for this user (DOC_TYPE empty) and parses the reply
     * into the same model class, only to read its result code. "01" means success, "00" means
     * failure, and the other codes are silent.
     */
    class PostClearAllThread extends Thread {
        @Override
        public void run() {
            try {
                Map<String, String> params = new HashMap<String, String>();
                params.put("USER_ID", CT.getUserId(getApplicationContext()));
                params.put("DOC_TYPE", "");
                SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
                Date date = new Date();
                // Unlike the reading-record key, this FKEY hashes the prefix "USER_ID" with
                // today's date and ",fh,".
                fkey = MD5.Encode("USER_ID" + df.format(date) + ",fh,");
                params.put("FKEY", fkey);
                String resultStr = HttpUtil.submitPostData(getResources().getString(R.string.ams_url) + getResources()
                        .getString(R.string.ams_clear_all_record_url), params, "UTF-8");
                Gson gson = new Gson();
                final ReadingHistoryListModel cleared = gson.fromJson(resultStr, ReadingHistoryListModel.class);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (cleared == null || cleared.getResult() == null) {
                            return;
                        }
                        switch (cleared.getResult()) {
                            case "00":
                                Toast.makeText(ReadingHistoryActivity.this,
                                        "清除浏览记录失败，请稍后重试！",
                                        Toast.LENGTH_SHORT).show();
                                break;
                            case "01":
                                Toast.makeText(ReadingHistoryActivity.this,
                                        "清除浏览记录成功",
                                        Toast.LENGTH_SHORT).show();
                                // Instead of clearing the adapter in place, a new instance is
                                // started and this one finishes. The new instance refetches, and
                                // the now-empty list is shown.
                                startActivity(new Intent(ReadingHistoryActivity.this, ReadingHistoryActivity.class));
                                overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                                finish();
                                break;
                            case "02":
                                break;
                            case "03":
                                break;
                            case "04":
                                break;
                            case "05":
                                break;
                        }

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ReadingHistoryActivity.this,
                                "清除浏览记录失败，请稍后重试！",
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * Fetches all history records for the user (DOC_TYPE empty), stores them in
     * readingHistoryList, and hands off to initList on the UI thread.
     */
    class PostFormThread extends Thread {
        @Override
        public void run() {
            try {
                Map<String, String> params = new HashMap<String, String>();
                params.put("USER_ID", CT.getUserId(getApplicationContext()));
                params.put("DOC_TYPE", "");
                SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
                Date date = new Date();
                // Same key recipe as the clear-all request: MD5 of "USER_ID", today's yyyyMMdd
                // date and ",fh,".
                fkey = MD5.Encode("USER_ID" + df.format(date) + ",fh,");
                params.put("FKEY", fkey);
                String resultStr = HttpUtil.submitPostData(getResources().getString(R.string.ams_url) + getResources()
                        .getString(R.string.ams_get_record_list_url), params, "UTF-8");
                Gson gson = new Gson();
                readingHistoryList = gson.fromJson(resultStr, ReadingHistoryListModel.class);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null model or a reply without a result code leaves the screen empty
                        // and shows no message.
                        if (readingHistoryList == null || readingHistoryList.getResult() == null) {
                            return;
                        }
                        switch (readingHistoryList.getResult()) {
                            case "00":
                                break;
                            case "01":
                                // Only code "01" fills the list; every other code leaves it blank.
                                initList();
                                break;
                            case "02":
                                break;
                            case "03":
                                break;
                            case "04":
                                break;
                            case "05":
                                break;
                        }

                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ReadingHistoryActivity.this,
                                "获取浏览记录失败，请稍后重试！",
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * Turns each record into a row map with a title, an empty source, a read summary and the
     * record id. It then binds the rows with SimpleAdapter and sets up a left-swipe menu with one
     * delete item per row.
     */
    private void initList() {
        if (readingHistoryList != null) {
            ArrayList<ReadingHistoryModel> pd = readingHistoryList.getPd();
            int size = pd.size();
            for (int i = 0; i < size; i++) {
                ReadingHistoryModel rhm = pd.get(i);
                Map<String, Object> map = new HashMap<String, Object>();
                String title = "";
                String date = "";
                String DOC_TYPE = rhm.getDOC_TYPE();
                // Adds a type tag to the title. For example, type "2" with title "X" becomes
                // "【视频】X". Types other than "1" and "2" get no tag.
                if (DOC_TYPE.equals("1")) {
                    title += "【文章】";
                } else if (DOC_TYPE.equals("2")) {
                    title += "【视频】";
                }
                title += rhm.getDOC_TITLE();
                // The summary combines the READ_DATE text from the server with the progress value
                // formatted by CT.formatReadTime.
                date += "您于 " + rhm.getREAD_DATE() + " 浏览了 " + CT.formatReadTime(rhm.getVOD_PROGRESS());
                map.put("title", title);
                map.put("date", date);
                map.put("source", "");
                // This key carries the server's record id, which the swipe delete reads back by
                // row position.
                map.put("recodeid", rhm.getAPPREADRECORD_ID());
                list.add(map);
            }
            // The from-keys and to-ids pair up by index, so "title", "source" and "date" fill
            // tvTitle, tvSource and tvDate. tvSource is always blank here.
            adapter = new SimpleAdapter(this, list,
                    R.layout.news_common_item_single_line, new String[] {
                    "title", "source", "date" }, new int[] {
                    R.id.tvTitle, R.id.tvSource, R.id.tvDate });
            message_list.setAdapter(adapter);
            message_list.setOnItemClickListener(this);
            // Each row gets the same single menu item: a red delete button 80 dp wide with white
            // 14 sp text.
            SwipeMenuCreator creator = new SwipeMenuCreator() {
                @Override
                public void create(SwipeMenu menu) {
                    // create "delete" item
                    SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                    // set item background
                    deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                    // set item width
                    deleteItem.setWidth(dp2px(80));
                    // set item title
                    deleteItem.setTitle("删除");
                    // set item title fontsize
                    deleteItem.setTitleSize(14);
                    // set item title font color
                    deleteItem.setTitleColor(Color.WHITE);
                    // add to menu
                    menu.addMenuItem(deleteItem);
                }
            };
            message_list.setMenuCreator(creator);
            message_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                    // Index 0 is the only menu item, the delete button, so it is the only case
                    // handled.
                    switch (index) {
                        case 0:
                            RequestParams params = new RequestParams(getResources()
                                    .getString(R.string.ams_url) + getResources()
                                    .getString(R.string.ams_clear_single_record_url));
                            // The id comes from the row map at the swiped position, which matches
                            // the server record at that position.
                            params.addParameter("APPREADRECORD_ID", list.get(position).get("recodeid"));
                            // This request gets its FKEY from CT.getFKey keyed by the parameter
                            // name, not from the inline MD5 used by the worker threads.
                            params.addParameter("FKEY", CT.getFKey("APPREADRECORD_ID"));
                            x.http().post(params, new Callback.CommonCallback<String>() {
                                @Override
                                public void onSuccess(String s) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(s);
                                        // On "01" the activity restarts itself so the refetched
                                        // list no longer shows the deleted row. Any other code
                                        // shows a failure toast and leaves the list unchanged.
                                        if (jsonObject.getString("result").equals("01")) {
                                            startActivity(new Intent(ReadingHistoryActivity.this,
                                                    ReadingHistoryActivity.class));
                                            overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                                            finish();
                                        } else {
                                            Toast.makeText(ReadingHistoryActivity.this,
                                                    "操作失败，请稍后再试！", Toast.LENGTH_SHORT)
                                                    .show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Toast.makeText(ReadingHistoryActivity.this,
                                                "未知错误，请稍后再试！", Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                }

                                // Network errors and cancellations fall into these empty
                                // callbacks, so the user gets no message and the row stays.
                                @Override
                                public void onError(Throwable throwable, boolean b) {

                                }

                                @Override
                                public void onCancelled(Callback.CancelledException e) {

                                }

                                @Override
                                public void onFinished() {

                                }
                            });
                            break;
                    }
                    // false : close the menu; true : not close the menu
                    return false;
                }
            });
            // Only a right-to-left swipe opens the delete menu.
            message_list.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
        }
    }

    /**
     * Converts density-independent pixels using the screen's display metrics. For example, 80 dp
     * on a screen with density 2.0 gives 160 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }
}
