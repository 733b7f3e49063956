/*
 * Static helpers that open app screens, build parts of a Topbar, and post events on an EventBus.
 * Most start methods create an explicit Intent, add extras and go through startActivityWithAnim
 * from ActivityTransitionUtil. The edit and camera screens use startActivityForResultWithAnim
 * instead, and startMainActivity calls context.startActivity directly. setupTopbarSign24 fills
 * Topbar container 4 and setupTopbarLogo fills container 1: each clears the slot, inflates a
 * layout into it and wires taps back to methods here. bindSignStatus later finds its red dot
 * inside the sign layout. The post methods send Intents whose action strings tell subscribers
 * which event occurred.
 */
package com.lanterel.hifun.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import basic.common.camera.activity.CameraActivity;
import basic.common.log.Logger;
import basic.common.login.LoginApi;
import basic.common.login.UserAgreementAct;
import basic.common.model.CloudContact;
import basic.common.util.ActivityTransitionUtil;
import basic.common.util.ImageLoader2;
import basic.common.util.StringUtils;
import basic.common.widget.activity.EditActivity;
import basic.common.widget.application.LXApplication;
import basic.common.widget.view.CusCongratulationsDialog;
import basic.common.widget.view.LXContactLogo;
import basic.common.widget.view.Topbar;

import com.lanterel.hifun.R;
import com.lanterel.hifun.model.game.RecommendGame;
import com.lanterel.hifun.model.manager.UserModel;
import com.lanterel.hifun.model.message.CustomMessageWithdrawNotication;
import com.lanterel.hifun.model.mission.SignStatus;
import com.lanterel.hifun.presenter.user.ContactsListUtil;
import com.lanterel.hifun.ui.common.BlackListAct;
import com.lanterel.hifun.ui.common.CopyrightIntroductionsAct;
import com.lanterel.hifun.ui.common.FeedBackAct;
import com.lanterel.hifun.ui.common.HelpFeedBackAct;
import com.lanterel.hifun.ui.common.MainActivity;
import com.lanterel.hifun.ui.common.SelectFriendToShareGameAct;
import com.lanterel.hifun.ui.common.Sign24Act;
import com.lanterel.hifun.ui.common.TestButtonAct;
import com.lanterel.hifun.ui.common.WithdrawPasswordAct;
import com.lanterel.hifun.ui.message.ChatCoverDetailAct;
import com.lanterel.hifun.ui.message.ContactActivity;
import com.lanterel.hifun.ui.message.CustomWithdrawNoticationDetailsAct;
import com.lanterel.hifun.ui.mine.MyPropActivity;
import com.lanterel.hifun.ui.user.EditProfilAct;
import com.lanterel.hifun.ui.user.PersonInformationAct;
import com.lanterel.hifun.ui.user.SettingAboutAct;
import com.lanterel.hifun.ui.user.SettingAct;
import com.lanterel.hifun.ui.user.SettingFriendAct;
import com.lanterel.hifun.ui.user.SettingPrivacyAct;
import com.lanterel.hifun.ui.user.StoreListAct;
import com.lanterel.hifun.ui.user.WithdrawIntroductionsAct;
import com.tencent.imsdk.TIMConversationType;
import com.tendcloud.tenddata.TCAgent;

import org.greenrobot.eventbus.EventBus;

/**
 * 页面跳转工具类
 */
public class Navigator extends ActivityTransitionUtil {

    /**
     * 个人信息页面
     */
    public static void startPersonInformation(Context context, long showAccountId) {
        // Delegates with an empty source string, which then reaches startType 0 through the next
        // overload.
        startPersonInformation(context, showAccountId, "");
    }

    /**
     * 个人信息页面
     */
    public static void startPersonInformation(Context context, long showAccountId, String source) {
        startPersonInformation(context, showAccountId, source, 0);
    }

