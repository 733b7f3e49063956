package basic.common.network.request;

import basic.common.config.ApiConfig;
import basic.common.log.TlsCompatHelper;
import basic.common.network.interceptor.HeaderInterceptor;
import basic.common.network.interceptor.mHttpLoggingInterceptor;
import basic.common.network.response.ApiResult;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ApiService {
    @POST("v1/receiver")
    Call<ApiResult> postReceiver(@Body RequestBody body);

    class ServiceFactory {

        /**
         * Builds the service used for event upload. The three 25-second settings and the
         * interceptors run in the order they are added. Logging is at BODY level, so full request
         * and response bodies are logged. The base URL is ApiConfig.baseUrl, the ad service.
         */
        public static ApiService create2() {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(25, TimeUnit.SECONDS)
                    .readTimeout(25, TimeUnit.SECONDS)
                    .writeTimeout(25, TimeUnit.SECONDS)
                    //添加头部拦截器
                    .addInterceptor(new HeaderInterceptor())
                    //添加日志拦截器
                    .addInterceptor(new mHttpLoggingInterceptor().setLevel(mHttpLoggingInterceptor.Level.BODY))
                    .addInterceptor(new TlsCompatHelper())
                    .build();

            return new Retrofit.Builder()
                    .baseUrl(ApiConfig.baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(client)
                    .build()
                    .create(ApiService.class);
        }
    }
}
