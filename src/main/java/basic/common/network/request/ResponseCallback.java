/*
 * Adapts Retrofit's callback to ResultListener and collapses every outcome into two codes: 9000
 * when the body's status is "success" and 999 for everything else, each with a message and a null
 * payload. The listener may be null, and every branch checks it before calling.
 */
package basic.common.network.request;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.lanterel.hifun.R;

import basic.common.network.response.ApiResult;
import basic.common.network.util.NetworkErrors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 服务器消息返回类
 */
public class ResponseCallback<T> implements Callback<ApiResult<T>> {
    private Context context;
    private ResultListener<T> listener;

    ResponseCallback(Context context, ResultListener<T> listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onResponse(Call<ApiResult<T>> call, Response<ApiResult<T>> response) {
        try {
            ApiResult serverResult = response.body();
            Log.d("alex= onResponse", "serverResult:" + new Gson().toJson(serverResult));
            // A reply with no parsed body, such as an HTTP error status, gives 999 with the app's
            // service_error string.
            if(null == serverResult) {
                if (listener != null) {
                    listener.onResult(999,context.getResources().getString(R.string.service_error), null);
                }
                return;
            }

            String status = serverResult.getStatus();
            String msg = serverResult.getMsg();
            // The "success" status reports 9000. Any other status reports 999 with the server
            // message. A null status throws and ends up in the 999 branch below.
            if (status.equals("success")) {
                if (listener != null) {
                    listener.onResult(9000, msg,null);
                }
            } else {
                if (listener != null) {
                    listener.onResult(999, msg, null);
                }
            }
        } catch (Exception e) {
            // Any exception during handling, including one from logging or resource lookup, still
            // reaches the listener as 999 with the exception text.
            e.printStackTrace();
            if (listener != null) {
                listener.onResult(999, e.toString(),null);
            }
        }
    }

    @Override
    public void onFailure(Call<ApiResult<T>> call, Throwable t) {
        // Transport failures, where no response arrived, also report 999, with the text from
        // NetworkErrors.getErrorMessage.
        t.printStackTrace();
        if (listener != null) {
            listener.onResult(999, NetworkErrors.getErrorMessage(t), null);
        }
    }
}
