/*
 * Lets the user pick and reorder news tabs stored as TabModel rows. Chosen tabs load in their
 * saved order into a grid and the rest load into a list. Tapping a tab moves it between the two
 * lists and saves its chosen flag at once. Dragging a chosen tab or adding one sets flags that
 * decide what leaving does. On leaving after a change, the chosen tabs and then the unchosen ones
 * are joined into one list; when the order changed, each row's order is rewritten to its index in
 * one transaction before the activity finishes with a result.
 */
package cn.evvito.solly.nmgdj.new_activity;

import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import statusbar.StatusBarUtil;

import cn.evvito.solly.nmgdj.R;
import cn.evvito.solly.nmgdj.adapter.TabAdapter;
import cn.evvito.solly.nmgdj.adapter.UnTabAdapter;
import cn.evvito.solly.nmgdj.widget.GridAutofitLayoutManager;
import cn.evvito.solly.nmgdj.widget.WrapContentLinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.chad.library.adapter.base.listener.OnItemSwipeListener;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import com.umeng.analytics.MobclickAgent;

import drag.TabDragCallback;

import rx.Observable;
import rx.Subscriber;

import rx.android.schedulers.AndroidSchedulers;

import rx.schedulers.Schedulers;

import database.TabDatabase;

import rx.functions.Action1;

import tab.TabModel;
import tab.TabModel_Table;

import java.util.ArrayList;
import java.util.List;

public class ChooseTabActivity extends BaseActivity {

    private ImageView backButton;
    private RecyclerView mineRecycler;
    private RecyclerView unchooseRecycler;

    private TabAdapter tabAdapter;
    private UnTabAdapter unTabAdapter;
    /**
     * These two lists are given to the adapters in initData and edited by the click handlers,
     * which then call notifyDataSetChanged on both adapters.
     */
    private List<TabModel> unchosenItems;
    private List<TabModel> chosenItems;
    /**
     * Set by the end of a drag in the chosen grid or by adding a tab. When it is true, leaving
     * rewrites the order of every tab.
     */
    private boolean orderChanged; // 选中栏目是否顺序改变
    /**
     * Set by any tap that moves a tab or by a drag. When it is false, leaving skips the save and
     * calls onBackPressed.
     */
    private boolean dataChanged;  // 数据是否改变

