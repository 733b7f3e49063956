package basic.common.util.net;

import basic.common.config.ApiConfig;
import basic.common.log.TlsCompatHelper;
import basic.common.network.interceptor.HeaderInterceptor;
import basic.common.network.interceptor.mHttpLoggingInterceptor;

import com.lanterel.hifun.config.AppConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Makes the Retrofit services. The calls return RxJava 2 Observables and go through one OkHttp
 * client (25-second timeouts, the common headers, the body log and TlsCompatHelper's timing
 * report), which HttpClient shares.
 */
public class RetrofitHelper {

    private static OkHttpClient client;

    /**
     * The client is built once and shared, so every service reuses one connection pool and one set
     * of interceptors. The method is synchronized so that two first callers do not build two
     * clients.
     */
    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            // Interceptors run in the order they are added. The headers come first, so the body
            // log and TlsCompatHelper see the request with them.
            client = new OkHttpClient.Builder()
                    .connectTimeout(25, TimeUnit.SECONDS)
                    .readTimeout(25, TimeUnit.SECONDS)
                    .writeTimeout(25, TimeUnit.SECONDS)
                    .addInterceptor(new HeaderInterceptor())
                    .addInterceptor(new mHttpLoggingInterceptor().setLevel(mHttpLoggingInterceptor.Level.BODY))
                    .addInterceptor(new TlsCompatHelper())
                    .build();
        }
        return client;
    }

    /**
     * A service of the app API whose replies are read into beans (BaseBean...).
     */
    public static <T> T create(Class<T> service) {
        // Each call builds a new Retrofit, and apiRootUrl is read at that moment.
        return build(AppConfig.apiRootUrl, GsonConverterFactory.create()).create(service);
    }

    /**
     * A service of the app API whose replies are handed over as the raw string.
     */
    public static <T> T createString(Class<T> service) {
        return createString(service, AppConfig.apiRootUrl);
    }

    public static <T> T createString(Class<T> service, String baseUrl) {
        // Scalars hands a String return type over as the body text. Retrofit refuses a baseUrl
        // whose path does not end in "/".
        return build(baseUrl, ScalarsConverterFactory.create()).create(service);
    }

    /**
     * A service of the ad server (the ad list), read into beans.
     */
    public static <T> T createAdRequest(Class<T> service) {
        // The ad server gets the same client and timeouts; only the base URL differs.
        return build(ApiConfig.baseUrl, GsonConverterFactory.create()).create(service);
    }

    private static Retrofit build(String baseUrl, Converter.Factory converter) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(getClient())
                .addConverterFactory(converter)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }
}
