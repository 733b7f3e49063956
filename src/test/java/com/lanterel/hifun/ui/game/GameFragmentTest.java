/*
 * Exercises the game tab of MainActivity and GameMoreActivity against the shared backend's store.
 * Tests add games to the store and override page routes so that a page fails. They then check what
 * the lists show and which pages are asked for. The helpers count those requests, scroll the tab
 * to its end, and put the store and routes back in finally blocks. catalogue gives the expected
 * order: the recommended games, then the others, leaving out games under review.
 */
package com.lanterel.hifun.ui.game;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import backend.BackendServer;
import backend.Routes;
import backend.Store;
import basic.common.login.LoginAccount;
import basic.common.widget.application.LXApplication;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lanterel.hifun.R;
import com.lanterel.hifun.model.game.RecommendGame;
import com.lanterel.hifun.ui.common.GamePlayer;
import com.lanterel.hifun.ui.common.GameWebViewJsActivity;
import com.lanterel.hifun.ui.common.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static basic.common.login.LoginAccount.idleUntil;
import static basic.common.login.LoginAccount.nextStarted;
import static com.lanterel.hifun.ui.common.GamePlayer.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game tab: the recommended games and the others page by page from the stand-in, a game
 * opened from it, all games, and the end of the pages.
 */
@RunWith(RobolectricTestRunner.class)
public class GameFragmentTest {

    private ActivityController<MainActivity> controller;

    @BeforeClass
    public static void startBackend() {
        // Touches the backend store once before any test.
        store();
    }

    @After
    public void closeMainScreen() {
        // The controller stays null in tests that open only GameMoreActivity.
        if (controller != null) controller.destroy();
    }

