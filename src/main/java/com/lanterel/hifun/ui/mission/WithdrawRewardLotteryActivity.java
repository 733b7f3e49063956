/*
 * Shows a lottery web page inside a WebView and links its script to native dialogs, screens and a
 * rewarded video ad. setupViews configures the WebView, registers LotteryJsBridge under the name
 * lottery_draw and loads the page with the user token appended. LotteryWebViewClient keeps pages
 * on the lottery host inside the view and calls the page's authority() after each load. From the
 * page, showResultWindow opens the prize dialog and playAd starts the ad flow: requestAdId stores
 * the adId the server returns. When an EventBus Intent reports the video closed, notifyAdEnd
 * reports that adId and passes it back to the page through lotteryAdId.
 */
package com.lanterel.hifun.ui.mission;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import basic.common.config.H5Urls;
import basic.common.base.BaseCallback;
import basic.common.base.BaseDataActivity;
import basic.common.model.BaseBean;
import basic.common.statics.AdManager;
import basic.common.log.Logger;
import basic.common.util.RecommendGameCallback;
import basic.common.util.StringUtils;
import basic.common.util.ToastUtil;
import basic.common.util.net.RetrofitHelper;
import basic.common.util.GameUtil;
import basic.common.util.ImageLoader2;
import basic.common.widget.application.LXApplication;
import basic.common.widget.view.Topbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanterel.hifun.R;
import com.lanterel.hifun.model.api.MissionService;
import com.lanterel.hifun.model.game.RecommendGame;
import com.lanterel.hifun.ui.game.adapter.LandscapeItemDecoration;
import com.lanterel.hifun.ui.mine.MyPropActivity;
import com.lanterel.hifun.ui.user.WalletHomeAct;
import com.tendcloud.tenddata.TCAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WithdrawRewardLotteryActivity extends BaseDataActivity {

    private static String TAG = WithdrawRewardLotteryActivity.class.getSimpleName();

    @BindView(R.id.topbar)
    Topbar topbar;

    @BindView(R.id.web_view)
    WebView mWebView;

    /**
     * Read once when the activity object is created; onPageFinished uses it to choose between
     * loadUrl and evaluateJavascript.
     */
    private int sdkVersion = android.os.Build.VERSION.SDK_INT;

    /**
     * Ad record id from the server's startAd response; it starts at 0, keeps its last value when a
     * request fails, and notifyAdEnd sends whatever value it holds.
     */
    private int adId;

    /**
     * Backing list for the recommendation row in the result dialog; it is replaced as a whole when
     * games arrive, and item clicks index into whichever list is current.
     */
    private List<RecommendGame> recommendGames = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_reward_lottery);
        ButterKnife.bind(this);
        setupViews();

        // Registered after the views exist, so an ad-closed event can reach notifyAdEnd, which
        // uses mWebView; onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected String getCustomTitle() {
        return null;
    }

    private void setupViews() {
        topbar.setTitle("开心抽一抽");
        // Only the left button does anything, and it closes the activity; title and right clicks
        // are ignored.
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View view) {

            }

            @Override
            public void onTitleClick(View view) {

            }

            @Override
            public void onLeftClick(View view) {
                finish();
            }
        });

        WebSettings webSettings = mWebView.getSettings();
        // Script, DOM storage and script-opened windows are enabled here, before any page is
        // loaded.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(true);
        //设置缓存
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // With LOAD_NO_CACHE each load fetches the page from the network rather than from the
        // cache, even though the app cache is switched on above.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // The page reaches LotteryJsBridge through the global object lottery_draw; it is added
        // before loadUrl so the first page already sees it.
        mWebView.addJavascriptInterface(new LotteryJsBridge(), "lottery_draw");
        //设置不用系统浏览器打开,直接显示在当前Webview
        mWebView.setWebViewClient(new LotteryWebViewClient());

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(WithdrawRewardLotteryActivity.this);
                builder.setTitle("Alert");
                builder.setMessage(message);
                builder.setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                result.confirm();
                            }
                        });
                builder.setCancelable(false);
                builder.create().show();

                return true;
            }

        });
        // The token is concatenated directly onto LOTTERY_URL, so that constant must end exactly
        // where the token value belongs.
        mWebView.loadUrl(H5Urls.LOTTERY_URL + LXApplication.getInstance().getToken2());
    }

    /**
     * Builds the prize dialog for a result reported by the page. Type 1 is a gold reward shown as
     * "+ value" with the user's gold total and its money equivalent; type 2 is a withdrawal
     * voucher worth value yuan. Any other type leaves both layouts as inflated and the button
     * without a listener. The recommendation row fills in asynchronously and is hidden if loading
     * fails.
     */
    private void showResultDialog(int type, String value) {
        final View view = LayoutInflater.from(this).inflate(R.layout.cus_withdraw_dialog_recommend, null, false);
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.dialog)
                .setView(view)
                .setCancelable(false)
                .create();

        LinearLayout llWithdraw = (LinearLayout) view.findViewById(R.id.ll_withdraw);
        LinearLayout llGold = (LinearLayout) view.findViewById(R.id.ll_reward);

        Button btn = (Button) view.findViewById(R.id.lottery_btn);

        if (type == 1) {
            llGold.setVisibility(View.VISIBLE);
            llWithdraw.setVisibility(View.GONE);
            btn.setBackground(getResources().getDrawable(R.mipmap.lottery_withdraw_btn_to_wallet));
            long total = LXApplication.getInstance().getContact2().getGoldInfo().getTotal();
            ((TextView) view.findViewById(R.id.tv_gold_num)).setText("+ " + value);
            ((TextView) view.findViewById(R.id.tv_total_gold)).setText("我的金币" + StringUtils.formatCount(total) + " = ");
            TextView textView = (TextView) view.findViewById(R.id.tv_total_money);
            // Below 100 gold the amount is shown as ¥ 0.00 without any formatting.
            if (total < 100) {
                textView.setText("¥ 0.00");
            } else {
                // Gold converts at 10000 per yuan and is truncated, not rounded, to two decimals:
                // 12345 gives 1.2345 and then 1.23, while 1000 gives 0.1, which is too short, so
                // it is padded to 0.10000 and cut to 0.10.
                double num = ((double) total) / 10000;
                String sNum = "0.00";

                try {
                    // keep two decimals; pad when fewer than two digits follow the point
                    if (Double.toString(num).length() >= Double.toString(num).indexOf(".") + 3) {
                        sNum = Double.toString(num).substring(0, Double.toString(num).indexOf(".") + 3);
                    } else {
                        sNum = Double.toString(num) + "0000";
                        sNum = sNum.substring(0, sNum.indexOf(".") + 3);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                textView.setText("¥ " + sNum);
            }

            btn.setOnClickListener(v -> {
                startActivity(new Intent(WithdrawRewardLotteryActivity.this, WalletHomeAct.class));
            });

        } else if (type == 2) {
            llGold.setVisibility(View.GONE);
            llWithdraw.setVisibility(View.VISIBLE);
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_withdraw);
            TextView textView = (TextView) view.findViewById(R.id.tv_withdraw);
            // Only the values 0.3, 0.5 and 1.0 choose a voucher picture, and any other value keeps
            // the layout's default image; value must not be null here because equals is called on
            // it.
            if (value.equals("0.3")) {
                imageView.setImageDrawable(getResources().getDrawable(R.mipmap.withdraw_0_3));
            } else if (value.equals("0.5")) {
                imageView.setImageDrawable(getResources().getDrawable(R.mipmap.withdraw_0_5));
            } else if (value.equals("1.0")) {
                imageView.setImageDrawable(getResources().getDrawable(R.mipmap.withdraw_1_0));
            }

            textView.setText("恭喜获得" + value + "元提现券");

            ((TextView) view.findViewById(R.id.tv_title_recommend)).setVisibility(View.GONE);

            btn.setOnClickListener(v -> {
                startActivity(new Intent(WithdrawRewardLotteryActivity.this, MyPropActivity.class));
            });
        }

        final View recommendLayout = view.findViewById(R.id.recommend_layout);
        RecyclerView rv = (RecyclerView) view.findViewById(R.id.rv_recommend);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv.setLayoutManager(layoutManager);
        rv.addItemDecoration(new LandscapeItemDecoration(ToastUtil.dp2px(5)));
        // The adapter starts with the current list object, and setNewData later swaps in the
        // fetched one.
        final BaseQuickAdapter recommendAdapter = new BaseQuickAdapter<RecommendGame, BaseViewHolder>
                (R.layout.item_recommend_game, recommendGames) {
            @Override
            protected void convert(BaseViewHolder helper, RecommendGame item) {
                bindGame(helper, item);
            }

            protected void bindGame(BaseViewHolder helper, RecommendGame item) {
                helper.setText(R.id.tv_name, item.getName());
                ImageView imageView = helper.getView(R.id.iv_image);
                ImageLoader2.getInstance().load(WithdrawRewardLotteryActivity.this, imageView,
                        item.getSmall_img(), R.drawable.bg_game_logo_white, R.drawable.bg_game_logo_white);
            }
        };
        // Opening a game also closes the dialog; position indexes recommendGames, which after
        // setNewData is the same list the adapter shows.
        recommendAdapter.setOnItemClickListener((adapter1, view1, position) -> {
            GameUtil.openGame(this, recommendGames.get(position), 7);
            dialog.dismiss();
        });
        recommendAdapter.bindToRecyclerView(rv);
        GameUtil.loadGameList(new RecommendGameCallback() {
            @Override
            public void onSuccess(List<RecommendGame> data) {
                // The field is assigned before setNewData, so item clicks and the displayed rows
                // both use the fetched list.
                WithdrawRewardLotteryActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        WithdrawRewardLotteryActivity.this.recommendGames = data;
                        recommendAdapter.setNewData(recommendGames);
                        recommendAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onFailed() {
                // Also comes off the main thread, so it is posted to the UI thread too.
                WithdrawRewardLotteryActivity.this.runOnUiThread(() -> recommendLayout.setVisibility(View.GONE));
            }
        });


        ImageView delImg = (ImageView) view.findViewById(R.id.iv_del);
        delImg.setOnClickListener(v -> {
            dialog.dismiss();
        });

        // The title feature is requested before show(), and the width and height are written to
        // the window attributes after show() so they replace the size the dialog window is first
        // shown with.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        dialog.show();
        WindowManager.LayoutParams lp = window.getAttributes(); // 获取对话框当前的参数值
        // 359 by 495 dp, converted to pixels.
        lp.width = ToastUtil.dp2px(359);
        lp.height = ToastUtil.dp2px(495);
        window.setAttributes(lp);
    }

    @Override
    protected boolean hasFragment() {
        return false;
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // destroy() releases the WebView's resources as the activity goes away; the WebView is
            // not used again afterwards.
            mWebView.destroy();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Methods the page's script calls through lottery_draw. These calls arrive on a WebView thread
     * rather than the main thread, which is why showResultWindow posts its dialog with
     * runOnUiThread.
     */
    class LotteryJsBridge {
        @JavascriptInterface
        public void showResultWindow(final int code, final String message) {
            Logger.error(WithdrawRewardLotteryActivity.TAG, code + message);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showResultDialog(code, message);
                }
            });

        }

        @JavascriptInterface
        public void playAd() {
            showRewardAd();
        }

        @JavascriptInterface
        public void goToMyProp() {
            startActivity(new Intent(WithdrawRewardLotteryActivity.this, MyPropActivity.class));
            finish();
        }
    }

    /**
     * WebView的拦截器
     *
     */
    private class LotteryWebViewClient extends WebViewClient {
        /**
         * Every navigation is claimed by returning true. Lottery-host pages are loaded into this
         * same WebView by hand, and all other URLs go to whatever app handles ACTION_VIEW; if none
         * does, only a log line is written.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (isLotteryPage(url)) {
                // 使用WebView加载显示url
                view.loadUrl(url);
            } else {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    Logger.error(WithdrawRewardLotteryActivity.TAG, "no activity for " + url);
                }
            }
            //返回true
            return true;
        }

        @Override
        public void onPageStarted(final WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onPageFinished(WebView web, String url) {

            super.onPageFinished(web, url);
            Logger.error(WithdrawRewardLotteryActivity.TAG, "loadfinish" + url);
            // authority() runs after every finished page, including ones loaded through
            // shouldOverrideUrlLoading, and its return value is ignored on both paths.
            if (sdkVersion < Build.VERSION_CODES.KITKAT) {
                mWebView.loadUrl("javascript:authority()");
            } else {
                //调用父类的evaluateJavascript(js, callback)> 运行JS， 在API>=19（Android 4.4） 才可以使用。
                mWebView.evaluateJavascript("javascript:authority()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(final String s) {
                    }
                });
            }
        }
    }

    /**
     * True only for http or https URLs whose host equals the host of LOTTERY_URL, ignoring case. A
     * null URL, a URL on another host or a host-less URL such as a tel: link returns false and is
     * sent out of the WebView.
     */
    private boolean isLotteryPage(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        String lotteryHost = Uri.parse(H5Urls.LOTTERY_URL).getHost();
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && host != null && host.equalsIgnoreCase(lotteryHost);
    }

    /**
     * The start request goes out before the limit check, so it is sent even when the limit then
     * stops the video from loading; the matching end report comes from notifyAdEnd once the closed
     * event arrives.
     */
    private void showRewardAd() {
        requestAdId();

        AdManager manager = AdManager.getInstance(this, "main");
        if (manager.isAdLimited(-1, 2)) {
            return;
        }
        TCAgent.onEvent(this, "开心抽一抽_激励视频广告_请求");
        manager.loadRewardVideo(103, "", false);
    }

    /**
     * 广告开始
     */
    private void requestAdId() {
        composite(RetrofitHelper.create(MissionService.class).startAd("28", LXApplication.getInstance().getToken2())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(
                        new BaseCallback<BaseBean>(this) {
                            @Override
                            public void onSuccess(BaseBean bean) {
                                if (bean.getCode() == 200) {
                                    try {
                                        // The id comes back in msg as text that may carry a
                                        // decimal part, so it is parsed as a double and truncated
                                        // ("42.0" becomes 42); an unparsable msg or a code other
                                        // than 200 leaves the previous adId.
                                        adId = (int)Double.parseDouble(bean.getMsg().toString());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    Logger.error(TAG, "ad start success");
                                } else {
                                    Logger.error(TAG, "ad start failure");
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                Logger.error(TAG, "ad start failure");
                            }
                        }
                ));
    }

    /**
     * 广告结束
     */
    private void notifyAdEnd() {
        // Reports the stored adId; if no startAd response has succeeded, this is 0 or the id from
        // an earlier ad.
        composite(RetrofitHelper.create(MissionService.class).reportAdEnd(adId, LXApplication.getInstance().getToken2())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(
                        new BaseCallback<BaseBean>(this) {
                            @Override
                            public void onSuccess(BaseBean bean) {
                                if (bean.getCode() == 200) {
                                    if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                                        // On success the same id is handed to the page's
                                        // lotteryAdId as a quoted string, for example
                                        // lotteryAdId('42').
                                        mWebView.loadUrl("javascript:lotteryAdId('" + adId + "')");
                                    } else {
                                        //调用父类的evaluateJavascript(js, callback)> 运行JS， 在API>=19（Android 4.4） 才可以使用。
                                        mWebView.evaluateJavascript("javascript:lotteryAdId('" + adId + "')", new ValueCallback<String>() {
                                            @Override
                                            public void onReceiveValue(final String s) {
                                            }
                                        });
                                    }
                                    Logger.error(TAG, "ad end success");
                                } else {
                                    Logger.error(TAG, "ad end failure");
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                Logger.error(TAG, "ad end failure");
                            }
                        }
                ));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Intent intent) {
        if (intent == null)
            return;
        if ("com.lanterel.hifun.withdraw.video.closed".equals(intent.getAction())) {
            // 发送广告关闭
            notifyAdEnd();
        }
    }
}
