/*
 * Shows the wallet screen: coin balances, a list of earnings records, and an invite QR code that
 * can be shared as an image. initContent binds the views and starts two server requests whose
 * callbacks fill the shared earningsRecords list and the application's cached gold info. It also
 * sets up click handlers, the QR code and the Facebook share dialog. Tapping the income text asks
 * for storage permission; onPermissionResult then captures the QR panel as a bitmap, saves it to a
 * file and offers a share dialog. Event bus intents, registered in initData and dropped in
 * onDestroyed, refresh the balances or records or close the screen.
 */
package com.lanterel.hifun.ui.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import basic.common.config.H5Urls;
import basic.common.controller.IPermissionEnum;
import basic.common.http.HttpCallback;
import basic.common.model.CloudContact;
import basic.common.model.GoldInfo;
import basic.common.qrcode.QrCodeEncoder;
import basic.common.share.ShareConfig;
import basic.common.share.ShareHelper;
import basic.common.share.ShareReporter;
import basic.common.share.target.ShareParams;
import basic.common.log.Logger;
import basic.common.util.BitmapUtil;
import basic.common.util.DisplayUtils;
import basic.common.util.StringUtils;
import basic.common.util.ToastUtil;
import basic.common.widget.activity.AbsBaseFragmentActivity;
import basic.common.widget.application.LXApplication;
import basic.common.widget.view.ShareWalletImageDialog;
import basic.common.widget.view.Topbar;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.lanterel.hifun.R;
import com.lanterel.hifun.adapter.EarningsRecordListAdapter;
import com.lanterel.hifun.api.Navigator;
import com.lanterel.hifun.api.ServiceApi;
import com.lanterel.hifun.model.manager.UserModel;
import com.lanterel.hifun.model.user.EarningsRecord;
import com.lanterel.hifun.model.user.UIShowConfig;
import com.lanterel.hifun.presenter.user.UiShowInitializeUtil;
import com.lanterel.hifun.ui.mission.InviteActivity;
import com.tendcloud.tenddata.TCAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 钱包首页界面
 * <p/>
 */
public class WalletHomeAct extends AbsBaseFragmentActivity {
    /**
     * Tag used by the Logger calls in the Facebook share callback.
     */
    private final static String logTag = WalletHomeAct.class.getSimpleName();
    private Topbar topBar;
    private View headerView;
    private TextView getCashButton;
    // 分成记录
    private RecyclerView statementRecyclerView;
    /**
     * The single list instance handed to the adapter; parseEarningsRecords refills it in place
     * rather than replacing it, so the adapter keeps seeing the current records.
     */
    private List<EarningsRecord> earningsRecords = new ArrayList<>();
    private EarningsRecordListAdapter earningsAdapter;
    private TextView currentCoinText, rmbText;
    private TextView todayCoinText, totalCoinText;
    /**
     * 分享
     */
    private CallbackManager callbackManager;
    /**
     * Created together with callbackManager in initViews; onActivityResult forwards results
     * through that manager so the callback registered on this dialog fires.
     */
    private ShareDialog shareDialog;
    private TextView inviteText;
    private TextView sunIncomeText;
    private RelativeLayout qrCodeView;
    private ImageView qrCodeImage;
    /**
     * qrBitmap holds the generated QR image; shareBitmap is a fresh snapshot of the QR panel taken
     * on each granted permission result and reused by the Facebook branch of the share dialog.
     */
    private Bitmap qrBitmap, shareBitmap;
    private int qrSize;
    private TextView codeNameText;
    /**
     * Target URL placed in ShareParams; nothing in this class changes it from the default.
     */
    private String shareUrl = ShareConfig.DEFAULT_SHARE_URL;
    /**
     * Path of the saved snapshot file, filled in onPermissionResult and used by the image-file
     * share option.
     */
    private String shareImagePath = "";


    @Override
    protected int getLayoutId() {
        return R.layout.activity_wallet;
    }

    @Override
    protected void onReceiveExtras(Bundle bundle) {
    }