    /**
     * The order of these steps matters: initData builds the adapters that bindAdapters attaches,
     * and setupListeners reads the loaded lists to decide whether to enable dragging.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_tab);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.theme_color), 25);
        initViews();
        initData();
        bindAdapters();
        setupListeners();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        mineRecycler = (RecyclerView) findViewById(R.id.rv_mine);
        unchooseRecycler = (RecyclerView) findViewById(R.id.rv_unchoose);

        GridAutofitLayoutManager manager = new GridAutofitLayoutManager();
        manager.setAutoMeasureEnabled(true);
        mineRecycler.setLayoutManager(manager);
        unchooseRecycler.setLayoutManager(new WrapContentLinearLayoutManager(this));
    }

    private void initData() {
        // These empty lists are replaced right below by the query results.
        unchosenItems = new ArrayList<>();
        chosenItems = new ArrayList<>();


        // Chosen tabs are sorted ascending by their order column, so the tab stored with order 0
        // comes first.
        chosenItems = SQLite.select()
                .from(TabModel.class)
                .where(TabModel_Table.chosen.eq(true))
                .orderBy(TabModel_Table.order,true)
                .queryList();
        // No orderBy is given here, so the unchosen tabs come back in whatever order the query
        // returns them.
        unchosenItems = SQLite.select()
                .from(TabModel.class)
                .where(TabModel_Table.chosen.eq(false))
                .queryList();



        unTabAdapter = new UnTabAdapter(R.layout.item_news_channel_us, unchosenItems);
        unTabAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);

        tabAdapter = new TabAdapter(R.layout.item_news_channel, chosenItems);
        tabAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);

    }

    private void bindAdapters() {
        mineRecycler.setAdapter(tabAdapter);
        unchooseRecycler.setAdapter(unTabAdapter);
    }

    private void setupListeners() {
        // Drag and swipe are attached only when the unchosen list is non-empty as the screen
        // opens. A list that starts empty stays without them even after tabs are moved into it.
        if (!unchosenItems.isEmpty()) {
            ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(unTabAdapter);
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
            itemTouchHelper.attachToRecyclerView(unchooseRecycler);
            unTabAdapter.enableDragItem(itemTouchHelper, R.id.news_channel_tv, true);

            unTabAdapter.setOnItemDragListener(new OnItemDragListener() {
                @Override
                public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int i) {

                }

                @Override
                public void onItemDragMoving(RecyclerView.ViewHolder viewHolder, int i, RecyclerView.ViewHolder viewHolder1, int i1) {

                }

                @Override
                public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int i) {

                }
            });

            unTabAdapter.enableSwipeItem();
            unTabAdapter.setOnItemSwipeListener(new OnItemSwipeListener() {
                @Override
                public void onItemSwipeStart(RecyclerView.ViewHolder viewHolder, int i) {

                }

                @Override
                public void clearView(RecyclerView.ViewHolder viewHolder, int i) {
                }


                @Override
                public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int i) {

                }

                @Override
                public void onItemSwipeMoving(Canvas canvas, RecyclerView.ViewHolder viewHolder, float v, float v1, boolean b) {

                }
            });

        }

        // The chosen grid uses TabDragCallback. Only a finished drag here marks the order as
        // changed.
        if (!chosenItems.isEmpty()) {
            TabDragCallback drageCalback = new TabDragCallback(tabAdapter);
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(drageCalback);
            itemTouchHelper.attachToRecyclerView(mineRecycler);
            tabAdapter.enableDragItem(itemTouchHelper, R.id.news_channel_tv, true);

            tabAdapter.setOnItemDragListener(new OnItemDragListener() {
                @Override
                public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int i) {

                }

                @Override
                public void onItemDragMoving(RecyclerView.ViewHolder viewHolder, int i, RecyclerView.ViewHolder viewHolder1, int i1) {

                }

                @Override
                public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int i) {
                    // Any drag that ends counts as a reorder, even one that drops the item where
                    // it started, so leaving then rewrites every order.
                    orderChanged = true;
                    dataChanged = true;
                }
            });
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a tap that moves a tab or a drag sets dataChanged; without either, nothing
                // is saved.
                if (dataChanged) {

                    // 保存栏目顺序后返回
                    Observable.from(chosenItems).concatWith(Observable.from(unchosenItems)).toList()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnNext(new Action1<List<TabModel>>() {
                                // Runs once, on the main thread because observeOn comes before it,
                                // with the joined list. Chosen tabs come first, so they get the
                                // lowest order values; for example, 3 chosen and 2 unchosen tabs
                                // get orders 0, 1, 2 and then 3, 4.
                                @Override
                                public void call(final List<TabModel> emitted) {
                                    // The transaction works on this copy of the emitted list, and
                                    // the copy is emptied once the transaction has run.
                                    final List<TabModel> items = new ArrayList<TabModel>();
                                    // Order is rewritten after a drag or an added tab; removing
                                    // a tab alone relies on the per-item update in the click
                                    // handler.
                                    if (orderChanged) {
                                        items.addAll(emitted);

                                        FlowManager.getDatabase(TabDatabase.class)
                                                .executeTransaction(new ITransaction() {
                                                    @Override
                                                    public void execute(DatabaseWrapper databaseWrapper) {
                                                        // Each tab's order becomes its index in the joined
                                                        // list and is written with update, all inside the
                                                        // single transaction.
                                                        for (int i = 0; i < items.size(); i++) {
                                                            items.get(i).order = i;
                                                            items.get(i).update();
                                                            Log.d("index", items.get(i).title+"---"+i);
                                                        }
                                                    }
                                                });
                                        items.clear();
                                    }
                                }
                            }).subscribe(new Subscriber() {
                        // toList emits once, so this call finishes the activity after the save in
                        // doOnNext has run.
                        @Override
                        public void onNext(Object o) {
                            finishWithResult((List<TabModel>) o);
                        }

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable throwable) {

                        }

                        public void finishWithResult(List<TabModel> list) {
                            // Returns result code 1980 with an empty Intent to the caller, then
                            // closes the screen.
                            ChooseTabActivity.this.setResult(1980, new Intent());
                            ChooseTabActivity.this.finish();
                        }
                    });
                } else {
                    onBackPressed();
                }
            }
        });

        // Tapping an unchosen tab saves it as chosen at once, appends it to the end of the chosen
        // list and refreshes both lists.
        unchooseRecycler.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                dataChanged = true;
                // The tab joins the end of the chosen ones, so leaving saves the order shown.
                orderChanged = true;
                // The same position is read for the update, the append and the removal. This works
                // because unchosenItems is not changed until the last of these steps.
                unchosenItems.get(position).chosen = true;
                unchosenItems.get(position).update();
                chosenItems.add(unchosenItems.get(position));
                unchosenItems.remove(unchosenItems.get(position));
                unTabAdapter.notifyDataSetChanged();
                tabAdapter.notifyDataSetChanged();
            }
        });

        // Only chosen tabs at position 4 or later can be removed, so the first four stay fixed.
        // Tapping position 2 only makes that row unclickable and cancels its long press. Tapping
        // position 5 moves that tab to the end of the unchosen list.
        mineRecycler.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (position > 3) {
                    // Removing a tab does not set orderChanged: the tabs left keep their order.
                    dataChanged = true;
                    // The chosen flag is saved at once. The tab's stored order changes only if a
                    // later drag or added tab makes leaving rewrite all orders.
                    chosenItems.get(position).chosen = false;
                    chosenItems.get(position).update();
                    unchosenItems.add(chosenItems.get(position));
                    chosenItems.remove(chosenItems.get(position));
                    tabAdapter.notifyDataSetChanged();
                    unTabAdapter.notifyDataSetChanged();
                } else {
                    view.setClickable(false);
                    view.cancelLongPress();
                }
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key follows the same save-or-leave path as the back icon and is consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // This is the same save path as the back icon: on a change, the chosen-then-unchosen
            // list is renumbered if orderChanged is set, and the activity then finishes with
            // result 1980.
            if (dataChanged) {

                // 保存栏目顺序后返回
                Observable.from(chosenItems).concatWith(Observable.from(unchosenItems)).toList()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(new Action1<List<TabModel>>() {
                            @Override
                            public void call(final List<TabModel> emitted) {
                                final List<TabModel> items = new ArrayList<TabModel>();
                                // If only removals happened, no order is rewritten; the chosen
                                // flags were already saved by the click handler.
                                if (orderChanged) {
                                    items.addAll(emitted);

                                    FlowManager.getDatabase(TabDatabase.class)
                                            .executeTransaction(new ITransaction() {
                                                @Override
                                                public void execute(DatabaseWrapper databaseWrapper) {
                                                    for (int i = 0; i < items.size(); i++) {
                                                        items.get(i).order = i;
                                                        items.get(i).update();
                                                        Log.d("index", items.get(i).title+"---"+i);
                                                    }
                                                }
                                            });
                                    items.clear();
                                }
                            }
                        }).subscribe(new Subscriber() {
                    @Override
                    public void onNext(Object o) {
                        // Finishes only after the single emission from toList, that is, after any
                        // renumbering.
                        finishWithResult((List<TabModel>) o);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    public void finishWithResult(List<TabModel> list) {
                        ChooseTabActivity.this.setResult(1980, new Intent());
                        ChooseTabActivity.this.finish();
                    }
                });
            } else {
                onBackPressed();
            }
            return true;
        }

        // Keys other than back get the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }




    @Override
    protected void onResume() {
        super.onResume();
        // Each resume and pause is reported to the analytics agent, so the two calls stay paired
        // over the activity's lifecycle.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
