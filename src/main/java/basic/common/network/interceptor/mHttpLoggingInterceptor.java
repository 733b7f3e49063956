package basic.common.network.interceptor;

import basic.common.log.Logger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * OkHttp's logging interceptor writing through the app's Logger (tag "HTTP"), so the requests are
 * logged only where Logger logs.
 */
public class mHttpLoggingInterceptor implements Interceptor {

    public enum Level {
        NONE, BASIC, HEADERS, BODY
    }

    /**
     * OkHttp's interceptor starts at level NONE, so nothing is logged until setLevel is called.
     */
    private final HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            Logger.d("HTTP", message);
        }
    });

    public mHttpLoggingInterceptor setLevel(Level level) {
        // Converts by name, so each constant here must match an OkHttp level exactly; an unknown
        // name throws IllegalArgumentException.
        logging.setLevel(HttpLoggingInterceptor.Level.valueOf(level.name()));
        return this;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return logging.intercept(chain);
    }
}
