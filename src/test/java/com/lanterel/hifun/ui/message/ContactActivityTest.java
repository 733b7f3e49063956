/*
 * Checks the three contact tabs built from follow relations in the backend Store. Mutual follows
 * make friends, and one-way follows appear under followed or fans. Each test signs in, sets up
 * follows, opens the contacts page, and reads each tab's RecyclerView through the fragment that
 * the pager adapter returns. The second test covers ordering by initial with Latin, Chinese and
 * digit-led names, and reads the side bar by sliding synthetic touches down it. ContactsListUtil
 * is a shared singleton, so its three lists are cleared before every test.
 */
package com.lanterel.hifun.ui.message;

import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import backend.BackendServer;
import backend.Store;
import basic.common.widget.view.sidebar.OnTouchingLetterChangedListener;
import basic.common.widget.view.sidebar.SideBar;

import com.lanterel.hifun.R;
import com.lanterel.hifun.api.Navigator;
import com.lanterel.hifun.presenter.user.ContactsListUtil;
import com.lanterel.hifun.ui.user.People;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static basic.common.login.LoginAccount.idleUntil;
import static com.lanterel.hifun.ui.user.People.follow;
import static com.lanterel.hifun.ui.user.People.person;
import static com.lanterel.hifun.ui.user.People.texts;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

/**
 * The contacts: friends (who follow each other), the people followed and the fans, each in its
 * tab from the backend stand-in, grouped and indexed by the pinyin initial of their names, and
 * searched by name or pinyin.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactActivityTest {

    @BeforeClass
    public static void startBackend() {
        BackendServer.shared();
    }

    @Before
    public void forgetTheListsOfEarlierUsers() {
        // The lists live in a singleton that outlasts each test; without clearing them, a tab
        // could show people of a user signed in by an earlier test.
        ContactsListUtil.getInstance().getFriendData().clear();
        ContactsListUtil.getInstance().getFollowData().clear();
        ContactsListUtil.getInstance().getFansData().clear();
    }

    @Test
    public void theTabsListFriendsFollowedAndFansWithPeopleToFollowUnderAShortFriendList() throws Exception {
        Store.User me = People.signIn("Me");
        Store.User friend = person("Chen Friend");
        // Follows in both directions make a friend. The friend then also counts as followed and as
        // a fan, as the later tab assertions expect.
        follow(me, friend);
        follow(friend, me);
        follow(me, person("Bob Followed"));
        // Two more people: one the user follows one way, and one who follows the user one way.
        follow(person("Dana Fan"), me);

        ContactActivity contacts = People.open(ContactActivity.class, Navigator::startContacts);
        RecyclerView friends = list(contacts, 0);
        // Waits for exactly one friend row before reading its name and section letter.
        idleUntil(() -> texts(friends, R.id.tv_name).size() == 1);
        assertEquals(asList("Chen Friend"), texts(friends, R.id.tv_name));
        assertEquals(asList("C"), texts(friends, R.id.tv_top_char));
        // fewer than five friends: the people to follow show under them, as the stand-in lists them
        RecyclerView recommended = contacts.findViewById(R.id.rv_recommend);
        // Exactly five recommendations are expected, but only the first four names are compared.
        idleUntil(() -> recommended.getAdapter().getItemCount() == 5);
        assertEquals(asList("Alice", "Bob", "Chen", "Dana"), texts(recommended, R.id.name).subList(0, 4));

        ((ViewPager) contacts.findViewById(R.id.viewPager)).setCurrentItem(1);
        // The pager is switched first so the followed tab loads before its list is looked up.
        RecyclerView followed = list(contacts, 1);
        idleUntil(() -> texts(followed, R.id.tv_name).size() == 2);
        // Followed holds the one-way followed person and the friend, ordered by initial: B before
        // C.
        assertEquals(asList("Bob Followed", "Chen Friend"), texts(followed, R.id.tv_name));

        ((ViewPager) contacts.findViewById(R.id.viewPager)).setCurrentItem(2);
        RecyclerView fans = list(contacts, 2);
        idleUntil(() -> texts(fans, R.id.tv_name).size() == 2);
        // Fans holds the friend and the one-way fan, and each row here shows its own section
        // letter, C and D.
        assertEquals(asList("Chen Friend", "Dana Fan"), texts(fans, R.id.tv_name));
        assertEquals(asList("C", "D"), texts(fans, R.id.tv_top_char));
    }

    @Test
    public void friendsAreGroupedByThePinyinInitialOfTheirNamesAndIndexedByIt() throws Exception {
        Store.User me = People.signIn("Me");
        // A mix of Latin, Chinese and digit-led names, each made a mutual follow so all five land
        // in the friends tab.
        for (String name : new String[]{"王芳", "Amy", "李娜", "9 Lives", "张伟"}) {
            Store.User friend = person(name);
            follow(me, friend);
            follow(friend, me);
        }

        ContactActivity contacts = People.open(ContactActivity.class, Navigator::startContacts);
        RecyclerView friends = list(contacts, 0);
        idleUntil(() -> texts(friends, R.id.tv_name).size() == 5);
        // Rows are ordered by section letter. The Chinese names sort under their pinyin initials
        // L, W and Z, and the digit-led name goes last under '#'.
        assertEquals(asList("Amy", "李娜", "王芳", "张伟", "9 Lives"), texts(friends, R.id.tv_name));
        assertEquals(asList("A", "L", "W", "Z", "#"), texts(friends, R.id.tv_top_char));
        // The side bar lists only the letters in use, in the same order as the sections.
        assertEquals(asList("A", "L", "W", "Z", "#"), sideBarLetters(contacts));

        // the search keeps those whose name or its pinyin holds the text
        ((EditText) tab(contacts, 0).findViewById(R.id.EditText_Search)).setText("wang");
        // Typing the pinyin 'wang' keeps only the name whose pinyin holds it; no submit is sent,
        // so filtering follows the text change.
        idleUntil(() -> texts(friends, R.id.tv_name).equals(asList("王芳")));
    }

    private static View tab(ContactActivity contacts, int tab) {
        ViewPager pager = contacts.findViewById(R.id.viewPager);
        // Takes the tab's fragment from the pager adapter and returns its root view, which holds
        // the search box, the list and the side bar.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
    }

    private static RecyclerView list(ContactActivity contacts, int tab) {
        return tab(contacts, tab).findViewById(R.id.recyclerView);
    }

    /** The letters of the friends tab's side bar, top to bottom, as a finger sliding down meets them. */
    private static List<String> sideBarLetters(ContactActivity contacts) {
        SideBar sideBar = tab(contacts, 0).findViewById(R.id.sideBar);
        final List<String> letters = new ArrayList<>();
        // The listener records each letter reported as the touch moves; onLetterTouching is left
        // empty because only the letter order matters.
        sideBar.setOnTouchingLetterChangedListener(new OnTouchingLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter, int position, float y) {
                letters.add(letter);
            }

            @Override
            public void onLetterTouching(String letter, boolean isOnTouch) {
            }
        });
        // The bar is measured at 24 by 800 pixels so the touch positions below cover its full
        // height.
        sideBar.measure(View.MeasureSpec.makeMeasureSpec(24, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        long time = SystemClock.uptimeMillis();
        // A down at y 0 is followed by moves every 2 pixels, 400 events in all, at x 12, the
        // middle of the width. Since the expected list has five entries, each letter must be
        // reported once as the touch enters it.
        for (int y = 0; y < 800; y += 2) {
            sideBar.dispatchTouchEvent(MotionEvent.obtain(time, time, y == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 12, y, 0));
        }
        return letters;
    }
}