    /**
     * 个人信息页面
     */
    public static void startPersonInformation(Context context, long showAccountId, String source, int startType) {
        Intent intent = new Intent(context, PersonInformationAct.class);
        // Puts only showAccountId and source into the intent before starting the page.
        intent.putExtra("showAccountId", showAccountId);
        intent.putExtra("source", source);
        startActivityWithAnim(context, intent);
    }

    /**
     * 编辑个人资料
     */
    public static void startEditProfile(Context context, long accountId) {
        Intent intent = new Intent(context, EditProfilAct.class);
        intent.putExtra("accountId", accountId);
        startActivityWithAnim(context, intent);
    }

    /**
     * 好友设置
     */
    public static void startFriendSettings(Context context, CloudContact showCloudContact, boolean isClose) {
        // With a null context or contact, nothing is started and only a log line is written.
        if (context != null && showCloudContact != null) {
            Intent intent = new Intent(context, SettingFriendAct.class);
            intent.putExtra("showCloudContact", showCloudContact);
            intent.putExtra("isChat", isClose);//true：是聊天进来的 false：其他
            startActivityWithAnim(context, intent);
        } else {
            Logger.log(context, "Invalid showCloudContact");
        }
    }

    /**
     * 编辑文本界面
     */
    public static void startEditActivity(Context activity, int requestCode, int showType,
                                         int textCount, String tip, String title, String defText, String hintBorder, String title_right) {
        // Fills in mType as 1 for the "showtype" extra and keeps every other argument unchanged.
        startEditActivity(activity, requestCode, showType, textCount, tip, title, defText, hintBorder, title_right, 1);
    }

    /**
     * 编辑文本界面
     */
    public static void startEditActivity(Context activity, int requestCode, int showType,
                                         int textCount, String tip, String title, String defText, String hintBorder, String title_right,
                                         int mType) {
        Intent subItent = new Intent();
        // The placeholder text "Not filled" turns into an empty default so the editor starts
        // blank. Any other value, null included, is passed unchanged.
        subItent.putExtra("default_value", !StringUtils.isEmpty(defText) && defText.equals("Not filled") ? "" : defText);
        subItent.putExtra("title", title);
        // Tip and hint border are put in only when non-empty, so the editor sees them as absent
        // rather than as empty strings.
        if (!TextUtils.isEmpty(tip)) {
            subItent.putExtra(EditActivity.EXTRA_TIP, tip);
        }
        if (!TextUtils.isEmpty(hintBorder)) {
            subItent.putExtra(EditActivity.EXTRA_HINT_BORDER, hintBorder);
        }
        subItent.putExtra("right_text", title_right);
        // Two similar keys carry different values: "mode" holds showType, while "showtype" holds
        // mType.
        subItent.putExtra("mode", showType);
        subItent.putExtra("count_limit", textCount);
        subItent.putExtra("showtype", mType);
        startEditActivityForResult(activity, subItent, requestCode);
    }

    /**
     * 编辑文本界面
     */
    public static void startEditActivity(Context activity, int requestCode, int showType,
                                         int textCount, String tip, String title, String defText) {
        // Passes a null hint border, so that extra is left out, and an empty string for the
        // right-hand title text.
        startEditActivity(activity, requestCode, showType, textCount, tip, title, defText, null, "");
    }

    /**
     * 编辑文本界面
     */
    public static void startEditActivityForResult(Context context, Intent subItent, int requestCode) {
        Intent intent = new Intent(context, EditActivity.class);
        // With a null subItent, the editor opens with no extras at all.
        if (subItent != null) {
            intent.putExtras(subItent);
        }
        // context must be an Activity, or the cast throws before anything starts.
        startActivityForResultWithAnim((Activity) context, intent, requestCode);
    }

    /**
     * 设置页面
     */
    public static void startSettings(Context context) {
        Intent intent = new Intent(context, SettingAct.class);
        startActivityWithAnim(context, intent);
    }

