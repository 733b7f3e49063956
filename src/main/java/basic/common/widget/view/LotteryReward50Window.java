/*
 * Shows a cancelable reward dialog as soon as it is constructed and animates it in three stages.
 * First the background slides down. Then the title row, showing a number image chosen by num,
 * bounces down a little less than the background travelled. Finally the get button and the star
 * layer appear, and the button pulses until dismissal. Pressing the button dismisses this dialog
 * and shows the AlertDialog passed in by the caller.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import basic.common.util.ToastUtil;

import com.lanterel.hifun.R;
import com.lanterel.hifun.model.manager.UserModel;

public class LotteryReward50Window {
    private AlertDialog dialog ;

    /**
     * The dialog parameter is not the dialog field. In the click lambda, this.dialog is the reward
     * dialog being closed, and dialog is the caller's follow-up dialog being shown.
     */
    public LotteryReward50Window(Context context, int num, AlertDialog dialog){
        View rewardView = LayoutInflater.from(context).inflate(R.layout.lottery_get_reward_window_50,null,false);
        this.dialog =  new AlertDialog.Builder(context,R.style.dialog)
                .setView(rewardView)
                .setCancelable(true)
                .create();
        RelativeLayout llBg = (RelativeLayout) rewardView.findViewById(R.id.ll_bg);
        LinearLayout llTitle = rewardView.findViewById(R.id.ll_title);
        Button btnGet  =  rewardView.findViewById(R.id.btn_get);
        btnGet.setOnClickListener(view -> {
            this.dialog.dismiss();
            dialog.show();
        });
        View starLayout = rewardView.findViewById(R.id.starLayout);
        ImageView ivNumber = rewardView.findViewById(R.id.iv_num);
        // Only 80, 30 and 20 swap the number image. Any other num keeps whatever drawable the
        // layout gives iv_num.
        if(num==80){
            ivNumber.setImageDrawable(context.getResources().getDrawable(R.drawable.lottery_title_80));
        }
        else if(num==30){
            ivNumber.setImageDrawable(context.getResources().getDrawable(R.drawable.lottery_title_30));
        }else if(num==20){
            ivNumber.setImageDrawable(context.getResources().getDrawable(R.drawable.lottery_title_20));
        }

        // The feature and gravity must be set before show(), which happens here in the constructor
        // rather than in a separate method.
        this.dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        this.dialog.getWindow().setGravity(Gravity.CENTER);
        this.dialog.show();
        UserModel.setIsShowDialog(true);
        // The context is cast to Activity for the display metrics, so passing any other Context
        // throws here.
        int screenHeight = ToastUtil.getDisplayMetrics((Activity) context).heightPixels;
        int statusBarHeight = (int) ToastUtil.dpToPx(300);
        // Integer subtraction and division happen before conversion to float. With a 1920-pixel
        // screen and dpToPx(300) giving 900, offset is (1920 - 900) / 2 = 510.
        float offset = (screenHeight - statusBarHeight) / 2;
        // With the same density factor of 3, dpToPx(64) is 192, so offset1 is 510 - 192 = 318. The
        // title therefore travels 64 dp less than the background.
        float offset1 = offset - ToastUtil.dpToPx(64);


        ObjectAnimator rewardAnimator = ObjectAnimator.ofFloat(llBg,"translationY",0,offset);
        rewardAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The title is made visible only after the background's slide ends, then it
                // bounces to offset1 over 1500 ms.
                llTitle.setVisibility(View.VISIBLE);
                ObjectAnimator titleAnimator = ObjectAnimator.ofFloat(llTitle,"translationY",0,offset1);
                titleAnimator.setInterpolator(new BounceInterpolator());
                titleAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // The button and stars show only once the title's bounce has finished.
                        btnGet.setVisibility(View.VISIBLE);
                        starLayout.setVisibility(View.VISIBLE);
                        AnimatorSet animatorSet = new AnimatorSet();
                        animatorSet.setDuration(1000);
                        ObjectAnimator gainAnimatorX = ObjectAnimator.ofFloat(btnGet,"scaleX",0.8F,1.0F,0.8F);
                        ObjectAnimator gainAnimatorY = ObjectAnimator.ofFloat(btnGet,"scaleY",0.8F,1.0F,0.8F);
                        // Only the two child animators repeat, endlessly and reversing. Each 0.8
                        // to 1.0 to 0.8 cycle takes the 1000 ms set on the AnimatorSet.
                        gainAnimatorX.setRepeatCount(ValueAnimator.INFINITE);
                        gainAnimatorX.setRepeatMode(ValueAnimator.REVERSE);
                        gainAnimatorY.setRepeatCount(ValueAnimator.INFINITE);
                        gainAnimatorY.setRepeatMode(ValueAnimator.REVERSE);
                        animatorSet.play(gainAnimatorX).with(gainAnimatorY);
                        animatorSet.start();
                        // The listener is attached only when the pulse starts, and it replaces any
                        // dismiss listener set earlier on this dialog.
                        LotteryReward50Window.this.dialog.setOnDismissListener(d -> animatorSet.cancel());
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
        // Starts the chain: a 1000 ms slide, then a 1500 ms bounce, then the endless pulse.
        rewardAnimator.setDuration(1000).start();


    }
}
