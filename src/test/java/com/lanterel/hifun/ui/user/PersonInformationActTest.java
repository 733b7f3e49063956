/*
 * Opens another user's person page through Navigator, as the app does, after setting up users,
 * plays and follows in the shared backend store through People. It checks the profile fields and
 * the list of games played, the intents for the chat and friend settings, and how the follow
 * button reaches the server and the app's follow list. The last test keeps two pages open at once
 * and checks that following on one leaves the other page pointing at its own person.
 */
package com.lanterel.hifun.ui.user;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import backend.BackendServer;
import backend.Store;
import basic.common.login.LoginAccount;
import basic.common.model.CloudContact;

import com.lanterel.hifun.R;
import com.lanterel.hifun.api.Navigator;
import com.lanterel.hifun.presenter.user.ContactsListUtil;
import com.lanterel.hifun.ui.message.ChatCoverDetailAct;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static basic.common.login.LoginAccount.idleUntil;
import static com.lanterel.hifun.ui.user.People.person;
import static com.lanterel.hifun.ui.user.People.store;
import static com.lanterel.hifun.ui.user.People.texts;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A person's page shows their profile and the games they played, opens the chat and their
 * settings, and follows and unfollows them.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonInformationActTest {

    @BeforeClass
    public static void startBackend() {
        BackendServer.shared();
    }

    @Test
    public void showsThePersonAndTheGamesTheyPlayedAndOpensTheChatAndTheirSettings() throws Exception {
        // The signed-in viewer; the page shown belongs to Ann, another user.
        People.signIn("Me");
        Store.User ann = person("Ann Page");
        // Three plays, game 2 twice and game 1 once, give one row per game: game 2 with "2", then
        // game 1 with "1".
        played(ann, 2);
        played(ann, 1);
        played(ann, 2);

        PersonInformationAct page = People.open(PersonInformationAct.class,
                from -> Navigator.startPersonInformation(from, ann.id));
        TextView name = page.findViewById(R.id.tv_name);
        idleUntil(() -> name.getText().toString().equals("Ann Page"));
        // The ID label uses a full-width colon before the number.
        assertEquals("ID：" + ann.id, ((TextView) page.findViewById(R.id.tv_id)).getText().toString());
        assertEquals("Follow", ((TextView) page.findViewById(R.id.tv_follow)).getText().toString());
        RecyclerView games = page.findViewById(R.id.rv_list);
        // texts lays the list out first; the wait holds until both rows exist.
        idleUntil(() -> texts(games, R.id.tv_name).size() == 2);
        // The expected names are looked up in the store's games by the same ids the plays use.
        assertEquals(asList(store().games.get(2).name, store().games.get(1).name), texts(games, R.id.tv_name));
        assertEquals(asList("2", "1"), texts(games, R.id.tv_num));

        page.findViewById(R.id.tv_message).performClick();
        Intent chat = LoginAccount.nextStarted();
        assertEquals(ChatCoverDetailAct.class.getName(), chat.getComponent().getClassName());
        // The chat intent carries the person's id under "showAccountId".
        assertEquals(ann.id, chat.getLongExtra("showAccountId", 0));

        People.tapRight(page);
        Intent settings = LoginAccount.nextStarted();
        assertEquals(SettingFriendAct.class.getName(), settings.getComponent().getClassName());
        // Settings receives the whole CloudContact as a serializable extra, checked here by its
        // id.
        assertEquals(ann.id, ((CloudContact) settings.getSerializableExtra("showCloudContact")).getId());
    }

    @Test
    public void theFollowButtonFollowsAndUnfollows() throws Exception {
        Store.User me = People.signIn("Me");
        Store.User ann = person("Ann Follow");
        PersonInformationAct page = People.open(PersonInformationAct.class,
                from -> Navigator.startPersonInformation(from, ann.id));
        TextView follow = page.findViewById(R.id.tv_follow);
        idleUntil(() -> follow.getText().toString().equals("Follow"));

        // The label changes only after the server answers; then both the store and
        // ContactsListUtil's follow data must include Ann.
        follow.performClick();
        idleUntil(() -> follow.getText().toString().equals("Followed"));
        assertTrue(store().follows(me.id, ann.id));
        // the contacts' lists heard of it
        assertTrue(followed(ann));

        // A second tap unfollows, and the store and the follow data both drop Ann again.
        follow.performClick();
        idleUntil(() -> follow.getText().toString().equals("Follow"));
        assertFalse(store().follows(me.id, ann.id));
        assertFalse(followed(ann));
    }

    @Test
    public void followingSomeoneElseOnAnotherPageLeavesThisPagesPerson() throws Exception {
        People.signIn("Me");
        Store.User ann = person("Ann Stays");
        Store.User bob = person("Bob Other");
        PersonInformationAct annPage = People.open(PersonInformationAct.class,
                from -> Navigator.startPersonInformation(from, ann.id));
        idleUntil(() -> ((TextView) annPage.findViewById(R.id.tv_name)).getText().toString().equals("Ann Stays"));
        // Bob's page is opened while Ann's page is still alive.
        PersonInformationAct bobPage = People.open(PersonInformationAct.class,
                from -> Navigator.startPersonInformation(from, bob.id));
        TextView follow = bobPage.findViewById(R.id.tv_follow);
        idleUntil(() -> follow.getText().toString().equals("Follow"));

        follow.performClick();
        idleUntil(() -> follow.getText().toString().equals("Followed"));
        // After Bob is followed, Ann's right button must still open the settings for Ann and not
        // for Bob.
        People.tapRight(annPage);
        Intent settings = LoginAccount.nextStarted();
        assertEquals(SettingFriendAct.class.getName(), settings.getComponent().getClassName());
        assertEquals(ann.id, ((CloudContact) settings.getSerializableExtra("showCloudContact")).getId());
    }

    /**
     * Adds a finished play 60 long with a fresh id from nextId, recording both the user and the
     * game.
     */
    private static void played(Store.User user, int gameId) {
        synchronized (store()) {
            Store.Play play = new Store.Play();
            play.id = store().nextId();
            play.uid = user.id;
            play.gameId = gameId;
            play.start = Store.now() - 60;
            play.end = Store.now();
            store().plays.add(play);
        }
    }

    /**
     * Scans the app's follow data by id; an empty list gives false.
     */
    private static boolean followed(Store.User user) {
        for (CloudContact contact : ContactsListUtil.getInstance().getFollowData()) {
            if (contact.getId() == user.id) return true;
        }
        return false;
    }
}
