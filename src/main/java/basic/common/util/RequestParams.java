/*
 * Builds the common device and app fields sent with requests into a static map. Each new
 * RequestParams rebuilds it, and getParams returns whatever the latest construction filled, or
 * null before any.
 */
package basic.common.util;

import basic.common.config.AppInfo;
import basic.common.widget.application.LXApplication;

import com.lanterel.hifun.config.AppConfig;

import java.util.HashMap;

public class RequestParams {

    private static HashMap<String, String> params;
    private static final String TAG = "ap";

    public RequestParams() {
        params = new HashMap<String, String>();
        fillParams();
    }


    private void fillParams() {
        params.clear();

        // The timestamp is in whole seconds, taken when the object is built.
        params.put("timestamp", "" + ToastUtil.currentTimeSeconds());
        params.put("ip", "" + ToastUtil.getLocalIp(LXApplication.getInstance()));
        params.put("f", "" + AppInfo.getChannelId());
        params.put("gameid", "" + AppConfig.appIdSecondary);
        params.put("serverid", "" + AppConfig.thirdPartyAppId);
        params.put("device", "android");
        params.put("appversion", AppInfo.getVersionName());
        params.put("devicetype", "" + DeviceUtils.getDeviceType(LXApplication.getInstance()));
        params.put("deviceversion", "" + DeviceUtils.getDeviceVersion(LXApplication.getInstance()));
        // The udid is the MD5 of the MAC address. If md5 returns null, concatenation with ""
        // stores the text "null".
        params.put("deviceudid", "" + NetworkUtil.md5(DeviceUtils.getMacAddress(LXApplication.getInstance())));
        params.put("devicemac", "" + DeviceUtils.getMacAddress(LXApplication.getInstance()));
        params.put("deviceidfa", "-1");
    }

    public static HashMap<String, String> getParams() {
        return params;
    }
}
