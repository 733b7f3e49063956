// Stands in for the app's backend server (not rebuilt here): the real-time link. The app asks
// index/getServer/ for its address, opens a WebSocket there, and binds the client id the socket
// greets it with to its account through login/webSocketLogin/.
package backend;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;

/**
 * Frames are JSON objects with a "type": the server greets with {"type":"init","client_id":...}
 * and pushes {"type":"gold",...} when a bound user's gold changes.
 */
final class RealTime {

    private RealTime() {
    }

    static MockResponse upgrade(final Store store) {
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            private String clientId;

            @Override
            public void onOpen(WebSocket socket, Response response) {
                synchronized (store) {
                    clientId = "client" + store.nextId();
                    store.sockets.put(clientId, socket);
                }
                Map<String, Object> init = new LinkedHashMap<>();
                init.put("type", "init");
                init.put("client_id", clientId);
                socket.send(Call.GSON.toJson(init));
            }

            @Override
            public void onClosing(WebSocket socket, int code, String reason) {
                socket.close(1000, null);
                forget();
            }

            @Override
            public void onFailure(WebSocket socket, Throwable t, Response response) {
                forget();
            }

            private void forget() {
                synchronized (store) {
                    store.sockets.remove(clientId);
                    store.socketUsers.remove(clientId);
                }
            }
        });
    }

    /** Binds an open link to a user; false when no link has that client id. */
    static boolean bind(Store store, String clientId, Store.User user) {
        if (!store.sockets.containsKey(clientId)) return false;
        store.socketUsers.put(clientId, user.id);
        return true;
    }

    static void goldChanged(Store store, Store.User user) {
        Map<String, Object> frame = new LinkedHashMap<>();
        frame.put("type", "gold");
        frame.put("uid", user.id);
        frame.put("total", user.gold);
        frame.put("today", store.goldToday(user));
        send(store, user.id, frame);
    }

    private static void send(Store store, long uid, Map<String, Object> frame) {
        String text = Call.GSON.toJson(frame);
        for (Map.Entry<String, Long> bound : store.socketUsers.entrySet()) {
            if (bound.getValue() == uid) {
                WebSocket socket = store.sockets.get(bound.getKey());
                if (socket != null) socket.send(text);
            }
        }
    }
}
