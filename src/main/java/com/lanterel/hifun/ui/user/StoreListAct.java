/*
 * Shows the token exchange store: a two-column grid of Commodity entries from
 * ServiceApi.loadOsWithdrawal, the user's token total, and an empty view that retries the load
 * when tapped. Choosing an item opens an exchange dialog. If the cached gold total covers the
 * item's change_gold, an email dialog follows and the exchange is requested with the item's
 * element_id and the entered email. A successful exchange subtracts the cost from the cached total
 * and today counts, and a profile-update Intent on eventBus refreshes the displayed total. TCAgent
 * analytics events are logged along the way.
 */
package com.lanterel.hifun.ui.user;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import basic.common.http.HttpCallback;
import basic.common.library.recyclerview.SpringView;
import basic.common.model.CloudContact;
import basic.common.util.DisplayUtils;
import basic.common.util.StringUtils;
import basic.common.widget.activity.AbsBaseFragmentActivity;
import basic.common.widget.application.LXApplication;
import basic.common.widget.view.CusCommodityExchangeDialog;
import basic.common.widget.view.CusEnterEmailDialog;
import basic.common.widget.view.GridSpacingItemDecoration;
import basic.common.widget.view.Topbar;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lanterel.hifun.R;
import com.lanterel.hifun.adapter.StoreListAdapter;
import com.lanterel.hifun.api.Navigator;
import com.lanterel.hifun.api.ServiceApi;
import com.lanterel.hifun.model.mall.Commodity;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoreListAct extends AbsBaseFragmentActivity implements View.OnClickListener {

    private Topbar topBar;
    private TextView goldText;
    private RecyclerView recyclerView;
    private StoreListAdapter adapter;
    /**
     * One list kept for the screen's whole life and refilled in place, so the adapter and the
     * click handler keep referring to the same object.
     */
    private List<Commodity> commodities = new ArrayList<>();
    private View emptyView;
    private SpringView refreshView;


    @Override
    protected void initContent(View v) {
        // TCAgent analytics event for opening the page.
        TCAgent.onEvent(activity, "兑换商城_打开页面_展示次数");

        recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        topBar = getView(R.id.topbar);
        goldText = getView(R.id.tv_token_num);
        emptyView = getView(R.id.view_empty);
        refreshView = getView(R.id.swipeRefreshLayout);
        // The starting total is read from the cached contact's gold info and formatted with
        // StringUtils.formatNumber.
        goldText.setText("" + StringUtils.formatNumber(LXApplication.getInstance().getContact2().getGoldInfo().getTotal()));
        topBar.setTitle("");
        // The right icon opens WithdrawHistoryAct.
        topBar.setRightIcon(R.mipmap.top_withdraw_history, 4);
        topBar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onRightClick(View v) {
                Intent intent = new Intent(activity, WithdrawHistoryAct.class);
                Navigator.startActivity(activity, intent);
            }

            @Override
            public void onTitleClick(View v) {

            }
        });

        // Two columns with vertical scrolling; the decoration adds zero spacing, with edges
        // included.
        final GridLayoutManager layoutManager = new GridLayoutManager(activity, 2, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, DisplayUtils.dp2px(activity, 0.0F), true));
        recyclerView.setHasFixedSize(true);

        // Tapping the empty view runs the load again.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchStartActivityIfNeeded();
            }
        });

        launchStartActivityIfNeeded();
    }

    /**
     * Loads the commodity list. Both callbacks stop the refresh animation and call
     * updateEmptyView, so on error the empty view reflects whatever the list held before.
     */
    private void launchStartActivityIfNeeded() {
        //获取商品列表
        ServiceApi.loadOsWithdrawal(new HttpCallback() {
            @Override
            public void onSucceed(Object o, JSONObject jsonObject) {
                refreshView.finishRefresh();
                try {
                    List<Commodity> list = new ArrayList<>();
                    if (null != jsonObject) {
                        // Items are read from the msg array. A missing or empty array yields an
                        // empty list, which then clears the store.
                        JSONArray jsonArray = jsonObject.optJSONArray("msg");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj = jsonArray.getJSONObject(i);
                                list.add(new Commodity(obj));
                            }
                        }
                    }

                    // Parsing finishes into the local list before commodities is touched, so an
                    // exception while parsing leaves the previous contents in place.
                    commodities.clear();
                    commodities.addAll(list);
                    initViews();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                updateEmptyView();
            }

            @Override
            public void onError(Object o, String s) {
                refreshView.finishRefresh();
                updateEmptyView();
            }
        });
    }

    /**
     * On success it shows the congratulations dialog and deducts change_gold locally from both the
     * total and today counts, then saves the contact; for example, a total of 500 and a cost of
     * 120 leaves 380. On error it only toasts the message.
     */
    private void exchangeCommodity(final Commodity commodity, long itemId, String email) {
        ServiceApi.withdrawOperation(itemId, email, new HttpCallback() {
            @Override
            public void onSucceed(Object o, JSONObject jsonObject) {
                TCAgent.onEvent(activity, "兑换商城_商品_兑换成功次数");
                Navigator.showCongratulationsDialog(activity);

                CloudContact contact = LXApplication.getInstance().getContact2();
                contact.getGoldInfo().setTotal(contact.getGoldInfo().getTotal() - commodity.getChange_gold());
                contact.getGoldInfo().setToday(contact.getGoldInfo().getToday() - commodity.getChange_gold());
                LXApplication.getInstance().updateCloudContact(contact);
            }

            @Override
            public void onError(Object o, String s) {
                showToast(s);
            }
        });
    }

    /**
     * The first call creates the adapter, attaches its click handler and sets it on the
     * RecyclerView; later calls pass the refreshed list to replaceData.
     */
    private void initViews() {
        if (null != adapter) {
            adapter.replaceData(commodities);
            adapter.notifyDataSetChanged();
        } else {
            adapter = new StoreListAdapter(activity, commodities);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Accepts only positions inside the list; for example, a size of 4 allows
                    // positions 0 to 3.
                    if (null != commodities && commodities.size() - 1 >= position) {
                        TCAgent.onEvent(activity, "兑换商城_兑换_点击次数");
                        TCAgent.onEvent(activity, "兑换商城_兑换弹窗_展示次数");
                        final Commodity commodity = commodities.get(position);
                        final CusCommodityExchangeDialog exchangeDialog = new CusCommodityExchangeDialog(activity, commodity);
                        exchangeDialog.setOnExchangeListener(new CusCommodityExchangeDialog.OnExchangeListener() {
                            @Override
                            public void onExchange(final Commodity com) {
                                // The check uses the cached total. When it falls short, the toast
                                // names the shortfall; for example, a cost of 300 against 120 held
                                // reports 180 more tokens.
                                if (com.getChange_gold() > LXApplication.getInstance().getContact2().getGoldInfo().getTotal()) {
                                    exchangeDialog.dismiss();
                                    showToast("you need " + StringUtils.formatNumber(com.getChange_gold() - LXApplication.getInstance().getContact2().getGoldInfo().getTotal()) + " more tokens!");
                                } else {
                                    // With enough tokens, the exchange dialog closes and the email
                                    // dialog takes over. The request is sent only after an email
                                    // is entered.
                                    exchangeDialog.dismiss();
                                    TCAgent.onEvent(activity, "兑换弹窗_兑换按钮_点击次数");
                                    TCAgent.onEvent(activity, "输入账号弹窗_弹窗_展示次数");
                                    final CusEnterEmailDialog dialog = new CusEnterEmailDialog(activity);
                                    dialog.setOnEmailEnteredListener(new CusEnterEmailDialog.OnEmailEnteredListener() {
                                        @Override
                                        public void onEmailEntered(String email) {
                                            TCAgent.onEvent(activity, "输入账号弹窗_Done按钮_点击次数");
                                            // Uses the commodity handed back by the dialog,
                                            // sending its element_id as the item id.
                                            exchangeCommodity(com, com.getElement_id(), email);
                                        }
                                    });
                                    dialog.show();
                                }

                            }
                        });
                        exchangeDialog.show();

                    }
                }
            });

            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * The empty view is visible whenever commodities has no entries, whether the load failed or
     * returned nothing.
     */
    private void updateEmptyView() {
        if (commodities != null && commodities.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_store_list;
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public void initData() {
        // Pairs with the unregister in onDestroyed, and lets onEventMainThread receive posted
        // Intents.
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
        // Only the profile-update action is handled: it re-reads the total from the cached
        // contact. The null check covers an event that arrives before goldText is bound.
        if ("com.lanterel.hifun.action.update.my.profile.success".equals(action)) {
            if (null != goldText) {
                goldText.setText("" + StringUtils.formatNumber( LXApplication.getInstance().getContact2().getGoldInfo().getTotal()));
            }
        }
    }

}
