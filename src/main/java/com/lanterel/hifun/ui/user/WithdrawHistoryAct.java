/*
 * Lists the user's withdrawal history with pull-to-refresh and an empty-state view. initContent
 * sets up the list and refresh header, shows a wait dialog and makes the first request, and each
 * later pull from the top repeats it. Every reply closes the dialog, ends the refresh and updates
 * the empty view. A successful reply is also parsed into historyRecords, the list the adapter is
 * bound to.
 */
package com.lanterel.hifun.ui.user;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import basic.common.http.HttpCallback;
import basic.common.library.recyclerview.DefaultRefreshHeader;
import basic.common.library.recyclerview.SpringView;
import basic.common.widget.activity.AbsBaseFragmentActivity;
import basic.common.widget.view.SpringFooterView;
import basic.common.widget.view.Topbar;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lanterel.hifun.R;
import com.lanterel.hifun.adapter.CashHistoryListAdapter;
import com.lanterel.hifun.api.ServiceApi;
import com.lanterel.hifun.model.user.CashHistory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 提现历史列表
 */
public class WithdrawHistoryAct extends AbsBaseFragmentActivity {

    private Topbar topBar;
    private View emptyView;
    private TextView tipText;
    private RecyclerView recyclerView;
    private SpringView springView;
    private CashHistoryListAdapter historyAdapter;
    /**
     * One list shared with the adapter; parseHistory refills it in place instead of replacing it.
     */
    private List<CashHistory> historyRecords = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_get_cash_history;
    }

    @Override
    protected void initContent(View view) {
        recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        topBar = (Topbar) getView(R.id.topbar);
        emptyView = getView(R.id.view_empty);
        tipText = (TextView) getView(R.id.tv_tip);
        tipText.setText("No record");
        springView = (SpringView) getView(R.id.swipeRefreshLayout);

        topBar.setTitle("Record");
        topBar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onTitleClick(View view) {

            }

            @Override
            public void onLeftClick(View view) {
                finish();
            }

            @Override
            public void onRightClick(View view) {

            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);
        springView.setType(SpringView.Type.FOLLOW);
        springView.setGive(SpringView.Give.TOP);
        springView.setHeader(new DefaultRefreshHeader(activity));
        springView.setFooter(new SpringFooterView(activity));
        // Pulling down refetches the whole history; load-more does nothing, so the list is never
        // paged.
        springView.setListener(new SpringView.SpringListener() {
            @Override
            public void onRefresh() {
                fetchWithdrawHistory();
            }

            @Override
            public void onLoadMore() {
            }
        });

        // The dialog shown here is closed in both request callbacks.
        showWaitDialogDefault();
        fetchWithdrawHistory();
    }

    private void fetchWithdrawHistory() {
        // On error the refresh animation stops, the dialog closes, the message is shown, and the
        // previous records stay, so the empty view still reflects them.
        ServiceApi.loadOsWithdrawalLog(new HttpCallback() {
            @Override
            public void onError(Object tag, String error) {
                springView.finishRefresh();
                dismissDialog();
                showToast(error);
                updateEmptyView();
            }

            @Override
            public void onSucceed(Object tag, JSONObject json) {
                dismissDialog();
                springView.finishRefresh();
                // Parsing comes before updateEmptyView so the empty view is decided by the new
                // records.
                parseHistory(json);
                updateEmptyView();
            }
        });
    }

    private void parseHistory(JSONObject json) {
        try {
            // A new list is built first so an exception part-way through leaves the old records in
            // place; a null reply or missing "msg" array clears the list.
            List<CashHistory> datas = new ArrayList<>();
            if (json != null) {
                JSONArray array = json.optJSONArray("msg");
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject itemJson = array.getJSONObject(i);
                        CashHistory msg = new CashHistory(itemJson);
                        datas.add(msg);
                    }
                }

            }
            historyRecords.clear();
            historyRecords.addAll(datas);
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates and attaches the adapter on the first parsed reply; later replies pass the refreshed
     * list to the existing adapter.
     */
    private void initViews() {
        if (historyAdapter != null) {
            historyAdapter.replaceData(historyRecords);
            historyAdapter.notifyDataSetChanged();
        } else {
            historyAdapter = new CashHistoryListAdapter(activity, historyRecords);
            historyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Ignores a position past the end: with 2 records, position 2 fails because
                    // size - 1 = 1 is less than 2.
                    if (historyRecords == null || historyRecords.size() - 1 < position) {
                        return;
                    }
                }
            });
            recyclerView.setAdapter(historyAdapter);
        }

    }

    private void updateEmptyView() {
        // The empty view is shown when there are no records, for example after an empty "msg"
        // array or when no reply has succeeded yet.
        if (historyRecords == null || historyRecords.size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        // Paired with unregister in onDestroyed so events stop once the screen is gone.
        eventBus.register(this);
    }

    @Override
    public void onDestroyed() {
        eventBus.unregister(this);
    }

    @Override
    public void onEventMainThread(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if ("com.lanterel.hifun.action.update.my.profile.success".equals(action)) {
        }
    }


}
