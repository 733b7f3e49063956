/*
 * Runs the lucky-wheel dialog. It shows the remaining draw count, lets the user start a draw,
 * spins the dial to the prize's angle, then credits gold and opens a reward window. The
 * constructor registers on EventBus and requests the draw count. Tapping the action button
 * requests an ad id, may preload a rewarded video and disables the button. The draw itself starts
 * only when an EventBus Intent with the video-closed action arrives and calls drawLottery. Its
 * result sets lotteryResult and toDegrees; startSpinAnimation then spins the dial, and
 * handleReward applies the prize when the spin ends. The close button calls release(), which
 * undoes the EventBus registration and cancels pending requests.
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
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import basic.common.base.BaseCallback;
import basic.common.base.BaseView;
import basic.common.model.BaseBean;
import basic.common.model.CloudContact;
import basic.common.statics.AdManager;
import basic.common.log.Logger;
import basic.common.util.ErrorMessages;
import basic.common.util.NetworkUtil;
import basic.common.util.ToastUtil;
import basic.common.util.net.RetrofitHelper;
import basic.common.widget.application.LXApplication;

import com.lanterel.hifun.R;
import com.lanterel.hifun.model.api.MissionService;
import com.lanterel.hifun.model.manager.UserModel;
import com.lanterel.hifun.model.mission.LotteryResult;
import com.tendcloud.tenddata.TCAgent;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LuckyWheelDialog {

    private final String tag = LuckyWheelDialog.class.getSimpleName();
    /**
     * Holds every network subscription so release() can cancel them all at once; anything added
     * after dispose() is disposed immediately.
     */
    protected io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    private final View contentView;
    private AlertDialog dialog;
    private Button actionButton;
    private ImageView dialImage;
    private ImageView pointerImage;
    private TextView centerText;

    private Animation wheelAnimation;
    private Animation idleAnimation;

    private Context context;
    private LotteryResult lotteryResult;
    /**
     * Set from the server's reply in loadAdConfig and sent with the draw request. It stays 0 until
     * that reply succeeds.
     */
    private int adId;
    /**
     * Extra degrees added after the seven full turns of the spin. A value of 0 marks a failed or
     * empty draw, and the spin then ends without a reward.
     */
    private int toDegrees = 360;
    private boolean spinning = false;

    /**
     * Candidate stop angles for rewards of type 2, 90 degrees apart; calculatePosition picks one
     * at random.
     */
    private int[] sectorPositions = {67, 157, 247, 337};

    public LuckyWheelDialog(
            final Context context) {
        this.context = context;
        // Registering lets onEventMainThread receive the video-closed Intent. Only release()
        // undoes it.
        EventBus.getDefault().register(this);

        // The count request starts before centerText is looked up. Its success handler writes to
        // centerText when the response is delivered on the main thread.
        loadLotteryCount();

        contentView = LayoutInflater.from(context).inflate(R.layout.dial_lottery, null, false);

        // The dialog cannot be cancelled, so the close image is the only way out wired here, and
        // it also runs release().
        dialog = new AlertDialog.Builder(context, R.style.dialog)
                .setView(contentView)
                .setCancelable(false)
                .create();

        dialImage = (ImageView) contentView.findViewById(R.id.dial);
        actionButton = (Button) contentView.findViewById(R.id.btn_action);
        pointerImage = (ImageView) contentView.findViewById(R.id.iv_pointer);

        // The two star images are pinned to the right edge in code, with margins converted from dp
        // to pixels.
        ImageView star2 = (ImageView) contentView.findViewById(R.id.iv_star2);
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) star2.getLayoutParams();
        params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params2.setMargins(0, ToastUtil.dp2px(30), ToastUtil.dp2px(10), 0);
        star2.setLayoutParams(params2);

        ImageView star4 = (ImageView) contentView.findViewById(R.id.iv_star4);
        RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) star4.getLayoutParams();
        params4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params4.setMargins(0, ToastUtil.dp2px(75), 0, 0);
        star4.setLayoutParams(params4);

        idleAnimation = new RotateAnimation(0f, 359f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        idleAnimation.setDuration(2000);
        idleAnimation.setInterpolator(new AccelerateInterpolator());
        idleAnimation.setFillAfter(true);
        idleAnimation.setRepeatCount(Animation.INFINITE);
        idleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        actionButton.setOnClickListener(new View.OnClickListener() {

            // Starts a round. The ad-id request and the optional rewarded-video load run
            // asynchronously, and the button is disabled at once so a second tap cannot start
            // another round. The draw waits for the video-closed event, and handleReward
            // re-enables the button.
            @Override
            public void onClick(View v) {
                loadAdConfig();
                TCAgent.onEvent(context, "幸运大抽奖_开始抽奖按钮_点击次数");
                AdManager adManager = AdManager.getInstance(context, "main");
                // The rewarded video is requested only while the ad manager reports that the limit
                // for (-1, 2) is not reached.
                if (!adManager.isAdLimited(-1, 2)) {
                    TCAgent.onEvent(context, "幸运大抽奖_激励视频广告_请求");
                    adManager.loadRewardVideo(104, "", false);
                }

                // A new Timer is created on every tap. After 500 ms on the timer thread, the
                // dial's animation is cleared, but only if adId is already nonzero by then. The
                // clear is posted to the UI thread because view calls must run there.
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (adId != 0) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dialImage.clearAnimation();
                                }
                            });
                        }
                    }
                }, 500);

                actionButton.setEnabled(false);
            }
        });

        centerText = (TextView) contentView.findViewById(R.id.center_text);


        ImageView delImg = (ImageView) contentView.findViewById(R.id.iv_del);
        // Releases subscriptions and the EventBus registration before dismissing, posts the
        // mission-animation Intent on EventBus, and resets the show-dialog flag set in show().
        delImg.setOnClickListener(v -> {
            release();
            dialog.dismiss();
            EventBus.getDefault().post(new Intent("com.lanterel.hifun.action.start.mission.animation"));
            UserModel.setIsShowDialog(false);
        });
    }

    // Maps a reward to the angle the wheel stops at.
    private int calculatePosition(int type, int amout) {
        // Type 2 ignores the amount and picks a random sector angle. Other types map the amounts
        // 20, 30, 80 and 100 to 22, 202, 292 and 112; any other amount leaves 0, which
        // onAnimationEnd treats as no reward. For example, type 1 with amount 80 gives 292.
        int position = 0;
        if (type == 2) {
            int sector = new Random().nextInt(4);
            position = sectorPositions[sector];
        } else if (amout == 20) {
            position = 22;
        } else if (amout == 30) {
            position = 202;
        } else if (amout == 80) {
            position = 292;
        } else if (amout == 100) {
            position = 112;
        }
        Logger.info(tag, "type:" + type + "   position:" + position);

        return position;
    }

    /**
     * The spin is posted through the Activity, so the context must be an Activity.
     */
    private void startSpinAnimation() {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.info(tag, "startanimationposition:" + toDegrees);
                // The dial turns 2520 degrees (seven full turns) plus toDegrees, and fillAfter
                // keeps it at the final angle. For example, toDegrees 202 gives 2722 degrees,
                // ending at 202; with toDegrees 0 it still makes seven full turns.
                wheelAnimation = new RotateAnimation(0f, 2520 + toDegrees,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                wheelAnimation.setDuration(5000);
                wheelAnimation.setFillAfter(true);
                wheelAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                wheelAnimation.setRepeatCount(0);
                wheelAnimation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(final Animation animation) {
                        // Only a nonzero angle counts as a won prize. For 0, both the show-dialog
                        // flag reset and handleReward are skipped.
                        if (toDegrees != 0) {
                            UserModel.setIsShowDialog(false);
                            handleReward(lotteryResult);
                        }
                        pointerImage.clearAnimation();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                dialImage.startAnimation(wheelAnimation);
            }
        });
    }

    /**
     * Sets the shared show-dialog flag, which the close button and a finished winning spin set
     * back to false, and logs an analytics event for each display.
     */
    public void show() {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
        UserModel.setIsShowDialog(true);

        TCAgent.onEvent(context, "幸运大抽奖_打开弹窗_展示次数");
    }


    /**
     * Fetches the remaining draw count. With code 200 the message is shown as count over 100, so 7
     * shows "7/100"; other codes and errors are only logged.
     */
    private void loadLotteryCount(){
        disposables.add(RetrofitHelper.create(MissionService.class)
                .lotteryPre(LXApplication.getInstance().getToken2())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new BaseCallback<BaseBean<Integer>>(new BaseView() {
                    @Override
                    public void showLoading() {
                    }

                    @Override
                    public void dismissLoading() {

                    }

                    @Override
                    public void composite(io.reactivex.disposables.Disposable disposable) {

                    }
                }) {
                    @Override
                    public void onSuccess(BaseBean<Integer> info) {
                        if (info.getCode() == 200){
                            centerText.setText(String.valueOf(info.getMsg()) + "/100");
                            Logger.error(tag, "init lottery success");
                        }else{
                            Logger.error(tag, "init lottery failure");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Logger.error(tag, "init lottery failure");
                    }
                }));
    }

    /**
     * Asks the server for an ad id using the fixed key "27". With code 200 the reply is handled in
     * onSuccess below; other codes and errors are only logged.
     */
    private void loadAdConfig() {
        disposables.add(RetrofitHelper.create(MissionService.class)
                .startAd("27", LXApplication.getInstance().getToken2())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new BaseCallback<BaseBean>(new BaseView() {
                    @Override
                    public void showLoading() {
                    }

                    @Override
                    public void dismissLoading() {

                    }

                    @Override
                    public void composite(io.reactivex.disposables.Disposable disposable) {

                    }
                }) {
                    @Override
                    public void onSuccess(BaseBean baseBean) {
                        if (baseBean.getCode() == 200) {
                            try {
                                // The message is turned into a string, parsed as a double and
                                // truncated, so "15.0" becomes 15. If parsing fails, adId keeps
                                // its previous value.
                                adId = (int)Double.parseDouble(baseBean.getMsg().toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Logger.error(tag, "ad start success");
                        } else {
                            Logger.error(tag, "ad start failure");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Logger.error(tag, "ad start failure");
                    }
                }));
    }

    /**
     * With no network the method shows a toast and returns, so no request is sent and no spin
     * starts.
     */
    private void drawLottery() {
        if(!NetworkUtil.isNetworkAvailable()){
            ToastUtil.showToast("Network Error");
            return;
        }
        disposables.add(RetrofitHelper.create(MissionService.class)
                .lotteryResult("" + adId, LXApplication.getInstance().getToken2())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new BaseCallback<BaseBean<LotteryResult>>(new BaseView() {
                    @Override
                    public void showLoading() {
                    }

                    @Override
                    public void dismissLoading() {

                    }

                    @Override
                    public void composite(io.reactivex.disposables.Disposable disposable) {

                    }
                }) {
                    @Override
                    public void onSuccess(BaseBean<LotteryResult> lotteryResultBaseBean) {
                        int code = lotteryResultBaseBean.getCode();
                        // With code 200 and a result, the stop angle is computed and the remaining
                        // count is shown as freeTime minus one; freeTime 5 shows "4/100". A null
                        // result or any other code sets toDegrees to 0.
                        if (code == 200) {
                            lotteryResult = lotteryResultBaseBean.getMsg();
                            if(lotteryResult != null){

                                Logger.error(tag, "excute lottery success +RewardType():"+lotteryResult.getRewardType()+"RewardGold:"+lotteryResult.getRewardGold());
                                toDegrees = calculatePosition(lotteryResult.getRewardType(), lotteryResult.getRewardGold());
                                centerText.setText(lotteryResultBaseBean.getMsg().getFreeTime()-1 + "/100");
                            } else {
                                toDegrees = 0;
                            }

                            Logger.error(tag, "excute lottery success +toDegrees:"+toDegrees);
                        } else {
                            // 抽奖失败
                            toDegrees = 0;

                            ToastUtil.show(ErrorMessages.getInstance().getMessage(code));
                            Logger.error(tag, "excute lottery failure toDegrees:"+toDegrees);
                        }
                        // The wheel spins after every response that reaches onSuccess, including
                        // those that set toDegrees to 0, which then spin without a prize.
                        startSpinAnimation();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport or parsing errors show a toast and leave the wheel still.
                        super.onError(e);
                        ToastUtil.show("抽奖失败，请重试！");
                        Logger.error(tag, "excute lottery failure");
                    }
                }));
    }


    /**
     * For type 1, the gold is added to both the total and today's count in the cached contact, the
     * contact is saved, and a gold-update Intent is posted. The dialog is then hidden and a reward
     * window opens: one window for 100 gold, another for any other amount. Other types change no
     * gold. The action button is re-enabled in both cases.
     */
    private void handleReward(LotteryResult lotteryResult) {
        if (lotteryResult.getRewardType() == 1) {
            int gold = lotteryResult.getRewardGold();
            CloudContact contact = LXApplication.getInstance().getContact2();
            contact.getGoldInfo().setTotal(contact.getGoldInfo().getTotal() + gold);
            contact.getGoldInfo().setToday(
                    contact.getGoldInfo().getToday() + gold);
            LXApplication.getInstance().updateCloudContact(contact);
            EventBus.getDefault().post(new Intent("com.lanterel.hifun.action.need.updata.gold"));
            //弹窗

            if(lotteryResult.getRewardGold() != 100){
                // hide() is used rather than dismiss(), and the dialog itself is passed to the
                // reward window, so the dialog object stays alive for that window.
                dialog.hide();
                new LotteryReward50Window(context,lotteryResult.getRewardGold(),dialog);
            }else if(lotteryResult.getRewardGold() == 100){
                dialog.hide();
                new LotteryReward100Window(context,lotteryResult.getRewardGold(),dialog);
            }
        } else {
            lotteryResult.getRewardType();
        }

        actionButton.setEnabled(true);
    }

    /**
     * After this call no further video-closed event can start a draw, and pending count, ad-id and
     * draw requests are cancelled.
     */
    private void release(){
        EventBus.getDefault().unregister(this);
        if (disposables != null) {
            disposables.dispose();
        }
    }

    /**
     * Receives every Intent posted to EventBus, on the main thread. Only the video-closed action
     * starts a draw, using whatever adId holds at that moment; other actions are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if ("com.lanterel.hifun.lucky.wheel.video.closed".equals(action)) {
            drawLottery();
        }
    }
}
