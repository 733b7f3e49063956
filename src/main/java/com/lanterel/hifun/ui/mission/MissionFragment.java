/*
 * Shows the mission screen: a growth task list and a daily task list filled from the
 * MissionListUtil cache, plus notice, banner, sign-in and lottery entries. The lists are reloaded
 * when the view is created or unhidden, and again when an "init mission success" intent arrives on
 * EventBus. Tapping a row sends its taskId to dispatchTask, which opens a screen or starts an
 * action. Task 7 runs a rewarded video: requestAdStart records a count from the server, the
 * "reward video closed" intent triggers requestAdEnd, and its result plays a treasure box
 * animation before granting gold or opening a game. The EventBus registration and the ButterKnife
 * binding last from onCreateView to onDestroyView.
 */
package com.lanterel.hifun.ui.mission;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import basic.common.base.BaseCallback;
import basic.common.base.BaseDataFragment;
import basic.common.library.recyclerview.SpringView;
import basic.common.login.LoginApi;
import basic.common.model.BaseBean;
import basic.common.model.CloudContact;
import basic.common.log.Logger;
import basic.common.util.GameUtil;
import basic.common.util.GlideImageLoader;
import basic.common.util.ToastUtil;
import basic.common.util.animutils.FrameAnimHelper;
import basic.common.util.net.RetrofitHelper;
import basic.common.statics.AdManager;
import basic.common.widget.application.LXApplication;
import basic.common.widget.view.GoldRewardDialog;
import basic.common.widget.view.LuckyWheelDialog;
import basic.common.widget.view.MissionDialog;
import basic.common.widget.view.NoticeView;
import basic.common.widget.view.SpringFooterView;
import basic.common.widget.view.Topbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanterel.hifun.R;
import com.lanterel.hifun.api.Navigator;
import com.lanterel.hifun.config.AppConfig;
import com.lanterel.hifun.model.game.RecommendGame;
import com.lanterel.hifun.model.api.MissionService;
import com.lanterel.hifun.model.manager.UserModel;
import com.lanterel.hifun.model.mission.MissionList;
import com.lanterel.hifun.model.mission.TreasureBoxResult;
import com.lanterel.hifun.presenter.mission.MissionListUtil;
import com.lanterel.hifun.ui.user.WalletHomeAct;
import com.tendcloud.tenddata.TCAgent;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 任务模块
 */

public class MissionFragment extends BaseDataFragment {

    private static String TAG = "MissionFragment";

    @Override
    protected String getCustomTitle() {
        return null;
    }

