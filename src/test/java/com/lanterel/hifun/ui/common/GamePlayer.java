package com.lanterel.hifun.ui.common;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import backend.BackendServer;
import backend.Store;
import backend.Views;
import basic.common.bridge.JsBridge;
import basic.common.util.GameUtil;

import com.lanterel.hifun.model.game.RecommendGame;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static basic.common.login.LoginAccount.idleUntil;
import static basic.common.login.LoginAccount.nextStarted;
import static org.robolectric.Shadows.shadowOf;

/**
 * The games tests' player: the game container opened as the app opens it, and the waits and looks
 * the tests share.
 */
public final class GamePlayer {

    /**
     * Static helpers only; never instantiated.
     */
    private GamePlayer() {
    }

    public static Store store() {
        return BackendServer.shared().store();
    }

    /**
     * The game container as the app opens it for the stand-in's game (GameUtil.openGame); the
     * test destroys it when done.
     */
    public static ActivityController<GameWebViewJsActivity> openGame(int gameId) throws Exception {
        // The game is built from the backend's own JSON for game gameId, so the container gets the
        // same fields the app parses from a game list.
        RecommendGame game = new RecommendGame(new JSONObject(Views.game(store().games.get(gameId), 0)));
        // GameUtil.openGame needs an Activity to start from. A throwaway one is set up for that,
        // and the intent it starts is taken next.
        GameUtil.openGame(Robolectric.buildActivity(Activity.class).setup().get(), game, 1);
        // The container is built from the intent openGame started, so it reads exactly the extras
        // the app put there.
        return Robolectric.buildActivity(GameWebViewJsActivity.class, nextStarted()).setup();
    }

    /** The game SDK's interface in the container's page, as the game's script calls it. */
    public static JsBridge bridge(Activity container) {
        WebView webView = container.findViewById(com.lanterel.hifun.R.id.web_view);
        // The interface is looked up by the name the page's script calls. If the container
        // registers it under another name, this returns null.
        return (JsBridge) shadowOf(webView).getJavascriptInterface("JsBridge");
    }

    /** Idles the main looper for half a second, for answers the tests can't see arrive. */
    public static void settle() {
        // This is wall-clock time, not looper time: idling stops once 500 ms have really passed.
        long end = System.currentTimeMillis() + 500;
        idleUntil(() -> System.currentTimeMillis() >= end);
    }

    /** Lays the screen out on a 480 x 800 display, so its lists make their rows. */
    public static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // EXACTLY specs force the decor view to 480 x 800. Without a measure and layout pass, a
        // RecyclerView has no child rows to click.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    /** The last script the game container ran in its page (its last answer to the game). */
    public static String lastJs(Activity container) {
        WebView webView = container.findViewById(com.lanterel.hifun.R.id.web_view);
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    /** The container's answer to the game's call: the JSON its function was called with. */
    public static JSONObject answer(Activity container, String funcName) throws Exception {
        // String.valueOf turns a null (no script run yet) into "null", which never matches
        // "funcName(".
        idleUntil(() -> String.valueOf(lastJs(container)).startsWith(funcName + "("));
        String js = lastJs(container);
        // This strips the leading "funcName(" and the final ")". For "getID_1({...})" it leaves
        // "{...}". The last script must be exactly one call with a JSON object argument.
        return new JSONObject(js.substring(funcName.length() + 1, js.length() - 1));
    }
}
