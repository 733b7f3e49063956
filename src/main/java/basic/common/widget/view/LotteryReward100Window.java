/*
 * Shows a cancelable reward dialog as soon as it is constructed and plays a three-stage animation.
 * First the background slides down. Then the title bounces down by the same distance. Finally the
 * get button and the star layer appear, and the button pulses until the dialog is dismissed.
 * Pressing the button closes this dialog and shows the AlertDialog passed in, so the caller chains
 * its next dialog through it.
 */
package basic.common.widget.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import basic.common.util.ToastUtil;

import com.lanterel.hifun.R;
import com.lanterel.hifun.model.manager.UserModel;

public class LotteryReward100Window {

    private AlertDialog dialog ;

    /**
     * The dialog parameter is not the dialog field. Inside the click lambda, this.dialog is the
     * reward dialog, and the bare dialog is the caller's follow-up dialog.
     */
    public LotteryReward100Window(Context context, int num, AlertDialog dialog){
        View rewardView = LayoutInflater.from(context).inflate(R.layout.lottery_get_reward_window_100,null,false);
        this.dialog =  new AlertDialog.Builder(context,R.style.dialog)
                .setView(rewardView)
                .setCancelable(true)
                .create();
        RelativeLayout llBg = (RelativeLayout) rewardView.findViewById(R.id.ll_bg);

        ImageView ivTitle = rewardView.findViewById(R.id.iv_title);

        Button btnGet  =  rewardView.findViewById(R.id.btn_get);
        btnGet.setOnClickListener(view -> {
            this.dialog.dismiss();
            dialog.show();
        });
        View starLayout = rewardView.findViewById(R.id.starLayout);

        // The window feature and gravity are set before show(), which runs right here in the
        // constructor; there is no separate show method.
        this.dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        this.dialog.getWindow().setGravity(Gravity.CENTER);
        this.dialog.show();
        UserModel.setIsShowDialog(true);
        // The context is cast to Activity, so it must be one or construction throws.
        int screenHeight = ToastUtil.getDisplayMetrics((Activity) context).heightPixels;
        int statusBarHeight = (int) ToastUtil.dpToPx(400);
        // Both operands are int, so the halving truncates before conversion to float. With a
        // 1920-pixel screen and dpToPx(400) giving 1200, offset is (1920 - 1200) / 2 = 360. A
        // difference of 721 would also give 360.
        float offset = (screenHeight - statusBarHeight) / 2;
        ObjectAnimator rewardAnimator = ObjectAnimator.ofFloat(llBg,"translationY",0,offset);
        rewardAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The title becomes visible only once the background has landed. It then bounces
                // down by the same offset over 1500 ms.
                ivTitle.setVisibility(View.VISIBLE);
                ObjectAnimator titleAnimator = ObjectAnimator.ofFloat(ivTitle,"translationY",0,offset);
                titleAnimator.setInterpolator(new BounceInterpolator());
                titleAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // The button and stars appear only after the title's bounce ends.
                        btnGet.setVisibility(View.VISIBLE);
                        starLayout.setVisibility(View.VISIBLE);
                        AnimatorSet animatorSet = new AnimatorSet();
                        animatorSet.setDuration(1000);
                        ObjectAnimator gainAnimatorX = ObjectAnimator.ofFloat(btnGet,"scaleX",0.8F,1.0F,0.8F);
                        ObjectAnimator gainAnimatorY = ObjectAnimator.ofFloat(btnGet,"scaleY",0.8F,1.0F,0.8F);
                        // Only the child animators repeat forever; the set's duration of 1000 ms
                        // applies to each child cycle. Dismissing the dialog cancels them.
                        gainAnimatorX.setRepeatCount(ValueAnimator.INFINITE);
                        gainAnimatorX.setRepeatMode(ValueAnimator.REVERSE);
                        gainAnimatorY.setRepeatCount(ValueAnimator.INFINITE);
                        gainAnimatorY.setRepeatMode(ValueAnimator.REVERSE);
                        animatorSet.play(gainAnimatorX).with(gainAnimatorY);
                        animatorSet.start();
                        // The listener is attached only when the pulse starts, after both entry
                        // animations, and it replaces any dismiss listener set earlier on this
                        // dialog.
                        LotteryReward100Window.this.dialog.setOnDismissListener(d -> animatorSet.cancel());
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                titleAnimator.setDuration(1500).start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // Starts the chain: a 1000 ms slide, then a 1500 ms bounce, then the endless pulse, about
        // 2.5 s after construction.
        rewardAnimator.setDuration(1000).start();
    }
}
