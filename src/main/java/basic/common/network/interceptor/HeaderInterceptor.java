package basic.common.network.interceptor;

import basic.common.config.AppInfo;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the app's common headers to every request: JSON replies wanted, the platform, the app
 * version and the channel.
 */
public class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        // header() replaces any value already set under these names instead of adding a second
        // header.
        Request request = chain.request().newBuilder()
                .header("Accept", "application/json")
                .header("platform", "android")
                .header("version", AppInfo.getVersionName())
                .header("channel", AppInfo.getChannelId())
                .build();
        // The request with the headers goes on down the chain.
        return chain.proceed(request);
    }
}
