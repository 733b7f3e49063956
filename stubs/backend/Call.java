// Stands in for the app's backend server (not rebuilt here): one request as the handlers read it
// (its parameters, token and user) and the answers they give.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Parameters come from the query string and from a form body (url-encoded or multipart); a JSON
 * body is kept as text. The token is the "token" parameter or, failing that, a "token" header.
 */
public final class Call {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** The path of the route that answered ("user/getOne"). */
    public final String route;
    public final RecordedRequest request;
    public final Store store;
    public final Map<String, String> params = new LinkedHashMap<>();
    /** Files of a multipart body by field name. */
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    public final String body;

    Call(RecordedRequest request, Store store, String route) {
        this.route = route;
        this.request = request;
        this.store = store;
        byte[] bytes = request.getBody().readByteArray();
        this.body = new String(bytes, StandardCharsets.UTF_8);
        HttpUrl url = request.getRequestUrl();
        for (String name : url.queryParameterNames()) {
            params.put(name, url.queryParameter(name));
        }
        String type = request.getHeader("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            readForm(body);
        } else if (type != null && type.startsWith("multipart/form-data") && type.contains("boundary=")) {
            readMultipart(bytes, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        }
    }

    public String param(String name) {
        String value = params.get(name);
        return value == null ? "" : value;
    }

    public int intParam(String name) {
        return (int) longParam(name);
    }

    public long longParam(String name) {
        try {
            return (long) Double.parseDouble(param(name).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String token() {
        String token = param("token");
        if (token.isEmpty() && request.getHeader("token") != null) {
            token = request.getHeader("token");
        }
        return token;
    }

    /** The user the token names, or null. */
    public Store.User user() {
        return store.userByToken(token());
    }

    /** The envelope of a success: {"code":200,"msg":data}. */
    public MockResponse ok(Object data) {
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("code", Codes.OK);
        envelope.put("msg", data == null ? "" : data);
        return json(envelope);
    }

    public MockResponse ok() {
        return ok("");
    }

    /** The envelope of a failure: {"code":code,"msg":text}. */
    public MockResponse fail(int code) {
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("code", code);
        envelope.put("msg", Codes.text(code));
        return json(envelope);
    }

    /** Any object as JSON, without the envelope. */
    public MockResponse json(Object whole) {
        return text(GSON.toJson(whole)).setHeader("Content-Type", "application/json; charset=utf-8");
    }

    public MockResponse text(String text) {
        return new MockResponse().setHeader("Content-Type", "text/plain; charset=utf-8").setBody(text);
    }

    public MockResponse html(String html) {
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(html);
    }

    private void readForm(String form) {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(name), decode(value));
        }
    }

    private void readMultipart(byte[] bytes, String boundary) {
        byte[] mark = ("--" + boundary).getBytes(StandardCharsets.UTF_8);
        int at = indexOf(bytes, mark, 0);
        while (at >= 0) {
            int start = at + mark.length + 2;
            int next = indexOf(bytes, mark, start);
            if (next < 0 || start >= bytes.length) break;
            int headEnd = indexOf(bytes, "\r\n\r\n".getBytes(StandardCharsets.UTF_8), start);
            if (headEnd > 0 && headEnd < next) {
                String head = new String(bytes, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(bytes, headEnd + 4, Math.max(headEnd + 4, next - 2));
                String name = headValue(head, "name=\"");
                if (name != null) {
                    if (headValue(head, "filename=\"") != null) {
                        files.put(name, content);
                    } else {
                        params.put(name, new String(content, StandardCharsets.UTF_8));
                    }
                }
            }
            at = next;
        }
    }

    private static String headValue(String head, String key) {
        int i = head.indexOf(key);
        if (i < 0) return null;
        int end = head.indexOf('"', i + key.length());
        return end < 0 ? null : head.substring(i + key.length(), end);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }
}
