/*
 * Screen where the user picks a cash amount and asks to withdraw gold coins as money. initContent
 * shows the balance from the cached contact and sets up two grids: two columns for amounts and
 * seven for the sign-in log. It then starts three requests, for amount options, gold info and the
 * sign-in log. Each callback parses the "msg" field into a shared list or the contact and redraws.
 * Submit checks the selected amount against the balance, the wechat uid and the money token, then
 * submitWithdraw sends it with the current shareId. Local checks and server results both end in
 * showWithdrawStatus, whose confirm action branches on the status code.
 */
package com.lanterel.hifun.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import basic.common.config.H5Urls;
import basic.common.http.HttpCallback;
import basic.common.login.LoginApi;
import basic.common.model.CloudContact;
import basic.common.model.GoldInfo;
import basic.common.share.CusShareMenuDialog;
import basic.common.share.ShareConfig;
import basic.common.share.ShareHelper;
import basic.common.share.target.ShareParams;
import basic.common.util.DisplayUtils;
import basic.common.util.StringUtils;
import basic.common.widget.activity.AbsBaseFragmentActivity;
import basic.common.widget.application.LXApplication;
import basic.common.widget.view.CusWithdrawStatusDialog;
import basic.common.widget.view.Topbar;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lanterel.hifun.R;
import com.lanterel.hifun.api.Navigator;
import com.lanterel.hifun.api.ServiceApi;
import com.lanterel.hifun.adapter.SelectCashNumAdapter;
import com.lanterel.hifun.adapter.SignLogAdapter;
import com.lanterel.hifun.model.mission.SignLog;
import com.lanterel.hifun.model.user.SelectCashNum;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WithdrawHomeAct extends AbsBaseFragmentActivity {
    private Topbar topBar;
    private TextView goldSumText;
    private TextView availableRmbText;
    private TextView submitButton;
    private TextView submitDescText;
    private RecyclerView moneyGridView;
    private RecyclerView signLogView;
    private SelectCashNumAdapter cashNumAdapter;
    private SignLogAdapter signLogAdapter;
    /**
     * Cached contact from the application. It is re-read after a gold-info refresh and after a
     * profile-update event, and the submit checks read it.
     */
    private CloudContact cloudContact;
    /**
     * This list instance is given to the adapter once, so the parse method clears and refills it
     * instead of assigning a new list. Selection lives in each item's select flag.
     */
    private List<SelectCashNum> cashNumList = new ArrayList<SelectCashNum>();
    private List<SignLog> signLogList = new ArrayList<SignLog>();
    private TextView descText;
    private TextView attentionText;
    /**
     * Stays empty until a withdraw-success-window event supplies a value. It is sent with the next
     * withdrawal and reset to empty after success or the detailed error callback.
     */
    private String shareId = "";

    @Override
    protected int getLayoutId() {

        return R.layout.activity_get_cash;
    }

    @Override
    protected void initContent(View view) {
        cloudContact = LXApplication.getInstance().getContact2();
        topBar = getView(R.id.topbar);
        goldSumText = getView(R.id.kCoinSumTv);
        availableRmbText = getView(R.id.availableRmbTv);
        submitDescText = getView(R.id.submit_desc);
        moneyGridView = getView(R.id.moneySelectGridView);
        signLogView = getView(R.id.rlv_signLog);
        descText = getView(R.id.tv_desc);
        attentionText = getView(R.id.tv_attention);
        submitButton = getView(R.id.submitBtn);
        topBar.setTitle("我要提现");
        topBar.setRightText("提现记录", 4);
        topBar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onBackClick(View view) {
                finish();

            }

            @Override
            public void onRightClick(View arg0) {
                Intent intent = new Intent(activity, WithdrawHistoryAct.class);
                Navigator.startActivity(activity, intent);
            }

            @Override
            public void onMiddleClick(View arg0) {
            }
        });
        // The resource text uses newlines, which Html.fromHtml would collapse, so toHtmlText turns
        // each one into <br> first.
        attentionText.setText(Html.fromHtml(toHtmlText(activity.getResources().getString(R.string.get_cash_regular_detail))));
        // Two-column vertical grid for the amount options. With frozen layout and nested scrolling
        // off, the grid does not scroll by itself.
        moneyGridView.setLayoutFrozen(true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 2);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        moneyGridView.setLayoutManager(gridLayoutManager);
        moneyGridView.setNestedScrollingEnabled(false);
        signLogView.setLayoutFrozen(true);
        // Seven-column grid for the sign-in log entries, set up the same way as the amounts grid.
        GridLayoutManager gridLayoutManager1 = new GridLayoutManager(activity, 7);
        gridLayoutManager1.setOrientation(GridLayoutManager.VERTICAL);
        signLogView.setLayoutManager(gridLayoutManager1);
        signLogView.setNestedScrollingEnabled(false);
        // The balance is drawn at once from the cached contact. The three requests that follow are
        // independent, and their callbacks may finish in any order.
        launchStartActivityIfNeeded();
        loadCashNums();
        bindClickListeners();
        refreshGoldInfo();
        initViews();
    }

    /**
     * Returns the text with each newline replaced by <br>. Empty text is returned as given.
     */
    private String toHtmlText(String str) {
        String result = str;
        if (StringUtils.isNotEmpty(result)) {
            result = result.replace("\n", "<br>");
        }
        return result;

    }

    /**
     * Shows the gold total and its cash value, and does nothing while the contact is null.
     * Example: a total of 12000 at rate 0.0001 gives 1.2, which the "0.00" pattern shows as
     * 约1.20元.
     */
    private void launchStartActivityIfNeeded() {
        if (cloudContact == null) {
            return;
        }
        goldSumText.setText("" + StringUtils.formatNumber(cloudContact.getGoldInfo().getTotal()));
        DecimalFormat df = new DecimalFormat("0.00");
        double rmb = cloudContact.getGoldInfo().getTotal() * cloudContact.getExchangeRate();
        availableRmbText.setText("约" + df.format(rmb) + "元");
    }

    private void showCashNumHint(SelectCashNum cashNum) {
        if (cashNum == null) {
            return;
        }
        String hintText;
        // The amounts "1" and "0.5" are matched by exact string. They hide the sign-in log, while
        // every other amount shows it along with the seven-day rule text.
        if (cashNum.getCashNum().equals("1") || cashNum.getCashNum().equals("0.5")) {
            hintText = cashNum.getCashNum() + "元分享即可立即到账";
            signLogView.setVisibility(View.GONE);
        } else {
            signLogView.setVisibility(View.VISIBLE);
            hintText = "连续登陆7天并分享一次可获得一次" + cashNum.getCashNum() + "元提现机会，但不可累积。";
        }
        // The hint is appended to the rule title so that highlightText can find it inside the full
        // text.
        String content = activity.getResources().getString(R.string.title_get_cash_regular) + hintText;
        highlightText(descText, hintText, content);
    }

    /**
     * Colours the first occurrence of hintText inside content and sets it to 13sp. If hintText is
     * absent, indexOf gives -1, setSpan throws, and the catch shows the plain content instead.
     */
    private void highlightText(TextView targetView, String hintText, String content) {
        try {
            SpannableString spannableString = new SpannableString(content);
            spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.public_txt_color_FF4A55)), content.indexOf(hintText),
                    content.indexOf(hintText) + hintText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(DisplayUtils.spToPx(activity, 13.0F)), content.indexOf(hintText),
                    content.indexOf(hintText) + hintText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // A transparent highlight stops LinkMovementMethod from drawing a coloured box when
            // the text is tapped.
            targetView.setHighlightColor(activity.getResources().getColor(R.color.transparent));
            targetView.setMovementMethod(LinkMovementMethod.getInstance());
            targetView.setText(spannableString);
        } catch (Exception e) {
            e.printStackTrace();
            targetView.setText(content);
        }

    }

    /**
     * Requests the sign-in log and hands the response to parseSignLogs. On error only the wait
     * dialog is closed, and the log keeps its old entries.
     */
    private void initViews() {
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSucceed(Object tag, JSONObject json) {
                dismissDialog();
                parseSignLogs(json);
            }

            @Override
            public void onError(Object tag, String message) {
                dismissDialog();
            }
        };
        ServiceApi.loadSignListLog(callback);

    }

    /**
     * On success the "msg" object becomes the app's gold info. The contact is then re-read so the
     * cached field holds the new total, and the balance text is redrawn. A parse failure is
     * printed and the old values stay.
     */
    private void refreshGoldInfo() {
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSucceed(Object tag, JSONObject json) {
                dismissDialog();
                if (json != null) {
                    try {
                        JSONObject data = json.optJSONObject("msg");
                        GoldInfo goldInfo = new GoldInfo(data);
                        LXApplication.getInstance().updateGoldInfo(goldInfo);
                        cloudContact = LXApplication.getInstance().getContact2();
                        launchStartActivityIfNeeded();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Object tag, String message) {
                dismissDialog();

            }
        };
        ServiceApi.loadGoldcoinInfo(callback);
    }

    private void bindClickListeners() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the first selected option. The grid's click handler and parseCashNums keep
                // a single option selected.
                SelectCashNum selectCashNum = null;
                if (cashNumList != null && cashNumList.size() > 0) {
                    for (int ii = 0; ii < cashNumList.size(); ii++) {
                        if (cashNumList.get(ii).isSelect()) {
                            selectCashNum = cashNumList.get(ii);
                            break;
                        }

                    }
                }
                if (selectCashNum == null) {
                    showToast("请选择提现金额");
                    return;
                }
                // Compares the amount with total × rate. Example: 5 against 40000 coins at 0.0001
                // (worth 4.00) shows status 8286 and stops. If parsing throws, this check is
                // skipped and submission goes on.
                try {
                    if (Double.parseDouble(selectCashNum.getCashNum())
                            > LXApplication.getInstance().getContact2().getGoldInfo().getTotal() * LXApplication.getInstance().getContact2().getExchangeRate()) {
                        showWithdrawStatus(8286);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // With no wechat uid, the 8283 dialog is shown. Its confirm leads to login or
                // settings in showWithdrawStatus.
                if (StringUtils.isEmpty(cloudContact.getWechat_uid())) {
                    showWithdrawStatus(8283);
                    return;
                }
                // Without a money token, the withdraw-password screen opens instead and nothing is
                // sent.
                if (StringUtils.isEmpty(cloudContact.getMoney_token())) {
                    Navigator.startWithdrawPassword(activity);
                    return;
                }
                submitWithdraw(selectCashNum);
            }
        });
        submitDescText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.startWithdrawDescription(activity);
            }
        });
    }

    /**
     * Registers this screen for the event-bus posts handled in onEventMainThread. onDestroyed
     * unregisters it.
     */
    @Override
    public void initData() {
        eventBus.register(this);
    }

    @Override
    protected void onReceiveExtras(Bundle extras) {

    }

    @Override
    public void onDestroyed() {
        eventBus.unregister(this);
    }

    /**
     * A profile update re-reads the contact and redraws the balance. The withdraw-success-window
     * action stores its shareId extra for the next submitWithdraw; a missing extra gives null.
     */
    @Override
    public void onEventMainThread(Intent data) {
        if (data == null) {
            return;
        }
        String action = data.getAction();
        if ("com.lanterel.hifun.action.update.my.profile.success".equals(action)) {
            cloudContact = LXApplication.getInstance().getContact2();
            launchStartActivityIfNeeded();

        }
        if ("com.lanterel.hifun.action.withdraw_success_window".equals(action)) {
            shareId = data.getStringExtra("shareId");
        }
    }

    private void loadCashNums() {
        requestCashNums();
    }


    /**
     * The adapter and its click handler are created on the first call only. Later calls just tell
     * the adapter that cashNumList changed.
     */
    private void refreshCashNumAdapter() {
        if (cashNumAdapter != null) {
            cashNumAdapter.notifyDataSetChanged();
        } else {
            cashNumAdapter = new SelectCashNumAdapter(activity, cashNumList);
            cashNumAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter baseQuickAdapter, View v, int position) {
                    // Ignores positions past the end of the list.
                    if (cashNumList == null || cashNumList.size() - 1 < position) {
                        return;
                    }
                    SelectCashNum selectCashNum = cashNumList.get(position);
                    for (int ii = 0; ii < cashNumList.size(); ii++) {
                        // Selects each option whose element id matches the clicked one and clears
                        // all others. The grid is then redrawn and the hint text updated.
                        if (cashNumList.get(ii).getElement_id() == selectCashNum.getElement_id()) {
                            cashNumList.get(ii).setSelect(true);
                        } else {
                            cashNumList.get(ii).setSelect(false);
                        }
                    }
                    baseQuickAdapter.notifyDataSetChanged();
                    showCashNumHint(selectCashNum);
                }
            });
            moneyGridView.setAdapter(cashNumAdapter);
        }
    }

    private void refreshSignLogAdapter() {
        if (signLogAdapter != null) {
            signLogAdapter.notifyDataSetChanged();
        } else {
            signLogAdapter = new SignLogAdapter(activity, signLogList);
            signLogAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter baseQuickAdapter, View v, int i) {

                }
            });
            signLogView.setAdapter(signLogAdapter);
        }
    }


    /**
     * Loads the amount options into parseCashNums. Unlike the other two loads, an error shows the
     * server message as a toast.
     */
    private void requestCashNums() {
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSucceed(Object tag, JSONObject json) {
                dismissDialog();
                parseCashNums(json);
            }

            @Override
            public void onError(Object tag, String message) {
                dismissDialog();
                showToast(message);

            }
        };
        ServiceApi.loadMoneyElement(callback);

    }

    /**
     * Builds a local list first, so a failure part way through leaves signLogList and its adapter
     * unchanged. A null json or a missing array still clears the log.
     */
    private void parseSignLogs(JSONObject json) {
        try {
            List<SignLog> signLogs = new ArrayList<SignLog>();
            if (json != null) {
                JSONArray jsonArray = json.optJSONArray("msg");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int ii = 0; ii < jsonArray.length(); ii++) {
                        JSONObject object = jsonArray.getJSONObject(ii);
                        SignLog signLog = new SignLog(object);
                        signLogs.add(signLog);
                    }
                }
            }
            signLogList.clear();
            signLogList.addAll(signLogs);
            refreshSignLogAdapter();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Keeps options whose allow flag is 0, sorts them by amount and selects the smallest. A parse
     * failure before the clear leaves the old options in place.
     */
    private void parseCashNums(JSONObject json) {
        try {
            List<SelectCashNum> cashNums = new ArrayList<SelectCashNum>();
            if (json != null) {
                JSONArray jsonArray = json.optJSONArray("msg");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int ii = 0; ii < jsonArray.length(); ii++) {
                        JSONObject object = jsonArray.getJSONObject(ii);
                        SelectCashNum selectCashNum = new SelectCashNum(object);
                        if (selectCashNum.getAllow() == 0) {
                            cashNums.add(selectCashNum);
                        }
                    }
                }
            }

            cashNumList.clear();
            cashNumList.addAll(cashNums);
            sortCashNums(cashNumList);
            if (cashNumList.size() > 0) {
                cashNumList.get(0).setSelect(true);
            }
            refreshCashNumAdapter();
            showCashNumHint(cashNumList.get(0));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sorts in ascending numeric order of the amount strings. For example, "10", "0.5", "1"
     * becomes "0.5", "1", "10", whereas string order would put "10" before "5". A parse failure is
     * printed here, and parseCashNums carries on.
     */
    private void sortCashNums(List<SelectCashNum> cashNums) {
        try {
            if (cashNums != null && cashNums.size() > 0) {
                Collections.sort(cashNums, new Comparator<SelectCashNum>() {
                    @Override
                    public int compare(SelectCashNum lhs, SelectCashNum rhs) {
                        double int1 = Double.parseDouble(lhs.getCashNum());
                        double int2 = Double.parseDouble(rhs.getCashNum());
                        if (int1 > int2) {
                            return 1;
                        } else if (int1 < int2) {
                            return -1;
                        }
                        return 0;
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //提交提现
    private void submitWithdraw(SelectCashNum cashNum) {
        // Every callback below closes this wait dialog.
        showWaitDialogDefault();
        HttpCallback callback = new HttpCallback() {
            @Override
            public void onSucceed(Object tag, JSONObject json) {
                dismissDialog();
                showWithdrawStatus(200);
                try {
                    CloudContact contact2 = LXApplication.getInstance().getContact2();
                    // Subtracts the amount, converted to coins, from the cached total and today's
                    // count before the server answers, with the int cast truncating. Example: a
                    // total of 100 withdrawing 0.5 at rate 0.125 removes 4, leaving 96.
                    contact2.getGoldInfo().setTotal((int) (contact2.getGoldInfo().getTotal() - (Double.parseDouble(cashNum.getCashNum())/LXApplication.getInstance().getContact2().getExchangeRate())));
                    contact2.getGoldInfo().setToday((int) (contact2.getGoldInfo().getToday() - (Double.parseDouble(cashNum.getCashNum())/LXApplication.getInstance().getContact2().getExchangeRate())));
                    LXApplication.getInstance().updateCloudContact(contact2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // All three loads run again so that the balance, options and log match the server,
                // and the shareId is used up.
                refreshGoldInfo();
                requestCashNums();
                initViews();
                shareId = "";

            }

            @Override
            public void onError(Object tag, String message) {
                dismissDialog();
            }

            // The server's status code picks the dialog to show, and gold info is reloaded so the
            // balance is correct.
            @Override
            public void onError(Object tag, String message, String command, int statusCode) {
                super.onError(tag, message, command, statusCode);
                dismissDialog();
                showWithdrawStatus(statusCode);
                refreshGoldInfo();
                shareId = "";
            }
        };
        // Sends the chosen element id and the shareId, which is empty unless an event has set one.
        ServiceApi.getMoney(cashNum.getElement_id(), shareId, callback);
    }

    /**
     * Shows the status dialog for a local or server code. Confirm acts on the status that the
     * dialog passes back.
     */
    private void showWithdrawStatus(int statusCode) {
        final CusWithdrawStatusDialog dialog = new CusWithdrawStatusDialog(activity, statusCode, "");
        dialog.setActionListener(new CusWithdrawStatusDialog.ActionListener() {
            @Override
            public void onConfirm(int status) {
                // Stops if LoginApi.goLoginIfNeeded returns true; otherwise settings opens.
                if (status == 8283) {
                    dialog.dismiss();
                    if (LoginApi.goLoginIfNeeded(activity)) {
                        return;
                    }
                    Navigator.startSettings(activity);
                } else if (status == 8301) {
                    dialog.dismiss();
                    ShareParams shareParams = new ShareParams();
                    CloudContact contact = LXApplication.getInstance().getContact2();
                    String username = "";
                    try {
                        // If encoding fails, the username part of the link stays empty.
                        username = URLEncoder.encode(contact.getName(), "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // The invite link is built from the protocol-free base in H5Urls plus the
                    // encoded name and the contact's invite code.
                    String url = H5Urls.inviteLandingUrl + "username=" + username + "&code=" + contact.getInvite_code();
                    shareParams.setTargetUrl(url);
                    shareParams.setTitle("你有一个红包待领取");
                    shareParams.setSummary("开心玩赚小游戏 随时随地交朋友 快来和我一起吧~");
                    shareParams.setShareType(16);
                    shareParams.setImageOnly(false);
                    shareParams.setImageUrl(ShareConfig.BASE_URL);
                    shareParams.setWebPage(true);
                    shareParams.setFromType(62);
                    CusShareMenuDialog shareMenuDialog = new CusShareMenuDialog(activity, url, shareParams, 0, 14);
                    // "更多分享" (way 2) hands the link to the system share sheet.
                    shareMenuDialog.setOnWayClickListener(new CusShareMenuDialog.OnWayClickListener() {
                        @Override
                        public void onWayClick(int wayId) {
                            if (wayId == 2) {
                                ShareHelper.share(activity, url, shareParams.getTitle());
                            }
                        }
                    });
                    shareMenuDialog.showAtBottom();
                } else if (status == 8302) {
                    dialog.dismiss();
                } else {
                    // Every other status, including 200 after success, posts the wallet-home
                    // finish action. It then calls Navigator.startMainActivity with 2 and closes
                    // this screen.
                    dialog.dismiss();
                    Intent intent = new Intent("com.lanterel.hifun.action.wallet.home.finish");
                    eventBus.post(intent);
                    Navigator.startMainActivity(activity, 2);
                    finish();
                }
            }
        });
        dialog.show();
    }


}
