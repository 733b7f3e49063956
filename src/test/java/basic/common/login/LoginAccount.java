package basic.common.login;

import android.content.Intent;
import android.os.Looper;
import android.provider.Telephony;

import backend.BackendServer;
import backend.Store;
import backend.Views;
import basic.common.model.CloudContact;
import basic.common.network.request.EventManager;
import basic.common.network.request.EventReporter;
import basic.common.statics.AdManager;
import basic.common.util.NetworkUtil;
import basic.common.widget.application.LXApplication;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * The login tests' accounts on the backend stand-in, and the waits, looks and resets all the tests
 * share.
 */
public final class LoginAccount {

    /**
     * Counter suffix that keeps numbers distinct within the process even when nanoTime repeats.
     */
    private static final AtomicInteger PHONES = new AtomicInteger();

    private LoginAccount() {
    }

    public static Store store() {
        return BackendServer.shared().store();
    }

    /** A phone number no other test uses. */
    public static String newPhone() {
        // For example, nanoTime % 10000 = 123 and counter 5 give "13901230005", 11 digits. A
        // counter past 9999 makes the number longer.
        return String.format("139%04d%04d", System.nanoTime() % 10000, PHONES.incrementAndGet());
    }

    /** A new guest of the stand-in with the gold given, the app running as that guest. */
    public static Store.User guest(long gold) throws Exception {
        Store store = store();
        Store.User user;
        // The backend answers requests alongside the test, so every read or change of the store
        // here holds its monitor.
        synchronized (store) {
            user = store.newUser();
            // Zero or negative gold adds nothing.
            if (gold > 0) {
                store.addGold(user, gold, "Task reward", "Play a game for 3 minutes");
            }
        }
        LXApplication app = LXApplication.getInstance();
        // Cleared first so that no account from an earlier test outlives the switch to this guest.
        app.clearAccountInfo();
        app.saveGuestToken(store.login(user));
        app.updateCloudContact(profile(user));
        return user;
    }

    /** A new user of the stand-in with a phone and a password ("" for none), logged in on the app. */
    public static Store.User signIn(String phone, String password) throws Exception {
        Store store = store();
        Store.User user;
        synchronized (store) {
            user = store.newUser();
            user.guest = false;
            user.cellphone = phone;
            // An empty password is stored as "", not as the md5 of "". Otherwise the md5 is
            // stored, matching the ps the app sends.
            user.ps = password.isEmpty() ? "" : NetworkUtil.md5(password);
        }
        LXApplication app = LXApplication.getInstance();
        app.updateToken(store.login(user));
        app.updateCloudContact(profile(user));
        return user;
    }

    /** The user's profile as user/getOne/ gives it. */
    public static CloudContact profile(Store.User user) throws Exception {
        Store store = store();
        synchronized (store) {
            return new CloudContact(new JSONObject(Views.profile(store, user, null)));
        }
    }

    /** The routes of the requests the stand-in answered since it had answered that many. */
    public static List<String> routesSince(int count) {
        Store store = store();
        List<String> routes = new ArrayList<>();
        synchronized (store) {
            // A count at or past the current size gives an empty list.
            for (int i = count; i < store.requests.size(); i++) {
                routes.add(store.requests.get(i).route);
            }
        }
        return routes;
    }

    /** The number of requests the stand-in answered so far. */
    public static int requestCount() {
        Store store = store();
        synchronized (store) {
            return store.requests.size();
        }
    }

    /** Idles the main looper while the stand-in answers, until done; fails after ten seconds. */
    public static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        do {
            // Runs what is queued on the main looper, including callbacks posted by backend
            // answers. The check comes after at least one idle, so idleUntil(() -> true) drains
            // the looper once.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            // Lets the backend's threads make progress between idles.
            Thread.yield();
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("waited in vain");
    }

    /** The next screen started, passing over the launcher the restart guard starts. */
    public static Intent nextStarted() {
        Intent intent;
        // Drops StartActivity launches. Returns null once none are left, and returns an intent
        // without a component as it is.
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && intent.getComponent() != null
                && intent.getComponent().getClassName().endsWith(".StartActivity"));
        return intent;
    }

    /** The class name of the next screen started, or null. */
    public static String startedClass() {
        Intent intent = nextStarted();
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    /**
     * The ad managers and their event reporters are process singletons: stops their report timers
     * and forgets them, so that the next test starts as a new process would.
     */
    public static void forgetAdManagers() throws Exception {
        // Reflection on the private static fields "instances" and "instance": renaming them fails
        // at run time with NoSuchFieldException.
        Field instances = AdManager.class.getDeclaredField("instances");
        instances.setAccessible(true);
        Map<?, ?> managers = (Map<?, ?>) instances.get(null);
        for (Object manager : managers.values()) {
            ((AdManager) manager).stopSyncTimer();
        }
        managers.clear();
        for (Class<?> reporter : new Class<?>[]{EventManager.class, EventReporter.class}) {
            Field instance = reporter.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    public static String toast() {
        // Latest toast of the whole test, or null if none was shown; callers comparing with
        // endsWith wrap it in String.valueOf.
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * A text message as the phone's radio hands it to the apps: one SMS-DELIVER PDU (UCS2) from a
     * service number, in the SMS_RECEIVED broadcast.
     */
    public static void receiveSms(String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00);
        pdu.write(0x04);
        pdu.write(11);
        pdu.write(0x91);
        byte[] sender = {0x68, 0x01, (byte) 0x96, 0x00, 0x00, (byte) 0xF1};
        pdu.write(sender, 0, sender.length);
        pdu.write(0x00);
        pdu.write(0x08);
        byte[] time = {0x42, 0x10, 0x10, 0x21, 0x43, 0x65, 0x00};
        pdu.write(time, 0, time.length);
        // The length goes in as one byte and an SMS carries at most 140 bytes of user data. Keep
        // texts to 70 UTF-16 units or fewer: "abc" is 6 bytes.
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        pdu.write(body.length);
        pdu.write(body, 0, body.length);
        Intent intent = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        intent.putExtra("pdus", new Object[]{pdu.toByteArray()});
        // Tells the platform which PDU format the pdus extra holds.
        intent.putExtra("format", "3gpp");
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Runs the receivers before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The EventBus Intents posted while listening. */
    public static final class Events {
        final List<Intent> posted = new ArrayList<>();

        public static Events listen() {
            Events events = new Events();
            // EventBus refuses to register an object without a @Subscribe method; onEvent is that
            // method.
            EventBus.getDefault().register(events);
            return events;
        }

        @Subscribe
        public void onEvent(Intent intent) {
            posted.add(intent);
        }

        public Intent last(String action) {
            // Searches newest first; null when no Intent with that action was posted.
            for (int i = posted.size() - 1; i >= 0; i--) {
                if (action.equals(posted.get(i).getAction())) {
                    return posted.get(i);
                }
            }
            return null;
        }

        public void stop() {
            // The default bus outlives the test, so without stop the listener keeps collecting in
            // later tests.
            EventBus.getDefault().unregister(this);
        }
    }
}
