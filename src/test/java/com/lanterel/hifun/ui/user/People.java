package com.lanterel.hifun.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import backend.BackendServer;
import backend.Store;
import backend.Views;
import basic.common.model.CloudContact;
import basic.common.widget.application.LXApplication;
import basic.common.widget.view.Topbar;

import com.lanterel.hifun.R;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The people tests' accounts of the backend stand-in, the screens they open as the app opens
 * them, and the waits and looks they share.
 */
public final class People {

    /**
     * Not meant to be built; only the static helpers are used.
     */
    private People() {
    }

    /**
     * Every test shares this one store, so the writes below lock on it.
     */
    public static Store store() {
        return BackendServer.shared().store();
    }

    /** A new account of the stand-in, signed in on the app with its profile as the server gives it. */
    public static Store.User signIn(String name) throws Exception {
        Store.User user = person(name);
        LXApplication app = LXApplication.getInstance();
        // The token is set before the contact, so the app holds both for the same account.
        app.updateToken(store().login(user));
        app.updateCloudContact(new CloudContact(new JSONObject(Views.profile(store(), user, null))));
        return user;
    }

    /** Another (not a guest's) account of the stand-in. */
    public static Store.User person(String name) {
        // Locks the shared store, as the other writers here do, so no one else sees a user that is
        // only half set.
        synchronized (store()) {
            Store.User user = store().newUser();
            user.guest = false;
            user.nickname = name;
            return user;
        }
    }

    /** The user follows the other, on the stand-in. */
    public static void follow(Store.User user, Store.User other) {
        synchronized (store()) {
            Store.set(store().follows, user.id).add(other.id);
        }
    }

    /** The profile of a person as the signed-in user sees it, as the app gets it from the server. */
    public static CloudContact contact(Store.User user) throws Exception {
        // The viewer is whoever signed in last, so call this after signIn.
        Store.User viewer = store().user(LXApplication.getInstance().getAccountId());
        return new CloudContact(new JSONObject(Views.profile(store(), user, viewer)));
    }

    /**
     * The screen a Navigator call opens: the call is made from a plain activity, and the intent it
     * started is the one the screen is built with.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Class<T> screen, Consumer<Activity> navigatorCall) {
        // A bare activity starts nothing of its own, so the next started intent is the Navigator
        // call's.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        navigatorCall.accept(from);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // If the call started nothing, the intent is null and this line throws instead of failing
        // the assertion.
        assertTrue(screen.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Taps the right-hand button of a screen's top bar. */
    public static void tapRight(Activity activity) {
        Topbar topbar = activity.findViewById(R.id.topbar);
        // Only an up event at 0,0 is sent, and container 4 is taken to be the right-hand button.
        topbar.getContainer(4).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** The texts of a view id in each row of a list (laid out first); "" where it is hidden. */
    public static List<String> texts(RecyclerView list, int id) {
        // the app freezes some lists' layout; a finger's scroll would lay them out again
        list.forceLayout();
        // Both sizes are exact and 4000 pixels tall, so every row of these short lists is laid
        // out; rows past that height would not be children.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = (TextView) list.getChildAt(i).findViewById(id);
            // Rows without that id are skipped, so the result can be shorter than the number of
            // rows.
            if (view != null) {
                texts.add(view.getVisibility() == View.VISIBLE ? view.getText().toString() : "");
            }
        }
        return texts;
    }
}
