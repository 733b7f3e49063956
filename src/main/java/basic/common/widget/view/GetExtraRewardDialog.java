/*
 * Builds a reward dialog that cannot be cancelled. It shows the gold just earned, the user's
 * cached gold total, an optional invite button and an optional banner ad. The constructor inflates
 * the layout and wires the buttons. When the banner is allowed and the ad manager's limit for this
 * slot is not reached, it fills the banner container through loadAd. show() then displays the
 * dialog only over an Activity that is not finishing. loadAd picks a Google or Facebook banner
 * from the ad detail's source and reports its events back to the same ad manager.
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
import com.lanterel.hifun.api.Navigator;
import com.lanterel.hifun.ui.mission.InviteActivity;

public class GetExtraRewardDialog {

    private boolean loaded = false;
    private Context context;
    private View contentView;
    private AlertDialog dialog;
    private FrameLayout bannerContainer;

    public GetExtraRewardDialog(Context context, int gold, boolean hideBanner, boolean hideGetButton) {
        this.context = context;

        contentView = LayoutInflater.from(context).inflate(R.layout.cus_get_extra_reward, null, false);

        // Because the dialog cannot be cancelled, back presses and outside taps do not close it;
        // the close image and the invite button are the only dismiss paths wired here.
        dialog = new AlertDialog.Builder(context, R.style.dialog)
                .setView(contentView)
                .setCancelable(false)
                .create();

        // The total comes from the application's cached contact, so it shows whatever was stored
        // before this dialog opened.
        long total = LXApplication.getInstance().getContact2().getGoldInfo().getTotal();
        ((TextView)contentView.findViewById(R.id.tv_gold_num)).setText("+ " + gold);
        ((TextView)contentView.findViewById(R.id.tv_total_money)).setText("" + StringUtils.formatNumber(total));
        TextView getButton = (TextView)contentView.findViewById(R.id.tv_get_30);
        if (hideGetButton) {
            getButton.setVisibility(View.GONE);
        } else {
            getButton.setVisibility(View.VISIBLE);
        }
        AdManager adManager = AdManager.getInstance(context, "main");

        getButton.setOnClickListener(v -> {
            Navigator.startActivity(context, new Intent(context, InviteActivity.class));
            dialog.dismiss();
        });

        ImageView delImg = (ImageView)contentView.findViewById(R.id.iv_del);
        delImg.setOnClickListener(v -> {
            dialog.dismiss();
        });

        bannerContainer = (FrameLayout)contentView.findViewById(R.id.banner_container);
        View lineCode = contentView.findViewById(R.id.line_code);
        if (hideBanner) {
            bannerContainer.setVisibility(View.GONE);
            lineCode.setVisibility(View.GONE);
        } else {
            bannerContainer.setVisibility(View.VISIBLE);
            lineCode.setVisibility(View.VISIBLE);
            // The show is recorded before the ad loads, so it counts against the limit for (-1, 3)
            // even if the load later fails or returns nothing.
            if (!adManager.isAdLimitedForType(-1, 3)) {
                adManager.updateConfigAfterShow(-1, 3);
                Log.d("facebook", "GetExtraRewardDialog not limited");
                // Any exception from building or loading the ad view is swallowed. The dialog is
                // still created and can be shown, only with an empty banner area.
                try {
                    loadAd();
                } catch (Exception e) {

                }
            } else {
                // Only the container is hidden here, so the divider line made visible just above
                // stays visible.
                bannerContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Source 1 builds a Google AdView of 200x130 dp and source 2 builds a Facebook banner of
     * height 90. A null detail or any other source adds nothing, which leaves the visible
     * container empty. Each event is logged with the banner type, the ad unit id, the same 3 used
     * in the constructor's limit check, and the source number.
     */
    private void loadAd() {
        Log.d("GetExtraRewardDialog", "loadAndShow");
        int bannerType = -1;
        AdManager adManager = AdManager.getInstance(context, "main");

        AdDetail adDetail = adManager.getToShowBannerAd(bannerType);
        if (adDetail != null) {
            if (adDetail.getSource() == 1) {
                AdView adView = new AdView(context);
                adView.setAdSize(new AdSize(200, 130));
                adView.setAdUnitId(adDetail.getAd());
                // Clearing the container first leaves exactly one ad view in it.
                bannerContainer.removeAllViews();
                bannerContainer.addView(adView);
                AdRequest request = new AdRequest.Builder()
                        .build();
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdOpened() {
                        adManager.recordAdEvent(bannerType, adDetail.getAd(), 3, 1, "ad_click", 0, "");
                    }

                    @Override
                    public void onAdLoaded() {
                        // A successful load is logged as both a fill and an impression at once; no
                        // separate impression callback is used for this network.
                        adManager.recordAdEvent(bannerType, adDetail.getAd(), 3, 1, "ad_fill", 0, "");
                        adManager.recordAdEvent(bannerType, adDetail.getAd(), 3, 1, "ad_imp", 0, "");
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        adManager.recordAdEvent(bannerType, adDetail.getAd(), 3, 1, "ad_fill_failed", 0, "AdFailedToLoad" + errorCode);
                    }

                    @Override
                    public void onAdClicked() {

                    }
                });
                // ad_req is recorded right after loadAd returns. The load runs asynchronously, so
                // the listener events arrive later.
                adView.loadAd(request);
                adManager.recordAdEvent(bannerType, adDetail.getAd(), 3, 1, "ad_req", 0, "");
            } else if (adDetail.getSource() == 2) {
                com.facebook.ads.AdView adView = new com.facebook.ads.AdView(context, adDetail.getAd(), com.facebook.ads.AdSize.BANNER_HEIGHT_90);
                bannerContainer.removeAllViews();
                bannerContainer.addView(adView);
                adView.setAdListener(new com.facebook.ads.AdListener() {
                    @Override
                    public void onError(Ad ad, AdError error) {
                        adManager.recordAdEvent(bannerType, adDetail.getAd(), 3, 2, "ad_fill_failed", 0, error.getErrorMessage());
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        adManager.recordAdEvent(bannerType, adDetail.getAd(), 3, 2, "ad_fill", 0, "");
                        adManager.recordAdEvent(bannerType, adDetail.getAd(), 3, 2, "ad_imp", 0, "");
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        adManager.recordAdEvent(bannerType, adDetail.getAd(), 3, 2, "ad_click", 0, "");
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });
                adView.loadAd();
                adManager.recordAdEvent(bannerType, adDetail.getAd(), 3, 2, "ad_req", 0, "");
            }
        }
    }

    public void show() {
        // Nothing is shown when the context is not an Activity or the Activity is finishing, so
        // the window is never attached to a closing screen.
        if (context instanceof Activity) {
            if ( ((Activity)context).isFinishing() )
                return;
            // requestWindowFeature has to run before the dialog's content is shown, which is why
            // it comes before dialog.show().
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.CENTER);

            // dialog.show() sits between setNotFocusable and clearNotFocusable, with keepImmersive
            // applied to the window after the show. Moving show() out of this pair changes the
            // state the window is in when it appears.
            GameUtil.setNotFocusable(window);
            dialog.show();
            GameUtil.keepImmersive(window);
            GameUtil.clearNotFocusable(window);
        }

    }
}
