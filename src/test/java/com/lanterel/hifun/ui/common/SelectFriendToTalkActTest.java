package com.lanterel.hifun.ui.common;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import backend.BackendServer;
import backend.Store;
import basic.common.widget.application.LXApplication;

import com.lanterel.hifun.R;
import com.lanterel.hifun.ui.message.ChatCoverDetailAct;
import com.lanterel.hifun.ui.user.People;

import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 'Start a chat' lists the friends (people followed both ways); a tap opens the chat with one.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectFriendToTalkActTest {

    @BeforeClass
    public static void startBackend() {
        BackendServer.shared();
    }

    @Test
    public void aTapOnAFriendOpensTheChat() throws Exception {
        Store.User me = People.signIn("Me");
        Store.User friend = People.person("Friend");
        People.follow(me, friend);
        People.follow(friend, me);

        ActivityController<SelectFriendToTalkAct> controller = Robolectric.buildActivity(SelectFriendToTalkAct.class,
                new Intent(LXApplication.getInstance(), SelectFriendToTalkAct.class)).setup();
        SelectFriendToTalkAct select = controller.get();
        RecyclerView list = select.findViewById(R.id.recyclerView);
        People.idleUntil(() -> People.texts(list, R.id.tv_name).equals(Collections.singletonList("Friend")));
        list.getChildAt(0).performClick();

        Intent chat = shadowOf(select).getNextStartedActivity();
        assertEquals(ChatCoverDetailAct.class.getName(), chat.getComponent().getClassName());
        assertEquals(friend.id, chat.getLongExtra("showAccountId", 0));
        assertTrue(select.isFinishing());
        controller.pause().stop().destroy();
    }
}
