/*
 * Shows a list of market-talk items and returns the user's choice to the calling activity, in a
 * mode picked by the Tag extra. With PRODUCT it loads categories and allows one selection, held in
 * the adapter's selectedPosition. With RELEASE it loads tags and allows many, flagged per position
 * in the adapter's checkedMap. The right top-bar button packs the choice into a result Intent and
 * finishes. Both selection forms index into talks, so they must match the list the adapter was
 * given. Any other or missing tag loads nothing.
 */
package com.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;

import cc.evtetia.bizim.R;
import cc.evtetia.bizim.model.MarketTalk;

import com.custom.widget.MyRecyclerView;
import com.ui.ApiRequests;
import com.ui.Callback;
import com.ui.HttpResult;
import com.ui.ResultDispatcher;
import com.ui.adapter.DemandSelectAdapter;
import com.ui.widget.DividerDecoration;
import com.ui.widget.FcTitleTopBar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 发布相关的类别切换List（市场，产品）
 */
public class PublishCategorySwitchActivity extends UIActivity {

    private MyRecyclerView recyclerView;
    private DemandSelectAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Loaded items. selectedPosition and the checkedMap keys are positions in this list.
     */
    private List<MarketTalk> talks = new ArrayList<>();

    /**
     * tag值
     */
    private String tag;

    /**
     * context is cast to Activity to start for a result, so it must be an Activity; the caller
     * gets the reply with requestCode. tag is read back in onICreate to pick the mode.
     */
    public static void start(Context context, String tag, int requestCode) {
        Intent intent = new Intent(context, PublishCategorySwitchActivity.class);
        intent.putExtra("Tag",tag);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    private void initTopBar() {
        FcTitleTopBar lineTopBar = (FcTitleTopBar)findViewById(R.id.lineTop);
        // Only PRODUCT and RELEASE set the right button text and title; other tags leave the bar
        // as laid out.
        if (!TextUtils.isEmpty(tag)) {
            if (tag.equals("PRODUCT")) {
                lineTopBar.setRightTxtTitle("完成","市场类别");
            } else if (tag.equals("RELEASE")) {
                lineTopBar.setRightTxtTitle("完成","产品类型");
            }
        }

        lineTopBar.setOnLeftClick(new Callback() {
            public void callback(Object... params) {
                finish();
            }
        });

        lineTopBar.setOnRightClick(new Callback() {
            public void callback(Object... params) {
                // PRODUCT returns the NAME and ID of the single selected item. With no selection
                // (-1) or no adapter yet, no result is set, and finish leaves the caller with
                // RESULT_CANCELED.
                if (!TextUtils.isEmpty(tag) && tag.equals("PRODUCT")) {
                    if (adapter != null && adapter.selectedPosition != -1) {
                        Intent intent = new Intent();
                        intent.putExtra("NAME", talks.get(adapter.selectedPosition).Name);
                        intent.putExtra("ID", talks.get(adapter.selectedPosition).Id);
                        setResult(RESULT_OK, intent);
                    }
                } else if (!TextUtils.isEmpty(tag) && tag.equals("RELEASE")) {
                    ArrayList<String> nameList = new ArrayList<>();
                    ArrayList<String> idList = new ArrayList<>();
                    // the adapter only exists once the list has loaded
                    if (adapter != null) {
                        Iterator iterator = adapter.checkedMap.entrySet().iterator();
                        while (iterator.hasNext()) {
                            Map.Entry<Integer, Boolean> entry = (Map.Entry<Integer, Boolean>) iterator.next();
                            Boolean isSelected = entry.getValue();
                            if (isSelected) {
                                nameList.add(talks.get(entry.getKey()).Name);
                                idList.add(talks.get(entry.getKey()).Id);
                            }
                        }
                    }
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra("NAMELIST", nameList);
                    intent.putStringArrayListExtra("IDLIST", idList);
                    setResult(RESULT_OK, intent);
                }
                finish();
            }
        });

        recyclerView = (MyRecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerDecoration(PublishCategorySwitchActivity.this, R.drawable.rv_item_divider));
        // Load-more does nothing, since the whole list comes from a single request.
        recyclerView.setOnLoadingListener(new MyRecyclerView.OnLoadingListener() {
            @Override
            public void onLoadMore() {
            }
        });

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        // Pull-to-refresh only stops the spinner at once; it does not reload the list.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * The first call creates the adapter with talks and tag and wires selection handling. Later
     * calls pass the current talks to the existing adapter.
     */
    private void setupAdapter() {
        if (adapter == null) {
            adapter = new DemandSelectAdapter(talks,tag);
            recyclerView.setAdapter(adapter);
            adapter.setListener(new DemandSelectAdapter.OnDemandSelectListener() {
                @Override
                public void onDemandSelected(int position) {
                    // Toggles a single selection. If position 2 is selected, tapping 2 clears it
                    // to -1 and tapping 5 moves it to 5.
                    if (!TextUtils.isEmpty(tag) && tag.equals("PRODUCT")) {
                        if (adapter.selectedPosition == position) {
                            adapter.selectedPosition = -1;
                        } else {
                            adapter.selectedPosition = position;
                        }
                    } else if (!TextUtils.isEmpty(tag) && tag.equals("RELEASE")) {
                        // Flips that position's flag. The value is unboxed, so checkedMap must
                        // already hold an entry for every position the adapter shows.
                        adapter.checkedMap.put(position, !adapter.checkedMap.get(position));
                    }
                    // A full redraw, so both the previously and newly selected rows update.
                    adapter.notifyDataSetChanged();
                }
            });
        } else {
            adapter.setItems(talks);
        }
    }

    /**
     * Requests with an empty string argument. Only a non-empty reply replaces talks and sets up
     * the adapter; a null or empty reply leaves the initial empty list with no adapter.
     */
    public void loadProductCategories() {
        ApiRequests.getMarketTalkCategories("", new ResultDispatcher(mHandler, new ResultDispatcher.ResultListener() {
            @Override
            public void onResult(HttpResult httpResult) {

            }

            @Override
            public void onResult(Object obj) {
                List<MarketTalk> marketTalkList = (List<MarketTalk>)obj;

                if (marketTalkList != null && !marketTalkList.isEmpty()) {
                    talks = marketTalkList;
                    setupAdapter();
                }
            }
        }));
    }

    /**
     * Same flow as loadProductCategories but fetches tags; it is used for RELEASE.
     */
    public void loadReleaseTypes() {
        ApiRequests.getMarketTalkTags("", new ResultDispatcher(mHandler, new ResultDispatcher.ResultListener() {
            @Override
            public void onResult(HttpResult httpResult) {

            }

            @Override
            public void onResult(Object obj) {
                List<MarketTalk> marketTalkList = (List<MarketTalk>)obj;

                if (marketTalkList != null && !marketTalkList.isEmpty()) {
                    talks = marketTalkList;
                    setupAdapter();
                }
            }
        }));
    }

    @Override
    protected void onICreate(Bundle savedInstanceState) {
        super.onICreate(savedInstanceState);
        setContentView(R.layout.activity_publish_category_switch);
        // tag must be read before initTopBar, which sets the title and button from it, and before
        // the mode switch below.
        tag = getIntent().getStringExtra("Tag");

        initTopBar();

        if (!TextUtils.isEmpty(tag)) {
            switch (tag) {
                case "PRODUCT":
                    loadProductCategories();
                    break;
                case "RELEASE":
                    loadReleaseTypes();
                    break;
                default:
                    break;
            }
        }
    }
}
