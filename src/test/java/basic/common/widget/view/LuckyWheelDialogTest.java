package basic.common.widget.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import backend.BackendServer;
import backend.Call;
import backend.Store;
import basic.common.statics.AdManager;
import basic.common.widget.application.LXApplication;

import com.lanterel.hifun.R;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static basic.common.login.LoginAccount.forgetAdManagers;
import static basic.common.login.LoginAccount.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The lucky wheel (task 6): the draws left from lottery/pre/, a spin after the video (ad start 27,
 * lottery/doingEn/ with its id) and the reward window for the gold the stand-in drew.
 */
@RunWith(RobolectricTestRunner.class)
public class LuckyWheelDialogTest {

    /** The stand-in's wheel: 20, 30, 80, 100 gold or nothing. */
    private static final int[] WHEEL = {20, 30, 80, 100, 0};

    private static Store store;
    private Activity activity;
    private Dialog wheel;

    @BeforeClass
    public static void startBackend() {
        store = BackendServer.shared().store();
    }

    @Before
    public void signIn() throws Exception {
        // The store is shared with the backend, so it is used only under its lock.
        synchronized (store) {
            Store.User user = store.newUser();
            LXApplication.getInstance().saveGuestToken(store.login(user));
        }
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /** Closing the wheel lets go of its events. */
    @After
    public void closeWheel() {
        // Every test opens the wheel first, so wheel is set by the time this runs.
        wheel.findViewById(R.id.iv_del).performClick();
    }

    @Test
    public void aSpinAfterTheVideoShowsTheGoldDrawn() throws Exception {
        openWheel();
        // The text is the draws left over the total, as loaded when the wheel opened.
        assertEquals("100/100", ((TextView) wheel.findViewById(R.id.center_text)).getText().toString());

        Dialog reward = spin(30);

        Call draw = store.last("lottery/doingEn");
        // Type 27 is the ad start that the wheel's video reports.
        assertEquals(store.last("system/adStart").param("type"), "27");
        // The draw carries the id of the last ad view, which ties the spin to the video.
        assertEquals(String.valueOf(store.adViews.get(store.adViews.size() - 1).id), draw.param("ad_id"));
        // The spin used one draw.
        assertEquals("99/100", ((TextView) wheel.findViewById(R.id.center_text)).getText().toString());
        // 2520 is seven full turns (7 × 360). The 30-gold sector is 202 degrees further.
        assertEquals(2520 + 202, stopAngle());
        assertEquals(R.drawable.lottery_title_30,
                shadowOf(((ImageView) reward.findViewById(R.id.iv_num)).getDrawable()).getCreatedFromResId());
        // the window leads back to the wheel
        reward.findViewById(R.id.btn_get).performClick();
        assertTrue(wheel.isShowing());
    }

    /**
     * The top prize has a window of its own, which leads back to the wheel; "thanks" (reward
     * type 2) stops at one of its four sectors and opens none.
     */
    @Test
    public void theTopPrizeHasItsOwnWindowAndThanksOpensNone() throws Exception {
        openWheel();
        Dialog top = spin(100);
        // The 100-gold sector stops 112 degrees past the seven turns.
        assertEquals(2520 + 112, stopAngle());
        assertNotNull(top.findViewById(R.id.iv_title));
        top.findViewById(R.id.btn_get).performClick();
        assertTrue(wheel.isShowing());

        assertNull(spin(0));
        // The four sectors are 90 degrees apart.
        assertTrue(Arrays.asList(67, 157, 247, 337).contains(stopAngle() - 2520));
        assertTrue(wheel.findViewById(R.id.btn_action).isEnabled());
    }

    /** Where the last spin stops the wheel, in degrees. */
    private int stopAngle() throws Exception {
        // RotateAnimation has no getter for its end angle, so this reads the private field.
        // Renaming the field breaks it.
        Field to = RotateAnimation.class.getDeclaredField("mToDegrees");
        to.setAccessible(true);
        return Math.round(to.getFloat(wheel.findViewById(R.id.dial).getAnimation()));
    }

    private void openWheel() {
        new LuckyWheelDialog(activity).show();
        // The window shown is the latest dialog. spin compares against it to tell whether a reward
        // window opened.
        wheel = ShadowDialog.getLatestDialog();
        // The counts arrive from the server. An empty text means they have not come yet.
        idleUntil(() -> ((TextView) wheel.findViewById(R.id.center_text)).getText().length() > 0);
    }

    /**
     * Spins with the stand-in set to draw the given gold; returns the reward window (null when none
     * opened).
     */
    private Dialog spin(int gold) throws Exception {
        freshAds();
        synchronized (store) {
            // This relies on the next draw after seeding being a single nextInt(WHEEL.length) into
            // this same array, as in seedFor.
            store.random.setSeed(seedFor(gold));
        }
        View dial = wheel.findViewById(R.id.dial);
        // The animation from an earlier spin is kept, so only a new one counts as this spin.
        Animation before = dial.getAnimation();
        ((Button) wheel.findViewById(R.id.btn_action)).performClick();
        // the stand-in's draw came back and the wheel spins
        idleUntil(() -> dial.getAnimation() != null && dial.getAnimation() != before);
        // Six seconds of looper time let the spin finish and the reward window open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest == wheel ? null : latest;
    }

    /** A seed that makes the stand-in's next draw the given gold. */
    private static long seedFor(int gold) {
        // Seeds are tried from 0 upward. This never returns for a gold amount that is not in
        // WHEEL.
        for (long seed = 0; ; seed++) {
            if (WHEEL[new Random(seed).nextInt(WHEEL.length)] == gold) {
                return seed;
            }
        }
    }

    /**
     * The ad managers are process singletons, and one loads a new video only half a minute after
     * the last: each spin gets the ad list as a new process would.
     */
    private void freshAds() throws Exception {
        // This drops the singletons so the half-minute wait does not apply.
        forgetAdManagers();
        List<Integer> results = new ArrayList<>();
        AdManager.getInstance(activity, "main").getAdList(-1, (code, msg) -> results.add(code));
        // The ad list has to have loaded before the spin button plays a video.
        idleUntil(() -> !results.isEmpty());
    }
}
