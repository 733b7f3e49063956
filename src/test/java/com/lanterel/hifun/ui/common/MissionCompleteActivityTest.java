/*
 * Opens the two completion activities straight from their intents and drives them as a user would.
 * The reward test writes the recommended games and the gold total before the activity is set up,
 * waits for the games list to bind, and checks the shown reward, the total, and the game launch a
 * tap on a list entry starts. The welcome test checks that its button opens the main screen on the
 * tasks tab and that its close icon finishes it.
 */
package com.lanterel.hifun.ui.common;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import basic.common.model.GoldInfo;
import basic.common.util.PrefsStore;
import basic.common.widget.application.LXApplication;

import com.lanterel.hifun.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static basic.common.login.LoginAccount.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The completion screens, opened by their intents: a task's reward with the games to play next,
 * and the welcome after registering that leads to the tasks.
 */
@RunWith(RobolectricTestRunner.class)
public class MissionCompleteActivityTest {

    @Test
    public void aTasksRewardAndTheNextGames() throws Exception {
        // The recommended games are written before the activity is built, so setup already finds
        // exactly one entry to list.
        PrefsStore.getInstance(LXApplication.getInstance())
                .writeRecommend("[{\"id\":3,\"name\":\"Tetris\",\"url_type\":0}]");
        // The gold total must be in place before setup, which is when the total is read; 12345
        // here is expected to show as "1.23".
        LXApplication.getInstance().updateGoldInfo(new GoldInfo(new JSONObject("{\"total\":12345}")));
        // The reward extra of 30 is what the reward line shows as "+ 30".
        MissionCompleteActivity done = Robolectric.buildActivity(MissionCompleteActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MissionCompleteActivity.class)
                        .putExtra("game_reward", 30).putExtra("task_id", 9)).setup().get();
        RecyclerView games = (RecyclerView) done.findViewById(R.id.rv_recommend);
        // The list binds its rows after setup returns, so the checks wait until the one row exists
        // before reading it.
        idleUntil(() -> games.getChildCount() == 1);

        assertEquals("+ 30", text(done, R.id.tv_gold_num));
        assertEquals("1.23", text(done, R.id.tv_total_money));
        assertEquals("Tetris", ((TextView) games.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        // Tapping the game both starts the game container and finishes this screen, and the two
        // checks below cover each part.
        games.getChildAt(0).performClick();
        Intent game = shadowOf(done).getNextStartedActivity();
        assertEquals(GameWebViewJsActivity.class.getName(), game.getComponent().getClassName());
        // the source of a game opened after the invite task
        assertEquals(14, game.getIntExtra("gamesrc", 0));
        assertTrue(done.isFinishing());
    }

    @Test
    public void theWelcomeLeadsToTheTasks() {
        RegisterCompleteActivity welcome = Robolectric.buildActivity(RegisterCompleteActivity.class).setup().get();
        welcome.findViewById(R.id.tv_ge_more).performClick();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The tab extra carries the view id of the tasks radio button, which is how the main
        // screen selects its tab.
        assertEquals(R.id.rbMission, next.getIntExtra("tab", 0));

        // Butter Knife takes one click per frame
        shadowOf(Looper.getMainLooper()).idle();
        welcome.findViewById(R.id.iv_del).performClick();
        assertTrue(welcome.isFinishing());
        // Runs whatever the close click posted to the main looper before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads a text view of the completion screen as a plain string.
     */
    private static String text(MissionCompleteActivity done, int id) {
        return ((TextView) done.findViewById(id)).getText().toString();
    }
}
