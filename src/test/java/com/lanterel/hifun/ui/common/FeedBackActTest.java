/*
 * Walks the route a user takes to send feedback: the main screen opened on its Mine tab, the
 * panel's feedback entry, then the help page's feedback button, with each started intent fed into
 * the next built activity. Once the text is typed and submitted, the test reads the newest
 * feedback the backend stored and checks its content, contact and user, along with the toast. For
 * blank content, the test instead counts the requests made since the screen opened and checks that
 * none went to the feedback route and the screen stays open.
 */
package com.lanterel.hifun.ui.common;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import backend.Store;
import basic.common.login.LoginAccount;

import com.lanterel.hifun.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static basic.common.login.LoginAccount.idleUntil;
import static basic.common.login.LoginAccount.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Help and feedback (job 40), from the panel's entry: what the user types reaches the server;
 * empty feedback is not sent.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActTest {

    /**
     * Kept in a field so the screen can be destroyed after each test, even when an assertion
     * fails.
     */
    private ActivityController<MainActivity> main;

    @BeforeClass
    public static void startBackend() {
        // Reaching the store brings the backend up once for the class.
        store();
    }

    @After
    public void closeMainScreen() {
        // Null when the test failed before the main screen was built.
        if (main != null) main.destroy();
    }

    @Test
    public void theFeedbackTypedReachesTheServer() throws Exception {
        Store.User user = LoginAccount.guest(0);
        FeedBackAct feedback = openFeedback();

        type(feedback, "The wheel froze after the third draw", "Skype: lucy.h");
        feedback.findViewById(R.id.tv_submit).performClick();
        // Submitting finishes the screen only after the server's answer, so the wait stands for
        // the send.
        idleUntil(feedback::isFinishing);

        Store.Feedback sent;
        synchronized (store()) {
            // The newest stored feedback is the one this test sent.
            sent = store().feedbacks.get(store().feedbacks.size() - 1);
        }
        assertEquals("The wheel froze after the third draw", sent.content);
        assertEquals("Skype: lucy.h", sent.contact);
        assertEquals(user.id, sent.uid);
        assertEquals("Thanks for your feedback!", LoginAccount.toast());
    }

    @Test
    public void emptyFeedbackIsNotSent() throws Exception {
        LoginAccount.guest(0);
        FeedBackAct feedback = openFeedback();
        // Counted after the screen opened, so only requests caused by the blank submit are seen
        // below.
        int requests = LoginAccount.requestCount();

        // Content of spaces alone counts as empty, though a contact is given.
        type(feedback, "   ", "Skype: lucy.h");
        feedback.findViewById(R.id.tv_submit).performClick();
        // One idle is enough here, since a blank submit is refused without a server round trip.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Please write your feedback", LoginAccount.toast());
        assertFalse(LoginAccount.routesSince(requests).contains("system/feedback"));
        // The refused screen stays open for the user to write.
        assertFalse(feedback.isFinishing());
    }

    /** The panel's "Help and feedback", then the help page's feedback button. */
    private FeedBackAct openFeedback() {
        // Opened on the Mine tab so the information panel with its feedback entry is shown.
        main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("tab", R.id.rbMine)).setup();
        main.get().findViewById(R.id.tv_feedback).performClick();
        Intent help = LoginAccount.nextStarted();
        assertEquals(HelpFeedBackAct.class.getName(), help.getComponent().getClassName());
        // The help page is built from the intent the panel started, exactly as the app would
        // receive it.
        Robolectric.buildActivity(HelpFeedBackAct.class, help).setup().get().findViewById(R.id.tv_feedback).performClick();
        Intent next = LoginAccount.nextStarted();
        assertEquals(FeedBackAct.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(FeedBackAct.class, next).setup().get();
    }

    private static void type(FeedBackAct feedback, String content, String contact) {
        ((EditText) feedback.findViewById(R.id.et_content)).setText(content);
        ((EditText) feedback.findViewById(R.id.et_contact)).setText(contact);
    }
}