    /**
     * Set in onCreateView and released in onDestroyView; the bound view fields below are only
     * valid between those two calls.
     */
    Unbinder unbinder;
    @BindView(R.id.topbar)
    Topbar topbar;
    @BindView(R.id.srl)
    SpringView srl;
    @BindView(R.id.ll_mission)
    LinearLayout llMission;
    @BindView(R.id.rv_mission)
    RecyclerView rvMission;
    @BindView(R.id.ll_daily)
    LinearLayout llDaily;
    @BindView(R.id.rv_daily)
    RecyclerView rvDaily;
    @BindView(R.id.banner)
    Banner banner;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.tv_progress_num)
    TextView tvProgressNum;
    @BindView(R.id.ll_sign_in)
    LinearLayout llSignIn;
    @BindView(R.id.tv_sign_total)
    LinearLayout tvSignTotal;
    @BindView(R.id.nt_notice)
    NoticeView noticeView;
    @BindView(R.id.ll_lottery_progress)
    LinearLayout llLotteryProgress;
    @BindView(R.id.tv_signed_day)
    TextView tvSignedDay;
    @BindView(R.id.iv_lottery)
    ImageView ivLottery;
    @BindView(R.id.iv_treasure_box)
    ImageView ivTreasureBox;
    @BindView(R.id.cv_mission)
    CardView cvMission;
    @BindView(R.id.view_empty)
    View emptyView;

    /**
     * Both lists are handed to their adapters at construction, so they must be updated in place
     * with clear and addAll, never replaced by new lists.
     */
    private List<MissionList.GrowUpBean> growUpList = new ArrayList<>();
    private BaseQuickAdapter missionAdapter;
    private List<MissionList.DailyBean> dailyList = new ArrayList<>();
    private BaseQuickAdapter dailyAdapter;
    private MissionDialog dialog;
    /**
     * One timer is shared by every daily row: binding a new countdown row cancels the previous
     * timer, and onDestroyView cancels it too.
     */
    private CountDownTimer countDownTimer;
    /**
     * Parsed from the ad-start response and sent back unchanged in the ad-end request.
     */
    private int adCount;
    /**
     * Cleared while the video task's countdown runs and set again when the countdown is zero or
     * finishes; playRewardVideo does nothing while this is false.
     */
    private boolean adReady = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_mission, container, false);
        // Binding has to come first, because initViews and initTopbar use the bound views.
        unbinder = ButterKnife.bind(this, rootView);
        initViews();
        initTopbar();
        // Runs after initViews because updateMissionLists notifies the adapters created there.
        reloadMissions();
        UserModel.setIsShowDialog(false);
        // Registered here and unregistered in onDestroyView, so the registration matches the life
        // of the bound views.
        EventBus.getDefault().register(this);
        TCAgent.onEvent(getActivity(), "任务_打开任务页_打开次数");
        return rootView;

    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Coming back into view resets the dialog flag and reloads the lists; hiding closes the
        // mission dialog if it is showing.
        if(!hidden) {
            UserModel.setIsShowDialog(false);
            reloadMissions();
        }else{
            if(dialog!=null&&dialog.isShowing()){
                dialog.dismiss();
            }
        }
    }

    private void initTopbar() {
        topbar.setTitle("");
        Navigator.setupTopbarLogo(getActivity(), topbar,EventBus.getDefault(), 2);
        Navigator.setupTopbarSign24(getActivity(), topbar, EventBus.getDefault());
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View right) {
                Navigator.startMainActivity(getActivity(), 3);
            }

            @Override
            public void onLeftClick(View left) {

            }

            @Override
            public void onCenterClick(View center) {

            }

        });
    }

    private void initViews() {
        final String[] notices = getResources().getStringArray(R.array.notice_view);
        noticeView.setNoticeList(Arrays.asList(notices));
        // Every notice opens the invite screen, whatever its position or text.
        noticeView.setOnNoticeClickListener((position, txt) -> startActivity(new Intent(getActivity(), InviteActivity.class)));
        noticeView.startFlipping();

        // The banner holds a single local image, and any click on it opens the withdraw lottery.
        List<Integer> images = new ArrayList<>();
        images.add(R.mipmap.banner_lottery_withdraw);
        banner.setImages(images)
                .setImageLoader(new GlideImageLoader())
                .start();
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                startActivity(new Intent(getActivity(), WithdrawRewardLotteryActivity.class));
            }
        });
        srl.setType(SpringView.Type.FOLLOW);
        srl.setGive(SpringView.Give.TOP);
        srl.setHeader(new SpringFooterView(getActivity()));
        srl.setFooter(new SpringFooterView(getActivity()));
        rvMission.setLayoutManager(new LinearLayoutManager(getActivity()));
        missionAdapter = new BaseQuickAdapter<MissionList.GrowUpBean, BaseViewHolder>(R.layout.item_mission, growUpList) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, MissionList.GrowUpBean growUpBean) {
                bindGrowUpItem(baseViewHolder, growUpBean);
            }

            protected void bindGrowUpItem(BaseViewHolder holder, MissionList.GrowUpBean item) {
                // taskId is a 1-based index into AppConfig.missionButtonTexts: with 12 texts,
                // taskId 12 reads index 11 while taskId 13 gets an empty label. Ids of 0 or below
                // skip this, so a recycled row keeps its previous title and label.
                if (item.getTaskId() > 0) {
                    holder.setText(R.id.tv_title, item.getTitle())
                            .setText(R.id.tv_button, AppConfig.missionButtonTexts.size() < item.getTaskId() ? "" : AppConfig.missionButtonTexts.get(item.getTaskId() - 1));
                }
                // A reward of exactly "0" shows the description instead of an amount; a reward of
                // "30" displays "+30".
                if (item.getRewardGoldcoin().equals("0")) {
                    holder.setText(R.id.tv_gold, item.getDesc());
                } else {
                    holder.setText(R.id.tv_gold, "+" + item.getRewardGoldcoin());
                }
                ImageView imgView = holder.getView(R.id.iv_mission);
                if (item.getTaskId() > 0) {
                    // Icons use the same 1-based lookup and fall back to the game icon when taskId
                    // exceeds the list size.
                    imgView.setImageResource(AppConfig.missionIconIds.size() < item.getTaskId() ? R.mipmap.mission_game_icon : AppConfig.missionIconIds.get(item.getTaskId() - 1));
                }
            }
        };
        // The position indexes growUpList directly, which matches the adapter because the adapter
        // holds that same list.
        missionAdapter.setOnItemClickListener((adapter, view, position) -> {
            dispatchTask(growUpList.get(position).getTaskId());
            // Wrapped so that an analytics exception is printed and does not escape the click
            // handler after the task was already dispatched.
            try {
                TCAgent.onEvent(getActivity(), "（" + growUpList.get(position).getTitle() + "）_点击查看任务_点击次数");
            }catch (Exception e){
                e.printStackTrace();
            }
        });
        missionAdapter.bindToRecyclerView(rvMission);

        rvDaily.setLayoutManager(new LinearLayoutManager(getActivity()));
        dailyAdapter = new BaseQuickAdapter<MissionList.DailyBean, BaseViewHolder>(R.layout.item_mission, dailyList) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, MissionList.DailyBean dailyBean) {
                bindDailyItem(baseViewHolder, dailyBean);
            }

            protected void bindDailyItem(BaseViewHolder holder, MissionList.DailyBean item) {
                if (item.getTaskId() > 0) {
                    holder.setText(R.id.tv_title, item.getTitle())
                            .setText(R.id.tv_button, AppConfig.missionButtonTexts.size() < item.getTaskId() ? "" : AppConfig.missionButtonTexts.get(item.getTaskId() - 1));
                }
                ImageView imgView = holder.getView(R.id.iv_mission);
                if (item.getTaskId() > 0) {
                    imgView.setImageResource(AppConfig.missionIconIds.size() < item.getTaskId() ? R.mipmap.mission_game_icon : AppConfig.missionIconIds.get(item.getTaskId() - 1));
                }
                LinearLayout llGold = holder.getView(R.id.ll_gold);
                if (item.getRewardGoldcoin().equals("0")) {
                    holder.setText(R.id.tv_gold, item.getDesc());
                } else {
                    holder.setText(R.id.tv_gold, "+" + item.getRewardGoldcoin());
                }

                TextView tvButton=holder.getView(R.id.tv_button);
                LinearLayout llTimer=holder.getView(R.id.ll_timer);
                // Only task 7, the video ad task, gets the leading video icon and extra padding;
                // other rows reset the drawable and padding because holders are recycled between
                // tasks.
                if(item.getTaskId()==7){
                    Drawable drawable = getResources().getDrawable(R.mipmap.video_ad_icon);
                    tvButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    tvButton.setCompoundDrawablePadding(-20);
                    tvButton.setPadding(40, 0, 0, 0);
                }else{
                    tvButton.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            null, null);
                    tvButton.setPadding(0, 0, 0, 0);
                }
                // The countdown applies only when both taskId and taskConfigId are 7. A countdown
                // of zero means the ad can be watched now, so the button shows and the timer row
                // hides.
                if(item.getTaskId()==7&&item.getTaskConfigId()==7) {
                    if (item.getCountdown() == 0) {
                        adReady = true;
                        tvButton.setVisibility(View.VISIBLE);
                        llTimer.setVisibility(View.GONE);
                    } else {
                        adReady = false;
                        tvButton.setVisibility(View.GONE);
                        llTimer.setVisibility(View.VISIBLE);
                        if(countDownTimer!=null){
                            countDownTimer.cancel();
                        }
                        // The countdown is treated as seconds and extended by two: a countdown of
                        // 30 gives a 32000 ms timer ticking every 1000 ms, and onFinish restores
                        // the button and sets adReady.
                        countDownTimer = new CountDownTimer((item.getCountdown()+2)*1000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                holder.setText(R.id.tv_timer,ToastUtil.formatSeconds(millisUntilFinished) + "s");
                            }

                            @Override
                            public void onFinish() {
                                holder.getView(R.id.tv_button).setVisibility(View.VISIBLE);
                                holder.getView(R.id.ll_timer).setVisibility(View.GONE);
                                adReady = true;
                            }
                        };
                        countDownTimer.start();
                    }
                }else{
                    tvButton.setVisibility(View.VISIBLE);
                    llTimer.setVisibility(View.GONE);
                }

            }
        };
        // Same dispatch as the growth list, indexing dailyList, which is the adapter's own list.
        dailyAdapter.setOnItemClickListener((adapter, view, position) -> {
            dispatchTask(dailyList.get(position).getTaskId());
            try {
                TCAgent.onEvent(getActivity(), "（" + dailyList.get(position).getTitle() + "）_点击查看任务_点击次数");
            }catch (Exception e){
                e.printStackTrace();
            }
        });
        dailyAdapter.bindToRecyclerView(rvDaily);
        progressBar.setProgress(0);
        tvProgressNum.setText("0%");
        if (progressBar.getProgress() == 100) {
            Drawable drawable = getResources().getDrawable(R.drawable.lottery_enabled);
            ivLottery.setImageDrawable(drawable);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering before unbind keeps event handlers from reaching views that unbind is
        // about to release.
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
        // Cancelling keeps onTick and onFinish from firing after the views are gone.
        if(countDownTimer!=null){
            countDownTimer.cancel();
            countDownTimer=null;
        }
    }

    /**
     * Handles the three bound clicks; tapping the empty view retries loading.
     */
    @OnClick({R.id.ll_sign_in, R.id.ll_lottery_progress,R.id.view_empty})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_sign_in:
                Navigator.startSign24(getActivity());
                break;
            case R.id.ll_lottery_progress:
                startActivity(new Intent(getActivity(), WithdrawRewardLotteryActivity.class));
                break;
            case R.id.view_empty:
                reloadMissions();
                break;
        }
    }

    /**
     * Shows the cached lists at once, then asks MissionListUtil to refresh; fresh data is shown
     * when the "init mission success" intent reaches onEventMainThread.
     */
    private void reloadMissions(){
        updateMissionLists();
        MissionListUtil.getInstance().upDataMissionList();
    }

    private void updateEmptyView(){
        // The empty view appears only when both lists are empty, and it doubles as the retry
        // target.
        if((growUpList!=null&&growUpList.size()>0)||(dailyList!=null&&dailyList.size()>0)){
            emptyView.setVisibility(View.GONE);
        }else{
            emptyView.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Copies into the existing lists, shows the growth card or the daily section only when it has
     * items, and notifies each adapter.
     */
    private void updateMissionLists() {
        growUpList.clear();
        growUpList.addAll(MissionListUtil.getInstance().getMissionList().getGrowUp());

        dailyList.clear();
        dailyList.addAll(MissionListUtil.getInstance().getMissionList().getDaily());

        if (growUpList.size() > 0) {
            cvMission.setVisibility(View.VISIBLE);
        }else{
            cvMission.setVisibility(View.GONE);
        }
        missionAdapter.notifyDataSetChanged();
        if (dailyList.size() > 0) {
            llDaily.setVisibility(View.VISIBLE);
        }else{
            llDaily.setVisibility(View.GONE);
        }
        dailyAdapter.notifyDataSetChanged();
        updateEmptyView();

    }

    private void requestAdStart() {
        // On code 200 the response message is read as a number and truncated, so "3.0" becomes an
        // adCount of 3. A parse failure only prints the exception and leaves adCount at its
        // previous value.
        composite(RetrofitHelper.create(MissionService.class).startAd("23", LXApplication.getInstance().getToken2())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseCallback<BaseBean>(this) {
                    @Override
                    public void onSuccess(BaseBean item) {
                        if (item.getCode() == 200) {
                            try {
                                adCount =(int) Double.parseDouble(item.getMsg().toString());
                            }catch (Exception e){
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
                }));

    }

    private void requestAdEnd() {
        // Sends the adCount saved by requestAdStart; on code 200 the box result goes to
        // showTreasureBoxReward, while other codes and errors only log.
        composite(RetrofitHelper.create(MissionService.class).endAdTreasureBox(adCount,LXApplication.getInstance().getToken2())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new BaseCallback<BaseBean<TreasureBoxResult>>(this) {
                    @Override
                    public void onSuccess(BaseBean<TreasureBoxResult> item) {
                        if (item.getCode() == 200) {
                            showTreasureBoxReward(item.getMsg());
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
                }));


    }



    /**
     * Maps a row's taskId to an action. Tasks 1, 10 and 11 open main tab 0 and task 4 opens tab 1;
     * tasks 2 and 8 open the wallet; tasks 9 and 13 open the invite screen, task 13 with
     * open_golden_box set to 1. Unknown ids show a toast.
     */
    private void dispatchTask(int taskId) {
        Log.d("actionByTaskId", "taskId:" + taskId);
        Intent intent;
        switch (taskId) {
            case 1:
                Navigator.startMainActivity(getActivity(), 0);
                break;
            case 2:
                intent = new Intent(getActivity(), WalletHomeAct.class);
                Navigator.startWithIntent(getActivity(), intent);
                break;
            case 3:
                Navigator.startStoreList(getActivity());
                break;
            case 4:
                Navigator.startMainActivity(getActivity(), 1);
                break;
            case 5:
                LoginApi.goLoginAct(getActivity());
                break;
            case 6:
                // Notice flipping stops before the wheel dialog opens; the "start mission
                // animation" intent restarts it.
                stopNoticeFlipping();
                LuckyWheelDialog dia = new LuckyWheelDialog(getActivity());
                dia.show();
                break;
            case 7://观看facebook视频广告
                Logger.error(TAG,"facebook ad video clidk");
                // playRewardVideo ignores the tap while the countdown is running.
                playRewardVideo();
                break;
            case 8:
                intent = new Intent(getActivity(), WalletHomeAct.class);
                Navigator.startWithIntent(getActivity(), intent);
                break;
            case 9:
                intent = new Intent(getActivity(), InviteActivity.class);
                Navigator.startWithIntent(getActivity(), intent);
                break;
            case 10:
                Navigator.startMainActivity(getActivity(), 0);
                break;
            case 11:
                Navigator.startMainActivity(getActivity(), 0);
                break;
            case 12:
                intent = new Intent(getActivity(), ConsumeRewardLotteryActivity.class);
                Navigator.startWithIntent(getActivity(), intent);
                break;
            case 13:
                intent = new Intent(getActivity(), InviteActivity.class);
                intent.putExtra("open_golden_box",1);
                Navigator.startWithIntent(getActivity(), intent);
                break;
            default:
                ToastUtil.show("Not yet open");
                break;
        }

    }

    /**
     * Plays the box animation for 2100 ms, then on the UI thread hides it and applies the reward.
     * Reward type 3 opens a random game, or main tab 0 when no game is returned; type 1 adds gold
     * to the cached contact unless a dialog is already flagged as shown.
     */
    private void showTreasureBoxReward(TreasureBoxResult result) {
        final FrameAnimHelper.FrameAnimator animator = FrameAnimHelper.getInstance(R.array.treasurebox_anim, 10).createAnimator(ivTreasureBox);
        ivTreasureBox.setVisibility(View.VISIBLE);
        animator.start();
        // java.util.Timer fires on its own thread, so the activity is checked there and all view
        // work is posted to the UI thread.
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            public void run() {
                final Activity activity = getActivity();
                if (activity == null) {
                    timer.cancel();
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        // Checked again on the UI thread because the fragment may have detached,
                        // or its views been unbound, during the wait.
                        if (getActivity() == null || ivTreasureBox == null) {
                            timer.cancel();
                            animator.stop();
                            return;
                        }
                        ivTreasureBox.setVisibility(View.GONE);
                        animator.stop();
                        timer.cancel();
                        if(result.getRewardType()==3){
                            RecommendGame game = GameUtil.randomGame();
                            if (game != null) {
                                GameUtil.openGame(getActivity(), game, 5);
                            }else{
                                Navigator.startMainActivity(getActivity(),0);
                            }
                        }else  if(result.getRewardType()==1&&!UserModel.getIsShowDialog()){
                            CloudContact cloudContact= LXApplication.getInstance().getContact2();
                            // rewardGold is parsed as a decimal int and added to both totals: "50"
                            // with a total of 1000 and today 20 gives 1050 and 70.
                            cloudContact.getGoldInfo().setTotal(cloudContact.getGoldInfo().getTotal()+Integer.parseInt(result.getRewardGold()));
                            cloudContact.getGoldInfo().setToday(cloudContact.getGoldInfo().getToday()+Integer.parseInt(result.getRewardGold()));
                            LXApplication.getInstance().updateCloudContact(cloudContact);
                            // This intent tells listeners to refresh the displayed gold.
                            EventBus.getDefault().post(new Intent("com.lanterel.hifun.action.need.updata.gold"));
                            GoldRewardDialog dialog = new GoldRewardDialog(getActivity(),Integer.parseInt(result.getRewardGold()), 12);
                            dialog.show();
                        }
                        // Runs for every reward type, so the task list is refreshed after each
                        // box.
                        MissionListUtil.getInstance().upDataMissionList();
                    }
                });
            }

        };
        timer.schedule(task, 2100);
    }

    /**
     * Events arrive on the main thread, so each branch can touch views directly; an action that
     * matches no branch is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if ("com.lianxi.action.init.mission.success".equals(action)) {
            updateMissionLists();
        }
        if ("com.lanterel.hifun.action.update.my.profile.success".equals(action)) {
            Navigator.setupTopbarLogo(getActivity(), topbar,EventBus.getDefault(), 3);
        }

        // Closing the rewarded video ends the ad flow that playRewardVideo began.
        if("com.lanterel.hifun.reward.video.closed".equals(action)){
            requestAdEnd();
        }

        if("com.lanterel.hifun.sign.status.update".equals(action)){
            Navigator.bindSignStatus(getActivity(), topbar, UserModel.getSignStatus());
        }
        if ("com.lanterel.hifun.action.start.mission.animation".equals(action)) {
            startNoticeFlipping();
        }
    }

    private void playRewardVideo() {
        // The start request is sent before the video loads, and its adCount is what requestAdEnd
        // later sends; it runs even when the limit check then skips loading.
        if (adReady) {
            requestAdStart();
            Logger.error(TAG,"facebook ad go rewardAct");
            AdManager adManager = AdManager.getInstance(getActivity(), "main");
            if (!adManager.isAdLimited(-1, 2)) {
                TCAgent.onEvent(getActivity(), "看视频开宝箱_激励视频广告_请求");
                adManager.loadRewardVideo(101, "", false);
            }
        }
    }

    /**
     * Guarded so that a repeated call does not restart a view that is already flipping.
     */
    public void startNoticeFlipping() {
        if (!noticeView.isFlipping())
            noticeView.startFlipping();
    }

    public void stopNoticeFlipping() {
        if (noticeView.isFlipping())
            noticeView.stopFlipping();
    }
}
