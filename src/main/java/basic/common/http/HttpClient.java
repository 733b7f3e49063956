/*
 * Turns a RequestParams into a form POST enqueued on the OkHttp client from RetrofitHelper, whose
 * callbacks run on OkHttp's threads, and posts every outcome through one main-looper Handler. The
 * HttpCallback overload wraps the caller's callback in a RequestCallback that reads the envelope,
 * so both overloads share one network path and one set of failure codes: -1 for a transport or
 * read error, the HTTP status for a non-2xx reply.
 */
package basic.common.http;

import android.os.Handler;
import android.os.Looper;

import basic.common.network.util.NetworkErrors;
import basic.common.util.net.RetrofitHelper;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a request as a form POST (the parameters of RequestParams, with the token) and hands the
 * reply to the callback on the main thread. An HttpCallback gets the server's envelope read for
 * it; a RequestCallback gets the reply as it came.
 */
public class HttpClient {

    /**
     * Built once on the main looper, so runnables posted from OkHttp's worker threads run on the
     * UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void send(String url, RequestParams params, HttpCallback callback) {
        request(url, params, callback);
    }

    public static void request(String url, final RequestParams params, final HttpCallback callback) {
        request(url, params, new RequestCallback() {
            @Override
            public void onComplete(Object tag, String response) {
                JSONObject json;
                try {
                    json = new JSONObject(response);
                } catch (JSONException e) {
                    // A body that is not JSON goes to onError with code -1 and the parse error's
                    // message.
                    callback.onError(tag, NetworkErrors.getErrorMessage(e), params.getCmd(), -1);
                    return;
                }
                // optInt gives 0 when "code" is missing or not a number, so such a reply reaches
                // onError with code 0; {"code":5001,"msg":"Please login first"} reaches onError
                // with 5001.
                int code = json.optInt("code");
                if (code == 200) {
                    callback.onSucceed(tag, json);
                } else {
                    callback.onError(tag, json.optString("msg"), params.getCmd(), code);
                }
            }

            @Override
            public void onError(Object tag, HTTPException e) {
                callback.onError(tag, e.getMessage(), params.getCmd(), e.getCode());
            }
        });
    }

    public static void request(String url, RequestParams params, final RequestCallback callback) {
        // Read before the call is enqueued, so the callbacks get the tag as it was when the
        // request was sent.
        final Object tag = params.getTag();
        // getParams has already added the token unless the caller put one; the LinkedHashMap keeps
        // insertion order in the form.
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.getParams().entrySet()) {
            form.add(entry.getKey(), entry.getValue());
        }
        Request request = new Request.Builder().url(url).post(form.build()).build();
        RetrofitHelper.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(new HTTPException(NetworkErrors.getErrorMessage(e), -1, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the body on every path, and string() reads it whole on
                // this worker thread.
                try (ResponseBody body = response.body()) {
                    final String text = body.string();
                    // A non-2xx status discards the body and fails with the status code and the
                    // generic message getErrorMessage gives for null.
                    if (!response.isSuccessful()) {
                        fail(new HTTPException(NetworkErrors.getErrorMessage(null), response.code(), null));
                        return;
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onComplete(tag, text);
                        }
                    });
                } catch (IOException e) {
                    // A failure while reading the body counts as a network failure, code -1.
                    fail(new HTTPException(NetworkErrors.getErrorMessage(e), -1, e));
                }
            }

            // Every failure path ends here, so onError also always runs on the main thread.
            private void fail(final HTTPException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(tag, e);
                    }
                });
            }
        });
    }
}
