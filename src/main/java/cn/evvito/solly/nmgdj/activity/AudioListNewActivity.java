/*
 * Lists the audio items of one channel whose base address arrives in the "url" extra, and opens
 * AudioDetailActivity for a tapped row. A background thread fetches the first channel data and
 * hands it to the UI thread through uiHandler. That step builds the list view with an adapter over
 * allItems. Pulling down reloads "index.html" and replaces allItems; pulling up raises pageNumber
 * and appends the items of "index_N.html". channelModel holds whichever page was parsed last. A
 * failed load replaces the whole screen with an error page whose reload button restarts the
 * background fetch.
 */
package cn.evvito.solly.nmgdj.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.evvito.solly.nmgdj.R;
import cn.evvito.solly.nmgdj.adapter.NewsItemAdapter;
import cn.evvito.solly.nmgdj.modelnew.NewsChnldModel;
import cn.evvito.solly.nmgdj.modelnew.NewsItemModel;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.RequestQueue;
import com.yolanda.nohttp.rest.Response;

import cn.evvito.solly.nmgdj.communicate.GetListData;

import java.util.ArrayList;

import cn.evvito.solly.nmgdj.parser.NewsChnldModelParser;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class AudioListNewActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private LinearLayout container;
    // 消息的基础链接
    private String baseUrl;
    private int listIndex;
    private NewsChnldModel channelModel;
    private LinearLayout listContainer;
    private RelativeLayout rootView;
    private PullToRefreshListView pullListView;
    private RequestQueue requestQueue;
    /**
     * Scratch list for one fetched page before its items are appended to allItems.
     */
    private ArrayList<NewsItemModel> pageItems = new ArrayList<NewsItemModel>();
    /**
     * The list the adapter reads directly, so every change here must be followed by
     * notifyDataSetChanged to show on screen.
     */
    private ArrayList<NewsItemModel> allItems = new ArrayList<NewsItemModel>();
    private NewsItemAdapter newsAdapter;
    private int scrollPos = 0;
    private Handler uiHandler = new Handler();
    private PullToRefreshLayout refreshLayout;
    private Point screenSize = new Point();
    ListView listView;
    /**
     * 0 stands for index.html; each value N from 1 upward names index_N.html.
     */
    private int pageNumber = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_progress_container);
        container = (LinearLayout) findViewById(R.id.ll_container);
        requestQueue = NoHttp.newRequestQueue();
        Bundle extras = getIntent().getExtras();
        baseUrl = extras.getString("url");
        // The first load runs off the UI thread. The container keeps its initial content until the
        // thread reports back.
        new ChannelFetchThread().start();
    }

    /**
     * Fetches on a background thread and does all view work through uiHandler. An exception shows
     * the error view, as a null result does.
     */
    class ChannelFetchThread extends Thread {
        public void run() {
            try {
                // The network call runs on this thread. channelModel is then read inside the
                // posted Runnable on the UI thread.
                channelModel = GetListData.getNewsChnldData(baseUrl);
                uiHandler.post(new Runnable() {
                    public void run() {
                        if (channelModel != null) {
                            allItems.clear();
                            // Paging restarts whenever fresh channel data arrives, so the next
                            // pull-up asks for index_1.html.
                            pageNumber = 0;
                            for (int i = 0; i < channelModel.getNEWSLIST().size(); i++) {
                                allItems.add(channelModel.getNEWSLIST().get(i));
                            }
                            // initListView inflates a new page and adapter on each call. This
                            // matters after a reload, because showErrorView has already removed
                            // the old page.
                            initListView();
                            newsAdapter.notifyDataSetChanged();
                        } else {
                            showErrorView();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                uiHandler.post(new Runnable() {
                    public void run() {
                        showErrorView();
                    }
                });
            }
        }

    }

    @SuppressWarnings("deprecation")
    private void initListView() {
        getWindowManager().getDefaultDisplay().getSize(screenSize);
        rootView = (RelativeLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.activity_audio_list_new, null);

        ImageView backButton = (ImageView) rootView.findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listContainer = (LinearLayout) rootView.findViewById(R.id.ll_audio_list);
        pullListView = (PullToRefreshListView) rootView.findViewById(R.id.lv_audio_list);

        listView = pullListView.getRefreshableView();
        // BOTH enables pull-down reloading and pull-up paging on the same list.
        pullListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //清空原有数据重新加载，此处重置一下页面默认数值
                pageNumber = 0;
                loadFirstPage();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Raised before the request, so the first pull-up after a load asks for
                // index_1.html.
                pageNumber++;
                try {
                    loadNextPage();
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }
        });
        Log.e("audioChnldModel", "size: " + channelModel.getNEWSLIST().size());
        Log.e("audioChnldModel", "str: " + channelModel.getNEWSLIST().toString());
        // The adapter keeps the allItems list itself, so later edits to that list appear after
        // notifyDataSetChanged.
        newsAdapter = new NewsItemAdapter(allItems, this);
        // 初次进入添加适配器
        listView.setAdapter(newsAdapter);



        listView.setOnItemClickListener(this);
        // Replaces the loading or error view that the container held.
        container.removeAllViews();
        container.addView(rootView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestQueue.stop();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        Intent intent = new Intent(this, AudioDetailActivity.class);
        Bundle data = new Bundle();
        // 传递音频播放链接 实现播放逻辑
        data.putString("audiourl", allItems.get(position-1).getEXTEND2());
        // 传递详情页面链接，实现webView 加载
        data.putString("weburl",  allItems.get(position-1).get_RECURL());
        // 传递标题
        data.putString("audiotitle", allItems.get(position-1).getDOCTITLE());


        intent.putExtras(data);
        startActivity(intent);
    }

    private void loadFirstPage() {
        // Page 0 has no number in its file name. Request code 2 marks these reloads, while paging
        // requests use 1.
        Request<String> request = NoHttp.createStringRequest(baseUrl + "index.html", RequestMethod.GET);
        requestQueue.add(2, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
            }
            @Override
            public void onSucceed(int what, Response<String> response) {
                channelModel = NewsChnldModelParser.parserData(response.get());
                uiHandler.post(new Runnable() {
                    public void run() {
                        if (channelModel != null) {
                            // A pull-down replaces the whole list with the first page rather than
                            // merging it with pages already shown.
                            allItems.clear();
                            for (int i = 0; i < channelModel.getNEWSLIST().size(); i++) {
                                allItems.add(channelModel.getNEWSLIST().get(i));
                            }
                            newsAdapter.notifyDataSetChanged();
                            pullListView.onRefreshComplete();
                        } else {
                            Toast.makeText(AudioListNewActivity.this, "null", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // A failed reload swaps the list for the error page, whose reload button starts a
                // full fetch again.
                Toast.makeText(AudioListNewActivity.this, "网络出现问题，请重试", Toast.LENGTH_SHORT).show();
                showErrorView();
                pullListView.onRefreshComplete();
            }

            @Override
            public void onFinish(int what) {
                // Ending the refresh here as well covers the path where parsing returned null and
                // the success branch did not end it.
                pullListView.onRefreshComplete();
            }
        });
    }

    private void loadNextPage() {
        // Page 0 belongs to loadFirstPage, so only numbered pages load here.
        if (pageNumber < 1) {
            return;
        }
        // For pageNumber 2 this is baseUrl followed by "index_2.html".
        String url = baseUrl + "index_" + pageNumber + ".html";
        Log.e("audio-url", url);
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        requestQueue.add(1, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }
            @Override
            public void onSucceed(int what, Response<String> response) {
                Log.e("str", response.get());
                channelModel = NewsChnldModelParser.parserData(response.get());
                if (channelModel != null) {
                    pageItems.clear();
                    for (int i = 0; i < channelModel.getNEWSLIST().size(); i++) {
                        pageItems.add(channelModel.getNEWSLIST().get(i));
                    }
                    // New items go after those already shown.
                    allItems.addAll(pageItems);
                    // Traced with 31 items per page: after page 1 the list holds 62, and index 1 ×
                    // 31 − 1 = 30 (the last row of the first page) is removed, leaving 61. After
                    // page 2 the list holds 92, and index 2 × 30 = 60 (the last row of page 1 in
                    // the shortened list) is removed. A size below 62 removes nothing.
                    if(allItems.size() == 62){
                        allItems.remove(pageNumber*31-1);
                    }else if(allItems.size() > 62){
                        allItems.remove(pageNumber*30);
                    }

                    newsAdapter.notifyDataSetChanged();
                    Log.e("count", "" + channelModel.getNEWSLIST().size());
                }
                uiHandler.post(new Runnable() {
                    public void run() {

                        // The adapter and the refresh indicator are updated from the UI thread
                        // through uiHandler.
                        newsAdapter.notifyDataSetChanged();
                        pullListView.onRefreshComplete();
                    }
                });

            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // A failed page replaces the whole list with the error page, as a failed reload
                // does.
                showErrorView();
                Toast.makeText(AudioListNewActivity.this, "网络出现问题，请重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(int what) {
                // The refresh indicator closes one second after the request ends, whatever its
                // result.
                pullListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pullListView.onRefreshComplete();
                    }
                }, 1000);
            }
        });
    }

    private void showErrorView() {
        final View loadingView = LayoutInflater.from(this).inflate(R.layout.loading_view, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        loadingView.setLayoutParams(params);
        final View errorView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.page_store_net_erro, null);
        Button btn = (Button) errorView.findViewById(R.id.reload_btn);

        // Reload shows the loading view and reruns the first fetch. On success, initListView
        // replaces the loading view with a newly built list.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (container != null) {
                    container.removeAllViews();
                    container.addView(loadingView);
                    new ChannelFetchThread().start();
                }
            }
        });
        if (container != null) {
            container.removeAllViews();
            container.addView(errorView);
        }
    }
}
