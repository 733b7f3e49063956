/*
 * Builds the landscape version of the gold-reward dialog. It fills the same texts for earned and
 * total gold and wires the same get-more and close buttons. Its banner container is always hidden
 * and no ad is requested. The constructor prepares everything, and show() then displays the dialog
 * only for an Activity that is not finishing.
 */
package basic.common.widget.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import basic.common.util.AdSwitchUtil;
import basic.common.util.GameUtil;
import basic.common.util.StringUtils;
import basic.common.widget.application.LXApplication;

import com.lanterel.hifun.R;
import com.tendcloud.tenddata.TCAgent;

import org.greenrobot.eventbus.EventBus;

public class GetRewardLandscapeWindow {

    private Context context;
    private AlertDialog dialog;
    private View landscapeView;

    private FrameLayout adContainer;
    private boolean exposureReported = false;


    public GetRewardLandscapeWindow(Context context, int goldNum) {
        this.context = context;

        landscapeView = LayoutInflater.from(context).inflate(R.layout.cus_game_tokens_dialog_landscape, null, false);

        // Not cancelable, so the back key and outside taps leave it open; only the two buttons
        // below dismiss it.
        dialog = new AlertDialog.Builder(context,R.style.dialog)
                .setView(landscapeView)
                .setCancelable(false)
                .create();
        long money = LXApplication.getInstance().getContact2().getGoldInfo().getTotal();

        TextView tvGoldNum = (TextView) landscapeView.findViewById(R.id.tv_gold_num);
        tvGoldNum.setText("+ " + goldNum);
        TextView tvTotalMoney = (TextView) landscapeView.findViewById(R.id.tv_total_money);
        tvTotalMoney.setText("" + StringUtils.formatNumber(money));
        TextView tvGetMore = landscapeView.findViewById(R.id.tv_get_more);

        // Get-more is hidden whenever ads are switched off.
        if (!AdSwitchUtil.isAdEnabled()) {
            tvGetMore.setVisibility(View.GONE);
        }else{
            tvGetMore.setVisibility(View.VISIBLE);
        }
        tvGetMore.setOnClickListener(view -> {
                Intent intent = new Intent("com.lanterel.hifun.action.watch.video.get.more.gold");
                // The islandscape extra is the only difference from the banner dialog's posted
                // Intent. type is still the string "25".
                intent.putExtra("islandscape", true);
                intent.putExtra("type", "25");
                EventBus.getDefault().post(intent);
                dialog.dismiss();
        });
        ImageView imageView = landscapeView.findViewById(R.id.iv_del);
        imageView.setOnClickListener(view -> dialog.dismiss());

        adContainer = landscapeView.findViewById(R.id.banner_container);
        // The container stays in the layout but is hidden for good; nothing in this class makes it
        // visible.
        adContainer.setVisibility(View.GONE);

    }


    /**
     * 展示界面
     */
    public void show(){
        if(context instanceof Activity){
            if(((Activity) context).isFinishing()){
                return;
            }
            // This must come before dialog.show(), as window features cannot be requested once the
            // content is set.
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

}