    @Override
    protected void initContent(View view) {
        // Counts each time the wallet page is opened.
        TCAgent.onEvent(activity, "我的_钱包页面_展示次数");
        topBar = (Topbar) getView(R.id.topbar);
        headerView = getView(R.id.view_header);
        getCashButton = (TextView) getView(R.id.getCashBtn);
        currentCoinText = (TextView) getView(R.id.currentCoinTv);
        rmbText = (TextView) getView(R.id.rmbTv);
        todayCoinText = (TextView) getView(R.id.todayCoinTv);
        totalCoinText = (TextView) getView(R.id.totalCoinTv);
        statementRecyclerView = (RecyclerView) getView(R.id.statementRecyclerView);
        inviteText = (TextView) getView(R.id.tv_invite);
        sunIncomeText = (TextView) getView(R.id.tv_sun_income);
        qrCodeView = (RelativeLayout) getView(R.id.rl_qrcode_view);
        qrCodeImage = (ImageView) getView(R.id.iv_qrcode);
        codeNameText = (TextView) getView(R.id.tv_code_name);

        topBar.setTitle("Wallet");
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


        statementRecyclerView.setLayoutFrozen(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        // 设置布局管理器
        statementRecyclerView.setLayoutManager(linearLayoutManager);
        // This manager replaces the one set just above and reports that it cannot scroll
        // vertically, so with nested scrolling also disabled the list does not scroll on its own.
        statementRecyclerView.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        statementRecyclerView.setNestedScrollingEnabled(false);
        statementRecyclerView.setHasFixedSize(true);
        statementRecyclerView.setFocusable(false);

        // Both fetches are asynchronous. fetchEarningsRecords also attaches the adapter at once
        // with the still-empty list, and initViews creates callbackManager, which onActivityResult
        // depends on.
        fetchGoldInfo();
        fetchEarningsRecords();
        bindClickListeners();
        loadQrCode();
        initViews();

        // The cash button is shown only when the UI config has a "shop" entry whose is_show is not
        // 2; a missing entry hides it as well.
        if (UiShowInitializeUtil.getInstance().getUiShowMap().containsKey("shop")) {
            if (((UIShowConfig) UiShowInitializeUtil.getInstance().getUiShowMap().get("shop")).getIs_show() == 2) {
                getCashButton.setVisibility(View.GONE);
            } else {
                getCashButton.setVisibility(View.VISIBLE);
            }
        } else {
            getCashButton.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        // Results of shareDialog.show come back here by way of onActivityResult and
        // callbackManager.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onCancel() {
                Logger.info(logTag, "facebook share cancel");
                ToastUtil.show("Share Cancel");
            }

            @Override
            public void onError(FacebookException error) {
                Logger.info(logTag, "facebook share error" + error.getMessage() + error.getCause());
                ToastUtil.show("Share Error:" + error.getMessage());

            }

            @Override
            public void onSuccess(Sharer.Result result) {
                handleShareSuccess(result);
            }

            // Reports the share with the values UserModel.setShare stored just before the dialog
            // was shown in onPermissionResult.
            public void handleShareSuccess(Sharer.Result result) {
                Logger.info(logTag, "facebook share success");
                ToastUtil.show("Share Success");
                ShareReporter.reportShare(UserModel.getShareFlag(), UserModel.getShareGameId(), UserModel.getPlatform(), UserModel.getSharetoUid(), UserModel.getPlatformMethod());
            }

        });
    }

    /**
     * Reads the cached current contact rather than a server reply: getTotal fills the current
     * balance, getToday today's coins and getSum the all-time total.
     */
    private void showGoldInfo() {

        CloudContact contact = LXApplication.getInstance().getCurrentContact();
        currentCoinText.setText(StringUtils.formatNumber(contact.getGoldInfo().getTotal()));
        todayCoinText.setText(StringUtils.formatNumber(contact.getGoldInfo().getToday()));
        totalCoinText.setText(StringUtils.formatNumber(contact.getGoldInfo().getSum()));
    }


    private void loadQrCode() {
        // 150 dp converted to pixels, used as both width and height of the QR bitmap.
        qrSize = DisplayUtils.dp2px(activity, 150F);
        CloudContact contact = LXApplication.getInstance().getCurrentContact();
        String name = "";
        // URL-encoding keeps spaces or symbols in the name from breaking the query string; if
        // encoding throws, the empty name is used instead.
        try {
            name = URLEncoder.encode(contact.getName(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The QR code encodes the invite landing page with the user's name and invite code as
        // query parameters.
        String qrcodeUrl = H5Urls.inviteLandingUrl + "username=" + name + "&code=" + contact.getInvite_code();
        // A failed encode only leaves the QR image blank; the rest of the screen still loads.
        try {
            qrBitmap = QrCodeEncoder.createQrBitmap(qrcodeUrl, qrSize, qrSize);
            qrCodeImage.setImageBitmap(qrBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //set code name
        String codeName = contact.getName() + " earned $15 here";
        // Emphasises the user's name and the "$15" amount inside the sentence.
        highlightText(codeNameText, contact.getName(), "$15", codeName);

    }

    /**
     * Colours the name and the bonus white and sets both to 17 sp, finding each by its first
     * indexOf in sharedContent. Example: for name "Ann" the text "Ann earned $15 here" gets spans
     * 0–3 and 11–14. If either word is not found, indexOf gives -1, setSpan throws and the catch
     * shows the plain text instead.
     */
    private void highlightText(TextView textView, String name, String bonus, String sharedContent) {
        try {
            SpannableString spannableString = new SpannableString(sharedContent);
            spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.white)), sharedContent.indexOf(name),
                    sharedContent.indexOf(name) + name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(DisplayUtils.sp2px(activity, 17F)), sharedContent.indexOf(name),
                    sharedContent.indexOf(name) + name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.white)), sharedContent.indexOf(bonus),
                    sharedContent.indexOf(bonus) + bonus.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(DisplayUtils.sp2px(activity, 17F)), sharedContent.indexOf(bonus),
                    sharedContent.indexOf(bonus) + bonus.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setHighlightColor(activity.getResources().getColor(R.color.transparent)); // 设置点击后的颜色为透明
            textView.setMovementMethod(LinkMovementMethod.getInstance());//开始响应点击事件
            textView.setText(spannableString);
        } catch (Exception e) {
            e.printStackTrace();
            textView.setText(sharedContent);
        }
    }

    /**
     * bind onclick listener
     */
    private void bindClickListeners() {
        // Each handler only starts navigation or the permission request; the data shown on this
        // screen is not changed here.
        getCashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.startStoreList(activity);
            }
        });
        inviteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, InviteActivity.class);
                Navigator.startWithIntent(activity, intent);
            }
        });
        sunIncomeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share flow continues in onPermissionResult once the storage permission has
                // been answered.
                requestPermissions(new IPermissionEnum.PERMISSION[]{IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE});
            }
        });
    }

    /**
     * fetch gold coin info
     */
    private void fetchGoldInfo() {
        // Both outcomes close the wait dialog. On success the "msg" object becomes a GoldInfo and
        // is stored application-wide before showGoldInfo runs, because that method reads the
        // stored copy. A null reply leaves the balances as they were.
        ServiceApi.loadGoldcoinInfo(new HttpCallback() {

            @Override
            public void onError(Object tag, String error) {
                dismissDialog();
            }

            @Override
            public void onSucceed(Object tag, JSONObject json) {
                dismissDialog();
                if (json != null) {
                    try {
                        JSONObject coinJson = json.optJSONObject("msg");
                        GoldInfo goldInfo = new GoldInfo(coinJson);
                        LXApplication.getInstance().updateGoldInfo(goldInfo);
                        showGoldInfo();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * Creates the adapter once, bound to earningsRecords; later calls only notify it, since the
     * list is refilled in place.
     */
    private void refreshEarningsList() {
        if (earningsAdapter != null) {
            earningsAdapter.notifyDataSetChanged();
        } else {
            earningsAdapter = new EarningsRecordListAdapter(activity, earningsRecords);
            earningsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Ignores a position past the end: with 3 records, position 3 fails because
                    // size - 1 = 2 is less than 3.
                    if (earningsRecords == null || earningsRecords.size() - 1 < position) {
                        return;
                    }
                    EarningsRecord record = earningsRecords.get(position);

                }
            });
            statementRecyclerView.setAdapter(earningsAdapter);
        }
    }

    @Override
    public void initData() {
        // Paired with unregister in onDestroyed so the event bus stops delivering to a finished
        // screen.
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
        // 金币变化,更新UI显示
        if ("com.lanterel.hifun.action.update.my.profile.success".equals(action)) {
            showGoldInfo();
        }

        if ("com.lanterel.hifun.action.messge.gold.num".equals(action)) {
            fetchEarningsRecords();
        }
        if ("com.lanterel.hifun.action.wallet.home.finish".equals(action)) {
            finish();
        }
    }


    /**
     * 查询金币记录
     */
    private void fetchEarningsRecords() {
        // Errors only show a toast and keep the current list. refreshEarningsList below runs
        // before any reply arrives, so the first call attaches the adapter to whatever the list
        // holds.
        ServiceApi.loadGoldLog(new HttpCallback() {

            @Override
            public void onError(Object tag, String error) {
                showToast(error);
            }

            @Override
            public void onSucceed(Object tag, JSONObject json) {
                parseEarningsRecords(json);
            }
        });
        refreshEarningsList();
    }

    private void parseEarningsRecords(JSONObject json) {
        try {
            // Parsing into a new list first means an exception part-way through leaves the shown
            // records untouched; a null reply, or a missing or empty "msg" array, clears the list.
            List<EarningsRecord> datas = new ArrayList<>();
            if (json != null) {
                JSONArray array = json.optJSONArray("msg");
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject itemJson = array.getJSONObject(i);
                        EarningsRecord record = new EarningsRecord(itemJson);
                        datas.add(record);
                    }
                }

            }
            earningsRecords.clear();
            earningsRecords.addAll(datas);
            refreshEarningsList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onPermissionResult(int requestCode, IPermissionEnum.PERMISSION[] permissions, boolean[] grantResults) {
        super.onPermissionResult(requestCode, permissions, grantResults);
        // Only the first permission is checked, matching the single permission requested in
        // bindClickListeners.
        if (permissions[0] == IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE && grantResults[0]) {
            ShareParams shareParams = new ShareParams();
            shareParams.setTargetUrl(shareUrl);
            shareParams.setTitle("Sun income");
            shareParams.setSummary("Sun income");
            shareParams.setShareType(1);
            shareParams.setCacheEnabled(false);
            shareParams.setFinishOnShare(true);
            // Captures the QR panel view as currently drawn; the same bitmap goes into ShareParams
            // and the Facebook photo.
            shareBitmap = BitmapUtil.captureView(qrCodeView);
            shareParams.setBitmap(shareBitmap);
            shareParams.setChannel(6);
            // An empty path only shows a warning; the dialog still opens, and the Facebook option
            // uses the bitmap rather than the file.
            shareImagePath = BitmapUtil.saveTempBitmap(activity, shareBitmap, false);
            if (!StringUtils.isNotEmpty(shareImagePath)) {
                showToast("Sharing failure, please share again");
            } else {
                shareParams.setImagePath(shareImagePath);
            }

            ShareWalletImageDialog dialog = new ShareWalletImageDialog(activity);
            dialog.setShareListener(new ShareWalletImageDialog.ShareDialogListener() {
                @Override
                public void onShareSelected(int shareTo) {
                    // 1: Facebook, 2: not available yet, 3: share the saved image file
                    if (shareTo == 1) {
                        if (ShareDialog.canShow(ShareLinkContent.class)) {
                            SharePhoto photo = new SharePhoto.Builder()
                                    .setBitmap(shareBitmap)
                                    .build();
                            SharePhotoContent content = new SharePhotoContent.Builder()
                                    .addPhoto(photo)
                                    .build();
                            shareDialog.show(content);
                            UserModel.setShare(6, 0, 6, 0L, 2);
                        }
                    } else if (shareTo == 2) {
                        showToast("In development");
                    } else if (shareTo == 3) {
                        UserModel.setShare(6, 0, 0, 0L, 2);
                        // Shares the saved file by its path and reports the share straight away,
                        // since this route has no result callback.
                        ShareHelper.shareImage(activity, Uri.parse(shareImagePath), "");
                        ShareReporter.reportShare(UserModel.getShareFlag(), UserModel.getShareGameId(), UserModel.getPlatform(), UserModel.getSharetoUid(), UserModel.getPlatformMethod());
                    }

                }
            });
            dialog.showDialog();
        }
        // Always reports the result as handled, whether or not the permission was granted.
        return true;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen explicitly; the super call still runs afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result to the Facebook SDK so the callback registered in initViews runs;
        // callbackManager is set during initContent.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