    private MainActivity openTab() throws Exception {
        LoginAccount.guest(0);
        controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(LXApplication.getInstance(), MainActivity.class)).setup();
        nextStarted();
        return controller.get();
    }

    /** The names of the catalogue's games: the recommended ones, then the others. */
    private static List<String> catalogue() {
        List<String> names = new ArrayList<>();
        synchronized (store()) {
            for (boolean recommended : new boolean[]{true, false}) {
                for (Store.Game game : store().games.values()) {
                    // Games under review are left out; each pass follows the store's map order.
                    if (!game.underReview && game.recommended == recommended) names.add(game.name);
                }
            }
        }
        return names;
    }

    @Test
    public void theTabListsTheGamesAndATapOpensOne() throws Exception {
        MainActivity main = openTab();
        RecyclerView list = main.findViewById(R.id.rv_picker);
        List<String> names = catalogue();
        // Waits until the adapter holds every listed game, the recommended ones and all pages.
        idleUntil(() -> list.getAdapter().getItemCount() == names.size());
        // Lays out the activity so the grid has children to read.
        GamePlayer.layout(main);

        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        assertEquals(names, shown);
        // and the stand-in's game waiting for review
        assertTrue(main.findViewById(R.id.ll_unreviewed).isShown());

        // The second game is tapped; it opens in the game web view.
        list.getChildAt(1).performClick();
        Intent started = nextStarted();
        assertEquals(GameWebViewJsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(names.get(1), ((RecommendGame) started.getSerializableExtra("gamebean")).getName());

        // the footer opens all the games
        main.findViewById(R.id.footer_view).performClick();
        assertEquals(GameMoreActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void theNextPageLoadsAtTheEndAgainAfterAFailureUntilTheLastPage() throws Exception {
        // Ten more games make the other games longer than one page.
        List<Store.Game> added = addGames(10);
        try {
            MainActivity main = openTab();
            RecyclerView list = main.findViewById(R.id.rv_picker);
            int all = catalogue().size();
            // the recommended games and the first page of ten
            idleUntil(() -> list.getAdapter().getItemCount() == all - 3);
            // all - 3 means the other games number 13 with the ten added: ten on page 1 and the
            // last 3 on page 2.
            assertEquals(all - 3, list.getAdapter().getItemCount());

            // a next page that fails is asked for again at the next scroll to the end
            NestedScrollView scroll = main.findViewById(R.id.sv_game);
            // Pages asked for so far; the failing request will be the next one.
            int failed = pagesAsked();
            Routes.Route pages = BackendServer.shared().routes().on("game/exceptRecommendIndex", call -> call.fail(500));
            try {
                scrollToEnd(main, scroll);
                idleUntil(() -> pagesAsked() == failed + 1);
                GamePlayer.settle();
            } finally {
                BackendServer.shared().routes().on("game/exceptRecommendIndex", pages);
            }
            // Scrolling to the top first makes the next scroll to the end a real change that the
            // listener sees.
            scroll.scrollTo(0, 0);
            scrollToEnd(main, scroll);
            idleUntil(() -> list.getAdapter().getItemCount() == all);
            // The retry asks for page 2 again, since the failure lowered the page counter.
            assertEquals("2", store().last("game/exceptRecommendIndex").param("page"));

            // no page after the last
            int asked = pagesAsked();
            scrollToEnd(main, scroll);
            GamePlayer.settle();
            // No request is made after the last page.
            assertEquals(asked, pagesAsked());
            assertEquals(all, list.getAdapter().getItemCount());
        } finally {
            removeGames(added);
        }
    }

    @Test
    @Config(qualifiers = "h300dp")
    public void allGamesShowsTheLastRowAndAsksAgainForAPageThatFailed() throws Exception {
        List<Store.Game> added = addGames(10);
        Routes.Route[] pages = new Routes.Route[1];
        // pages[0] holds the usual route, and the array lets the lambda refer to it; page 2 fails
        // and every other page is passed on to it.
        pages[0] = BackendServer.shared().routes().on("game/getList", call ->
                call.intParam("page") == 2 ? call.fail(500) : pages[0].answer(call));
        try {
            LoginAccount.guest(0);
            GameMoreActivity more = Robolectric.buildActivity(GameMoreActivity.class).setup().get();
            RecyclerView list = more.findViewById(R.id.rv_game);
            BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
            int all = catalogue().size();
            // the first page of ten, in full rows; at its end the second page fails
            idleUntil(() -> adapter.getData().size() == 9);
            // Scrolls to the last row until it turns into the failure row.
            idleUntil(() -> {
                list.scrollToPosition(adapter.getItemCount() - 1);
                return lastRow(list).startsWith("Load failed");
            });

            // With the usual route back, a tap on the failure row asks for the page again.
            BackendServer.shared().routes().on("game/getList", pages[0]);
            list.getLayoutManager().findViewByPosition(adapter.getItemCount() - 1).performClick();
            // the last page, its odd game too
            idleUntil(() -> adapter.getData().size() == all);
            // The retried page is 2.
            assertEquals("2", store().last("game/getList").param("page"));
        } finally {
            BackendServer.shared().routes().on("game/getList", pages[0]);
            removeGames(added);
        }
    }

    @Test
    public void allGamesOpenedOfflineLoadsWhenItsPictureIsTappedOnline() throws Exception {
        LoginAccount.guest(0);
        ConnectivityManager connectivity = (ConnectivityManager) LXApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network, the screen opens with its empty picture.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        try {
            GameMoreActivity more = Robolectric.buildActivity(GameMoreActivity.class).setup().get();
            View picture = more.findViewById(R.id.view_empty);
            assertTrue(picture.isShown());

            shadowOf(connectivity).setActiveNetworkInfo(online);
            // A tap on the picture once online loads the whole list.
            picture.performClick();
            RecyclerView list = more.findViewById(R.id.rv_game);
            idleUntil(() -> ((BaseQuickAdapter) list.getAdapter()).getData().size() == catalogue().size());
            assertTrue(list.isShown());
        } finally {
            // The network is put back even if a check fails.
            shadowOf(connectivity).setActiveNetworkInfo(online);
        }
    }

    private static String lastRow(RecyclerView list) {
        View last = list.getLayoutManager().findViewByPosition(list.getAdapter().getItemCount() - 1);
        // Empty when the last row is not laid out or is not a text row.
        return last instanceof TextView ? ((TextView) last).getText().toString() : "";
    }

    private static List<Store.Game> addGames(int count) {
        List<Store.Game> added = new ArrayList<>();
        synchronized (store()) {
            for (int i = 0; i < count; i++) {
                Store.Game game = new Store.Game();
                // Ids run from 100 up and names from Extra 0 to Extra 9; neither recommended nor
                // underReview is set.
                game.id = 100 + i;
                game.name = "Extra " + i;
                game.summary = "";
                game.background_color = "#90A4AE";
                store().games.put(game.id, game);
                added.add(game);
            }
        }
        return added;
    }

    private static void removeGames(List<Store.Game> added) {
        synchronized (store()) {
            for (Store.Game game : added) {
                // Removed by the ids they were put under.
                store().games.remove(game.id);
            }
        }
    }

    private static void scrollToEnd(MainActivity main, NestedScrollView scroll) {
        // The layout comes first so the content's height is known; scrolling by that height is
        // held at the end.
        GamePlayer.layout(main);
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
    }

    private static int pagesAsked() {
        // Counts every request to the page route so far, reading under the store's lock.
        synchronized (store()) {
            int count = 0;
            for (backend.Call call : store().requests) {
                if (call.route.equals("game/exceptRecommendIndex")) count++;
            }
            return count;
        }
    }
}
