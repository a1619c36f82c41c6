/*
 * Shows one news channel as a paged list. The channel address and title arrive as intent extras;
 * page 0 is fetched from the channel's index.html and later pages from index_N.html. Each JSON
 * reply is parsed and appended to the shared newsList that backs the adapter. onCreate runs
 * initData before initListeners because initData creates the adapter that the listeners attach to
 * and starts the first request. Scrolling near the end calls loadNextPage, pull-to-refresh resets
 * the page and the list and starts over, and tapping an item opens NewsTextDetail with that item's
 * fields.
 */
package cn.evvito.solly.nmgdj.new_activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import refreshapi.RefreshLayout;

import refreshlistener.RefreshListener;
import refreshlistener.SimpleRefreshListener;

import cn.evvito.solly.nmgdj.R;
import cn.evvito.solly.nmgdj.activity.NewsTextDetail;
import cn.evvito.solly.nmgdj.new_adapter.NewsAdapter;
import cn.evvito.solly.nmgdj.new_model.NewsModel;
import cn.evvito.solly.nmgdj.widget.WrapContentLinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Response;

import http.RequestExecutor;
import http.HttpCallback;

import java.util.ArrayList;
import java.util.List;

public class NewsListPubActivity extends AppCompatActivity {

    @BindView(R.id.news_rv)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipe_refresh_layout)
    SmartRefreshLayout mSmartRefreshLayout;
    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.title)
    TextView tv_title;

    private NewsAdapter newsAdapter;
    /**
     * The activity owns this backing list and passes it to each new adapter; responses append to
     * it and a refresh clears it.
     */
    private List<NewsModel.NewsListBean> newsList = new ArrayList<>();

    private String requestUrl;
    private String channelUrl;
    private String channelTitle;
    /**
     * Index of the page last requested: 0 means index.html, and N above 0 means index_N.html.
     */
    private int page;
    private boolean loadError;//标志是否请求更多出错
    private boolean refreshing;//标志是否正在刷新

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_list_pub);
        // Binding has to come before initData, which sets the title text and the RecyclerView
        // through the bound fields.
        ButterKnife.bind(this);
        initData();
        initListeners();

    }

    private void initListeners() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mSmartRefreshLayout.a((RefreshListener) new SimpleRefreshListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh starts from scratch: the page counter goes back to 0 and the old items
                // are dropped. initData then builds a new adapter and requests index.html again,
                // and initListeners runs again so the load-more and item-click listeners are set
                // on that new adapter.
                loadError = false;
                refreshing = true;
                page = 0;//下拉刷新，page恢复为0
                newsList.clear();
                initData();
                initListeners();
            }
        });

        newsAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadNextPage();
            }
        });

        newsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Items without a url are ignored. The others pass their fields, the channel title
                // and the fixed type "news" to the detail screen as string extras.
                if (newsList.get(position).getUrl() != null) {
                    Bundle data = new Bundle();
                    data.putString("url", newsList.get(position).getUrl());
                    data.putString("title", newsList.get(position).getTitle());
                    data.putString("newsid", newsList.get(position).getNewsid());
                    data.putString("image", newsList.get(position).getImg());
                    data.putString("source", newsList.get(position).getSource());
                    data.putString("date", newsList.get(position).getDate());
                    data.putString("channel", channelTitle);
                    data.putString("type", "news");

                    Intent intent = new Intent(NewsListPubActivity.this, NewsTextDetail.class);
                    intent.putExtras(data);
                    startActivity(intent);

                }
            }
        });
    }

    /**
     * The page advances before the address is built, so the first load-more after page 0 asks for
     * channelUrl + "index_1.html" and the next asks for "index_2.html".
     */
    private void loadNextPage() {
        page++;
        if (page >= 1) {
            requestUrl = channelUrl + "index_" + page + ".html";
        }
        requestNews();
    }


    private void requestNews() {
        RequestExecutor.execute(NewsListPubActivity.this, NoHttp.createStringRequest(requestUrl, RequestMethod.GET), new HttpCallback() {
            @Override
            public void onSuccess(Object object) {
                handleResponse((Response) object);
            }

            public void handleResponse(Response<String> response) {
                Log.e("str", response.get());
                NewsModel newsModel = new Gson().fromJson(response.get(), NewsModel.class);
                // Every parsed entry except the last is appended: 10 entries add 9, while a reply
                // with one entry or none adds nothing and shows the empty view instead.
                if (newsModel.getNewsList().size() - 1 > 0) {
                    for (int i = 0; i < newsModel.getNewsList().size() - 1; i++) {
                        newsList.add(newsModel.getNewsList().get(i));
                    }
                } else {
                    showEmptyView();
                }

                // Giving the adapter the same list object again makes it redraw with the appended
                // items.
                newsAdapter.setNewData(newsList);

                mProgressBar.setVisibility(View.GONE);
                mSmartRefreshLayout.n();

            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Load-more completion is reported one second after onFinish rather than at once.
                mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        newsAdapter.loadMoreComplete();

                    }
                }, 1000);
            }


            @Override
            public void onFail(Throwable e) {
                super.onFail(e);
                Log.e("error", e.getMessage());
                loadError = true;

                // After a failure, the adapter's load-more footer is ended one second later. Only
                // a failure on page 0 also shows the error view with its reload button.
                mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        newsAdapter.loadMoreEnd(true);

                    }
                }, 1000);
                if (page == 0) {
                    showErrorView();
                    mSmartRefreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mSmartRefreshLayout.n();
                        }

                    }, 1000);
                }
            }
        });
    }


    private void initData() {
        // The extras are read again on each call, so a refresh reuses the channel the activity was
        // opened with.
        channelUrl = getIntent().getStringExtra("channelurl");
        channelTitle = getIntent().getStringExtra("title");
        tv_title.setText(channelTitle);

        page = 0;
        if (page == 0) {
            requestUrl = channelUrl + "index.html";
        }
        mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Every call creates a new adapter, and each one wraps the same newsList.
        newsAdapter = new NewsAdapter(newsList);
        newsAdapter.setPreLoadNumber(3); //剩三条时开始加载
        mRecyclerView.setAdapter(newsAdapter);
        requestNews();

    }

    /**
     * The reload button repeats the last request with whatever requestUrl holds when it is tapped.
     */
    private void showErrorView() {
        if (page == 0) {
            View errorView = LayoutInflater.from(this).inflate(R.layout.page_store_net_erro, null);
            Button reloadBtn = (Button) errorView.findViewById(R.id.reload_btn);
            reloadBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestNews();
                }
            });
            mProgressBar.setVisibility(View.GONE);
            newsAdapter.setEmptyView(errorView);
        }

    }


    /**
     * Called from handleResponse when a reply adds no items.
     */
    private void showEmptyView() {
        View emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty_view, null);

        newsAdapter.setEmptyView(emptyView);
    }

}
