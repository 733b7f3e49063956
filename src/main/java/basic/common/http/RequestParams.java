package basic.common.http;

import android.text.TextUtils;

import basic.common.widget.application.LXApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parameters of one request and its name. The name (setCmd, setAction: the same thing) is the
 * command HttpCallback reports with a failure, and the tag the callbacks get unless setTag gave
 * another. The user's token goes with every request unless the caller put its own.
 */
public class RequestParams {

    /**
     * Insertion order is kept, so the form and the query string list parameters in the order they
     * were put.
     */
    private final Map<String, String> params = new LinkedHashMap<>();
    private String cmd;
    private Object tag;

    public void put(String key, Object value) {
        // null is stored as an empty string. Other values go through String.valueOf, so 3 becomes
        // "3".
        params.put(key, value == null ? "" : String.valueOf(value));
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public void setAction(String action) {
        setCmd(action);
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public String getCmd() {
        return cmd;
    }

    public Object getTag() {
        // Without setTag the command doubles as the tag, so callbacks can tell requests apart by
        // command.
        return tag != null ? tag : cmd;
    }

    /**
     * The parameters as sent, with the token.
     */
    public Map<String, String> getParams() {
        // A fresh copy on each call. The token is never stored here, so a token change between
        // calls is picked up.
        Map<String, String> sent = new LinkedHashMap<>(params);
        String token = LXApplication.getInstance().getToken2();
        // A token the caller put, even an empty one, wins over the user's token.
        if (!sent.containsKey("token") && !TextUtils.isEmpty(token)) {
            sent.put("token", token);
        }
        return sent;
    }

    /**
     * The parameters as a query string ("?key=value&..."), for URLs the caller requests itself.
     */
    public String build() {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : getParams().entrySet()) {
            // Example: {a: "x y"} with token t gives "?a=x+y&token=t". An empty map and no token
            // give "".
            query.append(query.length() == 0 ? '?' : '&')
                    .append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        return query.toString();
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
