/*
 * Uploads stored ad events in one batch. reportEvents reads every entry of the "eventPreference"
 * SharedPreferences file, loads each one as an Event through AdPreferences, wraps the list with
 * app, device and user fields, and posts it through ApiService.postReceiver. ResponseCallback
 * turns the reply into a ResultListener code, and only code 9000 removes the sent IDs, so a failed
 * upload leaves the events for a later call. The service is built once per singleton, and the
 * application context is kept rather than the caller's.
 */
package basic.common.network.request;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.util.Log;

import basic.common.config.AppInfo;
import basic.common.network.response.ApiResult;
import basic.common.statics.AdPreferences;
import basic.common.statics.Event;
import basic.common.util.DeviceUtils;
import basic.common.util.NetworkUtil;
import basic.common.widget.application.LXApplication;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * 事件上报类
 */

public class EventReporter {

    private static EventReporter instance;

    private Context context;
    private ApiService apiService;

    private EventReporter(@NonNull Context context) {
        this.context = context.getApplicationContext();
        apiService = ApiService.ServiceFactory.create2();
    }

    protected static synchronized EventReporter getInstance(@NonNull Context context) {
        if (instance == null) instance = new EventReporter(context);
        return instance;
    }

    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    /**
     * 上报广告事件
     */
    protected void reportEvents() {
        Log.d("facebook","reportEvent");
        SharedPreferences preferences = context.getSharedPreferences("eventPreference", Context.MODE_PRIVATE);
        final Map<String, ?> eventPreferenceMap = preferences.getAll();
        final Set<String> eventIdSet = eventPreferenceMap.keySet();
        // An empty store ends the call without any network request.
        if (eventPreferenceMap == null || eventIdSet.size() == 0) {
            Log.d("facebook","reportEvent eventIdSet.size() == 0");
            return;
        }
        ResultListener onFinish = new ResultListener() {
            @Override
            public void onResult(int code,String msg, Object object) {
                Log.d("facebook","reportEvent onFinish");
                if (code == 9000) {
                    Log.d("facebook","reportEvent SUCCESS");
                    // Deletes exactly the ID set read before the request. IDs whose Event loaded
                    // as null were not sent but are still in that set, so they are removed as
                    // well.
                    AdPreferences.deleteEvents(context,
                            "eventPreference", eventIdSet);
                }
            }
        };
        JSONArray eventList = new JSONArray();
        // The try wraps the whole loop, so a JSONException stops adding further events, but the
        // request below is still sent with the events already in eventList.
        try {
            for (String eventId : eventIdSet) {
                JSONObject jsonObject = new JSONObject();
                Event event = AdPreferences.loadEvent(context,
                        "eventPreference", eventId);
                if (event != null) {
                    jsonObject.put("aufmt", event.getAdType());
                    jsonObject.put("an", event.getAdSource());
                    jsonObject.put("anuid", event.getAd());
                    jsonObject.put("anfmt", event.getAdType());
                    jsonObject.put("et", event.getEvent());
                    jsonObject.put("duration", event.getDuration());
                    jsonObject.put("ts", event.getEventTime());
                    jsonObject.put("tid", event.getAdLifecycleId());
                    jsonObject.put("eid", event.getEventId());
                    jsonObject.put("game_id",event.getGameId());
                    eventList.put(jsonObject);
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        Map<String,Object> data = new HashMap<>();
        // The event array is nested under "data" beside the request-level fields; ts is sent as a
        // string, and new JSONObject(data) serialises the map together with the nested array.
        data.put("data",eventList);
        data.put("pkg", DeviceUtils.getPackageName(context));
        data.put("dname", DeviceUtils.getDeviceName(context));
        data.put("vn", AppInfo.getVersionName());
        data.put("vc", AppInfo.getVersionCode());
        // uid is the running application's account id turned into a string.
        data.put("uid", "" +LXApplication.getInstance().getAccountId());
        data.put("pf", "android");
        data.put("tz",DeviceUtils.getTimeZone());
        data.put("ts", DeviceUtils.getTimestamp()+"");
        data.put("lang",DeviceUtils.getLanguage(context));
        data.put("dt","phone");
        data.put("kxdid",DeviceUtils.getDeviceId(context));
        data.put("channel", AppInfo.getChannelId());
        data.put("u_gender", DeviceUtils.getUserGender());
        data.put("nt", NetworkUtil.getNetworkType(context));
        // JSON_TYPE labels the body as UTF-8 JSON; enqueue sends it asynchronously, and the
        // listener is then called from ResponseCallback.
        RequestBody requestBody = RequestBody.create(JSON_TYPE, new JSONObject(data).toString());
        Call<ApiResult> call = apiService.postReceiver(requestBody);
        call.enqueue(new ResponseCallback<>(context, onFinish));
    }
}
