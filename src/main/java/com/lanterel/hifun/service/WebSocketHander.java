package com.lanterel.hifun.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import basic.common.http.HttpCallback;
import basic.common.log.Logger;
import basic.common.util.net.RetrofitHelper;
import basic.common.widget.application.LXApplication;

import com.lanterel.hifun.api.Navigator;
import com.lanterel.hifun.api.ServiceApi;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * The real-time link to the server, a WebSocket to LXApplication's ws server (index/getServer/
 * names it). The server greets with {"type":"init","client_id":...}, and the client id is bound
 * to the user through login/webSocketLogin/. Then it pushes {"type":"gold","total":...,"today":...}
 * when the user's gold changes: the screens hear com.lanterel.hifun.action.messge.gold.num and
 * update.my.profile.success. The figures are not written here: the screen that earned or spent
 * the gold puts it into the profile itself. Frames are handled on the main thread.
 */
public class WebSocketHander {
    private static final String TAG = "WebSocketHander";
    /**
     * The "channel" index/getServer/ is asked for: the WebSocket one.
     */
    private static final int PROTOCOL_WEB_SOCKET = 1;
    private static WebSocketHander instance;
    /**
     * Frames arrive on OkHttp's thread; posting here runs onFrame, its events and its ServiceApi
     * call on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private WebSocket webSocket;

    /**
     * Synchronized so two threads never build two handlers.
     */
    public static synchronized WebSocketHander getInstance() {
        if (instance == null) {
            instance = new WebSocketHander();
        }
        return instance;
    }

    /**
     * Asks the server where the link goes, then opens it.
     */
    public void connect() {
        ServiceApi.getServer(PROTOCOL_WEB_SOCKET, new HttpCallback() {
            @Override
            public void onSucceed(Object tag, JSONObject json) {
                // The ws address comes in "msg"; saved before start, which reads it back.
                LXApplication.getInstance().setWsServer(json.optString("msg"));
                start();
            }

            @Override
            public void onError(Object tag, String msg) {
                // Without an address no link is opened and nothing retries.
                Logger.error(TAG, "get server failure: " + msg);
            }
        });
    }

    /**
     * Opens the link to the ws server, in place of the one open.
     */
    public void start() {
        // Closed first so only one link listens; calling start again replaces the link instead of
        // adding one.
        close();
        // A missing or malformed address makes the builder throw here, before any link is made.
        Request request = new Request.Builder().url(LXApplication.getInstance().getWsServer()).build();
        webSocket = RetrofitHelper.getClient().newWebSocket(request, new WebSocketListener() {
            @Override
            public void onMessage(WebSocket socket, final String text) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onFrame(text);
                    }
                });
            }

            @Override
            public void onFailure(WebSocket socket, Throwable t, Response response) {
                // Only logged: the link stays down until connect or start runs again.
                Logger.error(TAG, "link failure: " + t);
            }
        });
    }

    public void close() {
        if (webSocket != null) {
            // 1000 is the WebSocket code for a normal close.
            webSocket.close(1000, null);
            // Nulled so a second close does nothing.
            webSocket = null;
        }
    }

    private void onFrame(String text) {
        // A frame that is not JSON is dropped and an unknown type ignored; the link stays open
        // either way.
        try {
            JSONObject frame = new JSONObject(text);
            String type = frame.optString("type");
            if ("init".equals(type)) {
                // The client id means nothing to the server until it is bound to the user here.
                ServiceApi.webSocketLogin(frame.optString("client_id"), new HttpCallback() {
                    @Override
                    public void onSucceed(Object tag, JSONObject json) {
                        Logger.info(TAG, "link bound");
                    }

                    @Override
                    public void onError(Object tag, String msg) {
                        Logger.error(TAG, "link login failure: " + msg);
                    }
                });
            } else if ("gold".equals(type)) {
                // Listeners match this exact action string, so it must stay exactly as it is.
                EventBus.getDefault().post(new Intent("com.lanterel.hifun.action.messge.gold.num"));
                Navigator.postMyProfileSuccess(EventBus.getDefault());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
