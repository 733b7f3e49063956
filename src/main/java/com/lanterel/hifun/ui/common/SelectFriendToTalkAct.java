package com.lanterel.hifun.ui.common;

import android.content.Intent;
import android.view.View;

import basic.common.model.CloudContact;
import basic.common.widget.activity.AbsPersonListActivity;
import basic.common.widget.view.Topbar;

import com.lanterel.hifun.R;
import com.lanterel.hifun.api.Navigator;
import com.lanterel.hifun.presenter.user.ContactsListUtil;
import com.tencent.imsdk.TIMConversationType;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 选择好友聊天 (the messages tab's popup, 'start a chat'): the friends (imMsg/contactList/); a tap
 * on one opens the chat with them.
 */
public class SelectFriendToTalkAct extends AbsPersonListActivity<CloudContact> {

    private final ArrayList<CloudContact> friends = new ArrayList<>();

    @Override
    protected void initViews() {
        eventBus.register(this);
        friends.addAll(ContactsListUtil.getInstance().getFriendData());
        ContactsListUtil.getInstance().getFriendsList();
    }

    @Override
    protected void initTopbar(Topbar topbar) {
        topbar.setTitle(getString(R.string.message_start_chat));
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onBackClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected ArrayList<CloudContact> getDataList() {
        return friends;
    }

    @Override
    protected void onModelClicked(CloudContact friend) {
        Navigator.startChatCoverDetail(activity, friend.getId(), TIMConversationType.C2C);
        finish();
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