    /**
     * 用户协议页面
     */
    public static void startUserAgreement(Context context) {
        Intent intent = new Intent(context, UserAgreementAct.class);
        startActivityWithAnim(context, intent);
    }

    /**
     * 帮助和反馈页面
     */
    public static void startHelpFeedBack(Context context) {
        Intent intent = new Intent(context, HelpFeedBackAct.class);
        startActivityWithAnim(context, intent);
    }

    /**
     * 版权说明页面
     */
    public static void startCopyrightIntroductions(Context context) {
        Intent intent = new Intent(context, CopyrightIntroductionsAct.class);
        startActivityWithAnim(context, intent);
    }

    /**
     * 设置提现密码页面
     */
    public static void startWithdrawPassword(Context context) {
        Intent intent = new Intent(context, WithdrawPasswordAct.class);
        startActivityWithAnim(context, intent);
    }

    /**
     * 提现问题页面
     */
    public static void startWithdrawDescription(Context context) {
        Intent intent = new Intent(context, WithdrawIntroductionsAct.class);
        startActivityWithAnim(context, intent);
    }

    /**
     * 打开intent指定的页面
     */
    public static void startActivity(Context context, Intent intent) {
        // Same behaviour as startWithIntent: both forward the caller's intent unchanged to the
        // animated start.
        startActivityWithAnim(context, intent);
    }

    /**
     * 打开intent指定的页面
     */
    public static void startWithIntent(Context context, Intent intent) {
        startActivityWithAnim(context, intent);
    }

    /**
     * 提现通知详情页面
     */
    public static void startWithdrawNotificationDetails(Context context, CustomMessageWithdrawNotication withdrawNotication) {
        Intent intent = new Intent(context, CustomWithdrawNoticationDetailsAct.class);
        intent.putExtra("withdrawNotication", withdrawNotication);
        startActivityWithAnim(context, intent);
    }

    /**
     * 测试按钮页面
     */
    public static void startTestButton(Context context) {
        Intent intent = new Intent(context, TestButtonAct.class);
        startActivityWithAnim(context, intent);
    }

    /**
     * 关于页面
     */
    public static void startSettingAbout(Context context) {
        Intent intent = new Intent(context, SettingAboutAct.class);
        startActivityWithAnim(context, intent);
    }

    /**
     * 隐私设置页面
     */
    public static void startSettingPrivacy(Context context) {
        Intent intent = new Intent(context, SettingPrivacyAct.class);
        startActivityWithAnim(context, intent);
    }

    /**
     * 黑名单列表页面
     */
    public static void startBlackList(Context context) {
        Intent intent = new Intent(context, BlackListAct.class);
        startActivityWithAnim(context, intent);
    }

    /**
     * 商店列表
     */
    public static void startStoreList(Context context) {
        Intent intent = new Intent(context, StoreListAct.class);
        startActivityWithAnim(context, intent);
    }

    /**
     * 反馈页面
     */
    public static void startFeedBack(Context context) {
        Intent intent = new Intent(context, FeedBackAct.class);
        startActivityWithAnim(context, intent);
    }

    /**
     * 通讯录页面
     */
    public static void startContacts(Context context) {
        Intent intent = new Intent(context, ContactActivity.class);
        startActivityWithAnim(context, intent);
    }

    /**
     * 我的道具列表
     */
    public static void startMyProp(Context context) {
        Intent intent = new Intent(context, MyPropActivity.class);
        startActivityWithAnim(context, intent);
    }

    /**
     * 选择好友分享游戏页面
     */
    public static void startSelectFriendToShareGame(Context context, RecommendGame gameData, int shareActionType) {
        Intent intent = new Intent(context, SelectFriendToShareGameAct.class);
        intent.putExtra("gameData", gameData);
        intent.putExtra("shareActionType", shareActionType);
        startActivityWithAnim(context, intent);
    }


