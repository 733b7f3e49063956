/*
 * Builds a center dialog that cannot be cancelled by the user. It shows the gold just earned and
 * the current gold total, and can hold one banner ad. The constructor does all the setup: it fills
 * in the texts and wires the get-more and close buttons. Unless AdManager reports this slot as
 * limited, it also counts the showing and calls loadAndShowAd. That method picks a Google or
 * Facebook banner by the AdDetail source and reports request, fill, impression and click events to
 * AdManager. show() must be called afterwards to display the dialog, and it does so only for an
 * Activity that is not finishing.
 */
package basic.common.widget.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import basic.common.statics.AdDetail;
import basic.common.statics.AdManager;
import basic.common.util.AdSwitchUtil;
import basic.common.util.GameUtil;
import basic.common.util.StringUtils;
import basic.common.widget.application.LXApplication;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.lanterel.hifun.R;
import com.lanterel.hifun.model.game.RecommendGame;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GetRewardBannerWindow {

    private Context context;
    private AlertDialog dialog;
    private View bannerView;

    private List<RecommendGame> recommendGames = new ArrayList<>();
    /**
     * Holds whichever SDK banner view loadAndShowAd creates; it is hidden in the constructor when
     * the ad slot is limited.
     */
    private FrameLayout adContainer;
    /**
     * This field is static, so every instance shares it. Each loadAndShowAd resets it, so the
     * TCAgent exposure event fires at most once per load, even if the banner's onAdLoaded runs
     * again.
     */
    private static boolean exposureReported;
    private boolean rewardPending = false ;


    public GetRewardBannerWindow(Context context, int goldNum, int orientation) {
        this.context = context;

        bannerView = LayoutInflater.from(context).inflate(R.layout.cus_game_tokens_dialog_banner, null, false);

        // setCancelable(false) stops the back key and outside taps from closing the dialog; in
        // this class only the get-more and close buttons dismiss it.
        dialog = new AlertDialog.Builder(context,R.style.dialog)
                .setView(bannerView)
                .setCancelable(false)
                .create();
        // The total is read through LXApplication's contact and gold info when the dialog is
        // built, so that chain must be non-null at this point.
        long money = LXApplication.getInstance().getContact2().getGoldInfo().getTotal();

        TextView tvGoldNum = (TextView) bannerView.findViewById(R.id.tv_gold_num);
        tvGoldNum.setText("+ " + goldNum);
        TextView tvTotalMoney = (TextView) bannerView.findViewById(R.id.tv_total_money);
        tvTotalMoney.setText("" + StringUtils.formatNumber(money));
        TextView tvGetMore = bannerView.findViewById(R.id.tv_get_more);

        // The get-more entry is offered only when ads are switched on, since its handler posts the
        // watch-video action.
        if (!AdSwitchUtil.isAdEnabled()) {
            tvGetMore.setVisibility(View.GONE);
        }else{
            tvGetMore.setVisibility(View.VISIBLE);
        }

        final AdManager adManager = AdManager.getInstance(context,"main");
        tvGetMore.setOnClickListener(view -> {
            //观看广告领取
                Intent intent = new Intent("com.lanterel.hifun.action.watch.video.get.more.gold");
                intent.putExtra("type", "25");
                EventBus.getDefault().post(intent);
                dialog.dismiss();
        });
        ImageView imageView = bannerView.findViewById(R.id.iv_del);
        imageView.setOnClickListener(view -> dialog.dismiss());

        adContainer = bannerView.findViewById(R.id.banner_container);
        // The -1 and 3 arguments match those used by loadAndShowAd. updateConfigAfterShow is
        // called before any load starts, whether or not the banner later fills.
        if(!adManager.isAdLimitedForType(-1,3)){
            adContainer.setVisibility(View.VISIBLE);
            adManager.updateConfigAfterShow(-1,3);
            Log.d("facebook","GetRewardBannerWindow not limited");
            // Any exception from ad setup is swallowed, so the dialog is still built, possibly
            // with an empty but visible container.
            try {
                loadAndShowAd();
            }catch (Exception e){

            }
        }else{
            adContainer.setVisibility(View.GONE);
        }

    }


    /**
     * 展示界面
     */
    public void show(){
        // Does nothing when the context is not an Activity or the Activity is finishing, so no
        // window is attached to an Activity that is going away.
        if(context instanceof Activity){
            if(((Activity) context).isFinishing()){
                return;
            }
            // This must run before dialog.show(), because window features cannot be requested once
            // the content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.CENTER);

            // Keep this order: focus is withheld while the dialog shows and keepImmersive runs,
            // and it is restored only afterwards.
            GameUtil.setNotFocusable(window);
            dialog.show();
            GameUtil.keepImmersive(window);
            GameUtil.clearNotFocusable(window);
            TCAgent.onEvent(context, "游戏_查看游戏收益（悬浮球）_展示次数");
        }

    }


    /**
     * Replaces the container's content with a new banner view for whichever network
     * getToShowBannerAd chose. A null AdDetail, or a source other than 1 or 2, loads nothing. In
     * every recordAdEvent call, the int after 3 mirrors the branch: 1 for the Google banner and 2
     * for the Facebook banner.
     */
    private void loadAndShowAd(){
        Log.d("GetRewardBannerWindow","facebook BannerBanner loadAndShow");
        final AdManager adManager = AdManager.getInstance(context,"main");
        AdDetail adDetail = adManager.getToShowBannerAd(-1);
        TCAgent.onEvent(context,"查看游戏收益（悬浮球）_banner广告_banner广告请求");
        exposureReported = false;
        if (null != adDetail) {
            if (adDetail.getSource() == 1) {
                final AdView mAdView = new AdView(context);
                // AdSize(200, 130) is a custom width and height in density-independent pixels, not
                // one of the standard banner constants.
                mAdView.setAdSize( new AdSize(200, 130));
                mAdView.setAdUnitId(adDetail.getAd());
                // Clearing first keeps only one banner in the container if this runs more than
                // once.
                adContainer.removeAllViews();
                adContainer.addView(mAdView);

                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {

                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log.d("GetRewardBannerWindow","facebook BannerBanner loadAndShow onAdFailedToLoad");
                        // The failure detail carries the numeric code, for example
                        // "AdFailedToLoad:3".
                        adManager.recordAdEvent(-1, adDetail.getAd(), 3, 1, "ad_fill_failed", 0L, "AdFailedToLoad:" + errorCode);

                    }

                    @Override
                    public void onAdLoaded() {
                        Log.d("GetRewardBannerWindow","facebook BannerBanner loadAndShow onAdLoaded");
                        // A successful load is reported as both a fill and an impression, one
                        // after the other.
                        adManager.recordAdEvent(-1, adDetail.getAd(), 3, 1, "ad_fill", 0L, "");
                        adManager.recordAdEvent(-1, adDetail.getAd(), 3, 1, "ad_imp", 0L, "");
                        // The guard keeps the TCAgent exposure event to one per loadAndShowAd
                        // call, while the ad_fill and ad_imp records above run on every
                        // onAdLoaded.
                        if (!exposureReported) {
                            exposureReported = true;
                            TCAgent.onEvent(context,"查看游戏收益（悬浮球）_banner广告_banner广告展示");//广告展示
                        }
                    }

                    @Override
                    public void onAdOpened() {
                        // With this SDK, onAdOpened is what gets recorded as ad_click; onAdClicked
                        // below only logs.
                        adManager.recordAdEvent(-1, adDetail.getAd(), 3, 1, "ad_click", 0L, "");
                        Log.d("GetRewardBannerWindow","facebook BannerBanner loadAndShow onAdOpened");
                    }

                    @Override
                    public void onAdClicked() {
                        Log.d("GetRewardBannerWindow", "facebook BannerBanner loadAndShow onAdClicked");

                    }
                });

                mAdView.loadAd(adRequest);
                // The request is recorded right after loadAd returns; the load itself completes
                // later through the listener.
                adManager.recordAdEvent(-1, adDetail.getAd(), 3, 1, "ad_req", 0L, "");
            } else if (adDetail.getSource() == 2) {
                // The placement id comes from adDetail.getAd(), and the banner uses the SDK's
                // fixed 90-pixel-tall size constant.
                final com.facebook.ads.AdView adView = new com.facebook.ads.AdView(context, adDetail.getAd(), com.facebook.ads.AdSize.BANNER_HEIGHT_90);
                adContainer.removeAllViews();
                adContainer.addView(adView);
                adView.setAdListener(new com.facebook.ads.AdListener() {

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        Log.d("facebook","BannerBanner GetRewardBannerWindow getErrorCode:" + adError.getErrorCode());
                        Log.d("facebook","BannerBanner GetRewardBannerWindow getErrorMessage:" + adError.getErrorMessage());
                        // Stores the SDK's error message as the detail, unlike the Google branch,
                        // which stores the numeric code.
                        adManager.recordAdEvent(-1, adDetail.getAd(), 3, 2, "ad_fill_failed", 0L, adError.getErrorMessage());

                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        Log.d("facebook","BannerBanner GetRewardBannerWindow onAdLoaded");
                        adManager.recordAdEvent(-1, adDetail.getAd(), 3, 2, "ad_fill", 0L, "");
                        adManager.recordAdEvent(-1, adDetail.getAd(), 3, 2, "ad_imp", 0L, "");
                        if (!exposureReported) {
                            exposureReported = true;
                            TCAgent.onEvent(context,"查看游戏收益（悬浮球）_banner广告_banner广告展示");//广告展示
                        }
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        Log.d("facebook","BannerBanner GetRewardBannerWindow onAdClicked");
                        adManager.recordAdEvent(-1, adDetail.getAd(), 3, 2, "ad_click", 0L, "");

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        Log.d("facebook","BannerBanner GetRewardBannerWindow onLoggingImpression");

                    }
                });

                adView.loadAd();
                adManager.recordAdEvent(-1, adDetail.getAd(), 3, 2, "ad_req", 0L, "");
            }
        }
    }



}
