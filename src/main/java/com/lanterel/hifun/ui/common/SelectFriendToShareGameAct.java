package com.lanterel.hifun.ui.common;

import android.content.Intent;
import android.view.View;

import basic.common.model.CloudContact;
import basic.common.share.ShareConfig;
import basic.common.share.ShareHelper;
import basic.common.share.ShareReporter;
import basic.common.util.ToastUtil;
import basic.common.widget.activity.AbsPersonListActivity;
import basic.common.widget.view.Topbar;

import com.google.gson.Gson;
import com.lanterel.hifun.R;
import com.lanterel.hifun.im.ImMessageSender;
import com.lanterel.hifun.model.game.RecommendGame;
import com.lanterel.hifun.presenter.user.ContactsListUtil;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 选择好友分享游戏 (extras "gameData", "shareActionType" from Navigator.startSelectFriendToShareGame):
 * a tap on a friend sends the game card to the friend's chat, as the chat sends it (a custom
 * element holding the game as JSON, the server told as for the chat's game card); the top bar
 * shares the game's link instead.
 */
public class SelectFriendToShareGameAct extends AbsPersonListActivity<CloudContact> {

    private RecommendGame game;
    private int shareActionType;
    private final ArrayList<CloudContact> friends = new ArrayList<>();

    @Override
    protected void initViews() {
        game = (RecommendGame) getIntent().getSerializableExtra("gameData");
        shareActionType = getIntent().getIntExtra("shareActionType", 0);
        eventBus.register(this);
        friends.addAll(ContactsListUtil.getInstance().getFriendData());
        ContactsListUtil.getInstance().getFriendsList();
    }

    @Override
    protected void initTopbar(Topbar topbar) {
        topbar.setTitle(getString(R.string.game_share_select_friend));
        topbar.setRightText(getString(R.string.game_share_link), 4);
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onBackClick(View view) {
                finish();
            }

            @Override
            public void onRightClick(View view) {
                ShareHelper.share(activity, ShareConfig.buildGameShareUrl(game, 4), game.getName());
            }
        });
    }

    @Override
    protected ArrayList<CloudContact> getDataList() {
        return friends;
    }

    @Override
    protected void onModelClicked(CloudContact friend) {
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(new Gson().toJson(game).getBytes());
        elem.setDesc("Sharing game");
        TIMMessage message = new TIMMessage();
        message.addElement(elem);
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, String.valueOf(friend.getId()))
                .sendMessage(message, new TIMValueCallBack<TIMMessage>() {
                    @Override
                    public void onError(int code, String desc) {
                        ToastUtil.show(desc);
                    }

                    @Override
                    public void onSuccess(TIMMessage sent) {
                        ImMessageSender.notifyReceiver(friend.getId(), 16, getString(R.string.summary_game));
                        ShareReporter.reportShare(shareActionType, game.getId(), 0, friend.getId(), 1);
                        ToastUtil.show(R.string.game_share_sent);
                        finish();
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Intent intent) {
        if ("com.lanterel.hifun.action.update.friends.list.success".equals(intent.getAction())) {
            friends.clear();
            friends.addAll(ContactsListUtil.getInstance().getFriendData());
            refreshData();
        }
    }

    @Override
    public void onDestroyed() {
        eventBus.unregister(this);
    }
}
