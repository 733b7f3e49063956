package basic.common.http;

import org.json.JSONObject;

/**
 * Receives the reply of a request in the server's envelope {"code":200,"msg":...}, on the main
 * thread: onSucceed gets the whole reply for code 200 (the callers read "msg" themselves); any other
 * code, and a request that failed, goes to onError.
 */
public abstract class HttpCallback {

    public abstract void onSucceed(Object tag, JSONObject json);

    public abstract void onError(Object tag, String msg);

    /**
     * The failure with its details: the server's "msg" text (or the network error text), the
     * request's command and the server's code (or the HTTP status, -1 when no reply came). By
     * default it ends in onError(tag, msg).
     */
    public void onError(Object tag, String msg, String cmd, int code) {
        // Subclasses that need the command or the code override this form. The others implement
        // only the two-argument onError.
        onError(tag, msg);
    }
}