    /**
     * 聊天封面页面
     */
    public static void startChatCoverDetail(Context context, long showAccountId, TIMConversationType type) {
        Intent intent = new Intent(context, ChatCoverDetailAct.class);
        intent.putExtra("showAccountId", showAccountId);
        intent.putExtra("type", type);
        startActivityWithAnim(context, intent);
    }

    /**
     * 签到页面
     */
    public static void startSign24(Context context) {
        Intent intent = new Intent(context, Sign24Act.class);
        startActivityWithAnim(context, intent);
    }

    /**
     * 聊天封面页面
     */
    public static void startChatCoverDetail(Context context, String showAccountId, TIMConversationType type) {
        try {
            // Long.parseLong throws NumberFormatException for null or non-numeric text. The catch
            // then logs a message asking the user to upgrade, and no page opens.
            startChatCoverDetail(context, Long.parseLong(showAccountId), type);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log(context, "请升级到新版本查看");
        }
    }

    public static void bindEventBus(EventBus mEventBus){

    }

    public static void bindSignStatus(Context context, Topbar mTopbar, SignStatus signStatus){
        // All three arguments must be non-null. Container 4 must already hold the layout from
        // setupTopbarSign24; otherwise findViewById returns null and nothing changes.
        if (context != null && mTopbar != null && signStatus != null) {
            // The red point on the sign-in entry asks for the current hour's sign-in.
            View point = mTopbar.getContainer(4).findViewById(R.id.iv_sign_point);
            if (point != null) {
                // A status value of 1 hides the dot; any other value shows it.
                point.setVisibility(signStatus.getHourSign() == 1 ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * 设置顶部签到条的栏内容
     */
    public static void setupTopbarSign24(Context context, final Topbar mTopbar, EventBus mEventBus) {
        if (context != null && mTopbar != null) {
            // Container 4 is cleared first, so repeated calls replace the sign entry instead of
            // stacking copies.
            ViewGroup view = mTopbar.getContainer(4);
            view.removeAllViews();
            RelativeLayout rl_collect = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.view_topbar_sign_24_right, null);
            view.addView(rl_collect);
            // Because the inflate used a null root, these params come from addView and are
            // generated by the container. The cast needs that container to produce RelativeLayout
            // params.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_collect.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            rl_collect.setLayoutParams(layoutParams);
            rl_collect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records the analytics event before opening the sign-in page, on every tap.
                    TCAgent.onEvent(context, "首页_点击签到按钮_点击次数");
                    Navigator.startSign24(context);
                }
            });
            // The red dot starts from the status held by UserModel. Call bindSignStatus again
            // after that status changes.
            bindSignStatus(context, mTopbar, UserModel.getSignStatus());
        }
    }

