/*
 * Tests GameUtil's two entry points. openGame is called once for each url_type, and the activity
 * it starts or the toast it shows is read back through the application shadow. loadGameList reads
 * a game list stored through PrefsStore and must return it through its callback with long Chinese
 * names intact. game builds a RecommendGame with id 5 and a fixed mini-program user name; started
 * returns the next intent the application started, or null when there is none.
 */
package basic.common.util;

import android.app.Activity;
import android.content.Intent;

import basic.common.widget.application.LXApplication;

import com.lanterel.hifun.model.game.RecommendGame;
import com.lanterel.hifun.ui.common.GameWebViewJsActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static basic.common.login.LoginAccount.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * GameUtil.openGame by url_type: 0, 1 and 2 open the game container, 3 a WeChat mini program,
 * anything else nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class GameUtilTest {

    private static RecommendGame game(int urlType) {
        RecommendGame game = new RecommendGame();
        game.setId(5);
        game.setUrl_type(urlType);
        game.setWx_userName("gh_stand_in");
        return game;
    }

    /**
     * A set-up plain Activity, made for each test instance, used as the context openGame starts
     * from.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void urlTypesZeroToTwoOpenTheContainerAMiniProgramNeedsWeChatAndOthersOpenNothing() {
        // Types 0, 1 and 2 must each start GameWebViewJsActivity with the game under gamebean and
        // source 7 under gamesrc. started() takes each intent off the queue, so every loop pass
        // sees only its own.
        for (int urlType = 0; urlType <= 2; urlType++) {
            GameUtil.openGame(activity, game(urlType), 7);
            Intent intent = started();
            assertEquals(GameWebViewJsActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(5, ((RecommendGame) intent.getSerializableExtra("gamebean")).getId());
            assertEquals(7, intent.getIntExtra("gamesrc", -1));
        }

        // WeChat is not installed here, and the WeChat SDK says so
        GameUtil.openGame(activity, game(3), 7);
        // Type 3 starts nothing, because no WeChat package is installed on this device.
        assertNull(started());
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());

        // Clears toasts first, so the null check below reflects only what type 4 does.
        ShadowToast.reset();
        GameUtil.openGame(activity, game(4), 7);
        assertNull(started());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aStoredGameListPastOneKilobyteKeepsItsChineseNames() {
        StringBuilder name = new StringBuilder();
        // 100 copies of a 4-character name give 400 characters, 1200 bytes in UTF-8, well past
        // 1024.
        for (int i = 0; i < 100; i++) {
            name.append("中文游戏");
        }
        // 17 bytes before the name, then 3 bytes a character: the 336th spans bytes 1022 to 1024
        PrefsStore.getInstance(LXApplication.getInstance())
                .writeRecommend("[{\"id\":1,\"name\":\"" + name + "\",\"url_type\":0}]");
        // A thread-safe list, in case the callback runs off the test thread; idleUntil polls until
        // the list has an entry.
        final List<List<RecommendGame>> loaded = new CopyOnWriteArrayList<>();
        GameUtil.loadGameList(new RecommendGameCallback() {
            @Override
            public void onSuccess(List<RecommendGame> games) {
                loaded.add(games);
            }

            @Override
            public void onFailed() {
            }
        });
        idleUntil(() -> !loaded.isEmpty());
        // The first game's name must come back unchanged, so the character that spans the
        // 1024-byte mark was not split.
        assertEquals(name.toString(), loaded.get(0).get(0).getName());
    }
}
