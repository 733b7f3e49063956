/*
 * Acts as an OkHttp interceptor that logs each request and response through Logger and reports
 * each call's duration through TCAgent and Firebase Analytics. Request details are logged before
 * chain.proceed. Timing, analytics and response logging happen afterwards, and the response is
 * returned unchanged.
 */
package basic.common.log;

import android.os.Bundle;

import basic.common.widget.application.LXApplication;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lanterel.hifun.config.AppConfig;
import com.tendcloud.tenddata.TCAgent;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class TlsCompatHelper implements Interceptor {

    public TlsCompatHelper() {
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {

        Request request = chain.request();

        long t1 = System.nanoTime();
        long startMillis = System.currentTimeMillis();
        // A POST whose body is not a FormBody logs nothing here; other methods log URL, connection
        // and headers without a body.
        if ("POST".equals(request.method())) {
            StringBuilder sb = new StringBuilder();
            if (request.body() instanceof FormBody) {
                FormBody builder = (FormBody) request.body();
                for (int i = 0; i < builder.size(); i++) {
                    sb.append(builder.name(i) + "=" + builder.value(i) + "&");
                }
                // Removes the trailing separator, so "a=1&b=2&" becomes "a=1&b=2"; an empty form
                // leaves the builder empty.
                if (sb.length() > 0) {
                    sb.delete(sb.length() - 1, sb.length());
                }
                Logger.d("HTTP", String.format("发送请求 %s on %s %n%s %nRequestParams:{%s}", request.url(), chain.connection(), request.headers(), sb.toString()));
                Logger.d("HTTP", String.format("发送请求{ %s }", request.url() + sb.toString()));
            }
        } else {
            Logger.d("HTTP", String.format("发送请求 %s on %s%n%s", request.url(), chain.connection(), request.headers()));
        }

        Response response = chain.proceed(request);
        long t2 = System.nanoTime();
        long endMillis = System.currentTimeMillis();
        // Peeking copies up to 1,048,576 bytes (1 MiB), so the caller can still read the full
        // body; longer bodies appear truncated in the log.
        ResponseBody responseBody = response.peekBody(1048576L);
        try {
            // Both reports use the URL with AppConfig.DEFAULT_HOST removed and the wall-clock
            // difference in milliseconds; any exception is printed and swallowed, so analytics
            // cannot fail the request.
            TCAgent.onEvent(LXApplication.getInstance(), "接口响应时间", endMillis - startMillis + ":" + response.request().url().toString().replace(AppConfig.DEFAULT_HOST, ""));
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "" + response.request().url().toString().replace(AppConfig.DEFAULT_HOST, ""));
            bundle.putString("time_consuming", "" + (endMillis - startMillis));
           FirebaseAnalytics.getInstance(LXApplication.getInstance()).logEvent("http_time", bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The duration shown here comes from nanoTime: 12,345,678 ns divided by 1e6 prints as
        // 12.3ms.
        Logger.d("HTTP", String.format("接收响应: [%s] %n返回json:【%s】 %.1fms %n%s%n%s",
                response.request().url(), responseBody.string(), (t2 - t1) / 1e6d, response.request().headers(), response.headers()));
        return response;
    }
}