    /**
     * 设置顶部logo和钱数
     */
    public static void setupTopbarLogo(Context context, final Topbar mTopbar, EventBus mEventBus, final int tab) {
        if (context != null && mTopbar != null) {
            // Uses container 1 and clears it first, as the sign setup does with container 4.
            ViewGroup view = mTopbar.getContainer(1);
            view.removeAllViews();
            final RelativeLayout rl_collect = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.view_logo_common_left, null);
            view.addView(rl_collect);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_collect.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            rl_collect.setLayoutParams(layoutParams);
            final LinearLayout ll_before = (LinearLayout) rl_collect.findViewById(R.id.ll_before);
            final LinearLayout ll_after = (LinearLayout) rl_collect.findViewById(R.id.ll_after);
            final LXContactLogo logo = (LXContactLogo) rl_collect.findViewById(R.id.logo);
            final TextView tvToken = (TextView) rl_collect.findViewById(R.id.tv_token);
            final TextView tvName = (TextView) rl_collect.findViewById(R.id.tv_name);
            final TextView tvMoney = (TextView) rl_collect.findViewById(R.id.tv_money);
            // On tab 3 the tap opens the user's own profile, after a login check. On any other tab
            // it calls startMainActivity(context, 3), which selects rbMine.
            logo.setmClickListener(new LXContactLogo.ClickListener() {
                @Override
                public void onClick2() {
                    Navigator.bindEventBus(mEventBus);
                    if (tab == 3) {
                        // When goLoginIfNeeded returns true, the method returns here and the
                        // profile page is not opened.
                        if (LoginApi.goLoginIfNeeded(context)) {
                            return;
                        }
                        Navigator.startPersonInformation(context, LXApplication.getInstance().getAccountId());
                    } else {
                        Navigator.startMainActivity(context, 3);
                    }
                }
            });
            // A guest's logo is never bound, so LXContactLogo installs no tap: the tap reaches the
            // listener from here
            logo.setOnClickListener(v -> logo.getmClickListener().onClick2());
            // A guest shows the default tourist image; otherwise the logo is bound to the
            // current contact's id and avatar.
            if (LXApplication.getInstance().isGuest()) {
                ImageLoader2.getInstance().loadResource(context, logo.getLogo(), R.mipmap.default_tourist);
            }else{
                logo.bind(LXApplication.getInstance().getContact2().getId(),LXApplication.getInstance().getContact2().getLogo());
            }
            // Only the "after" block is shown; the "before" block stays hidden in every case.
            ll_before.setVisibility(View.GONE);
            ll_after.setVisibility(View.VISIBLE);
            // getContact2 is read for guests as well, so both it and getGoldInfo must be non-null
            // here.
            CloudContact contact = LXApplication.getInstance().getContact2();
            long token = contact.getGoldInfo().getTotal();
            String moneyYuan = "0.00";
            tvName.setText(contact.getName());
            tvToken.setText(StringUtils.formatCount(token) + "");
            // Fewer than 100 tokens always shows "0.00元". For example, 99 tokens gives 99 < 100
            // and skips the conversion.
            if (token < 100) {
                tvMoney.setText(moneyYuan + "元");
            } else {
                // The yuan amount is tokens divided by 10000, then cut to two decimals without
                // rounding. For example, 12399 gives 1.2399, which becomes "1.23".
                double money = token / (double) 10000;
                try {
                    // 保留两位小数
                    if (Double.toString(money).length() > Double.toString(money).indexOf(".") + 2) {
                        // Keeps two digits after the point, e.g. "1.2345" becomes "1.23"; a string
                        // with fewer decimals, like "1.5" or "15.0", takes the other branch.
                        moneyYuan = Double.toString(money).substring(0, Double.toString(money).indexOf(".") + 3);
                    } else {
                        // Pads short decimals with zeros before cutting. For example, 150000
                        // tokens gives 15.0, then "15.00000", then "15.00".
                        moneyYuan = Double.toString(money) + "0000";
                        moneyYuan = moneyYuan.substring(0, moneyYuan.indexOf(".") + 3);
                    }
                } catch (Exception e) {
                    // If the string handling throws, moneyYuan keeps whatever value it held at
                    // that moment and is still shown.
                    e.printStackTrace();
                }
                tvMoney.setText("约 " + moneyYuan + " 元");
                // Only balances of 100 tokens or more make the money text open the store list.
                tvMoney.setOnClickListener(view1 -> {
                    startStoreList(context);
                });
            }

        }
    }


    public static void startMainActivity(Context context, int tag) {
        // The default is rbGame, so any tag outside 0 to 3 opens the game tab. For example, tag 7
        // matches no case and keeps rbGame.
        int id = R.id.rbGame;
        switch (tag) {
            case 0://游戏
                id = R.id.rbGame;
                break;
            case 1://消息
                id = R.id.rbMessage;
                break;
            case 2://任务
                id = R.id.rbMission;
                break;
            case 3://我的
                id = R.id.rbMine;
                break;
        }
        Intent intent = new Intent(context, MainActivity.class);
        // The "tab" extra carries a radio button view id, not the 0 to 3 index.
        intent.putExtra("tab", id);
        // Starts MainActivity directly, without the transition animation the other start methods
        // use.
        context.startActivity(intent);
    }

    /**
     * 显示祝贺对话框
     */
    public static void showCongratulationsDialog(Context context) {

        CusCongratulationsDialog dialog = new CusCongratulationsDialog(context);
        dialog.setListener(new CusCongratulationsDialog.CongratulationsListener() {
            @Override
            public void onConfirm() {

            }
        });
        // The dialog is shown at once with the context given, so that context must be able to host
        // a dialog.
        dialog.show();
    }

    public static void startCamera(Context context, int mode, int requestCode) {
        Intent intent = new Intent(context, CameraActivity.class);
        // The mode is passed through unchanged. context must be an Activity for the
        // result-returning start to cast.
        intent.putExtra("mode", mode);
        startActivityForResultWithAnim((Activity) context, intent, requestCode);
    }

    // Event Bus
    private static final String ACTION_UPDATE_COLLECT_GAME_LIST = "com.lanterel.hifun.action.update.collect.game.list";//收藏的游戏有更新
    /**
     * These action strings are the Intent actions posted below. A subscriber tells events apart by
     * comparing the action against the same text.
     */
    private static final String ACTION_UPDATE_MY_PROFILE_SUCCESS = "com.lanterel.hifun.action.update.my.profile.success";//更新个人资料成功
    private static final String ACTION_UPDATE_MY_PROFILE_NEED = "com.lanterel.hifun.action.update.my.profile.need";//需要更新个人资料
    private static final String ACTION_UPDATE_FOLLOW_PERSON_SUCCESS = "com.lanterel.hifun.action.update.follow.person.success";//关注好友成功
    private static final String ACTION_UPDATE_BLACK_PERSON_SUCCESS = "com.lanterel.hifun.action.update.black.person.success";//拉黑成功
    private static final String ACTION_UPDATE_BOTHEY_SET_PERSON_SUCCESS = "com.lanterel.hifun.action.update.Bother.set.person.success";//免打扰变化

    public static void postCollectGameListUpdate(EventBus mEventBus) {
        // Each event is a new Intent with only an action, posted on the bus the caller supplies,
        // which must be non-null.
        Intent event = new Intent(ACTION_UPDATE_COLLECT_GAME_LIST);
        mEventBus.post(event);
    }

    public static void postMyProfileSuccess(EventBus mEventBus) {
        Intent event = new Intent(ACTION_UPDATE_MY_PROFILE_SUCCESS);
        mEventBus.post(event);
    }

    public static void postMyProfileNeed(EventBus mEventBus) {
        Intent event = new Intent(ACTION_UPDATE_MY_PROFILE_NEED);
        mEventBus.post(event);
    }

    public static void postFollowPersonSuccess(EventBus mEventBus, CloudContact cloudContact) {
        Intent event = new Intent(ACTION_UPDATE_FOLLOW_PERSON_SUCCESS);
        // Follow, black and bother events all carry the contact under the same "showContact" key.
        event.putExtra("showContact", cloudContact);
        mEventBus.post(event);
        // Follow is the only event here that also updates the ContactsListUtil singleton after
        // posting. The black and bother posts leave it unchanged.
        ContactsListUtil.getInstance().upFollowPerson(cloudContact);
    }
    public static void postBlackPersonSuccess(EventBus mEventBus, CloudContact cloudContact) {
        Intent event = new Intent(ACTION_UPDATE_BLACK_PERSON_SUCCESS);
        event.putExtra("showContact", cloudContact);
        mEventBus.post(event);
    }
    public static void postBotherSetPersonSuccess(EventBus mEventBus, CloudContact cloudContact) {
        Intent event = new Intent(ACTION_UPDATE_BOTHEY_SET_PERSON_SUCCESS);
        event.putExtra("showContact", cloudContact);
        mEventBus.post(event);
    }
}
