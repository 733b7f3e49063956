/*
 * Loads UI display settings from ServiceApi into a singleton map keyed by each config's key. When
 * parsing finishes, it posts a ui-show success Intent on the default EventBus. Top-level entries
 * come from the response's msg array. forUIShowTemp walks each entry's nested sub arrays depth
 * first, so nested configs can be looked up by key in the same flat map. Request failures are
 * ignored, which leaves the previous map in place.
 */
package com.lanterel.hifun.presenter.user;

import android.content.Intent;

import basic.common.http.HttpCallback;

import com.lanterel.hifun.api.ServiceApi;
import com.lanterel.hifun.model.user.UIShowConfig;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class UiShowInitializeUtil {
    private final String TAG = UiShowInitializeUtil.class.getSimpleName();
    private static UiShowInitializeUtil instantce;
    /**
     * The map is never cleared. A reload overwrites entries with the same key and keeps keys
     * missing from the new response. Duplicate keys resolve to the last one put in depth-first
     * order, so a sub entry keyed shop replaces a top-level shop entry put before it.
     */
    private HashMap<String, UIShowConfig> uiShowMap;

    public static UiShowInitializeUtil getInstance() {
        if (instantce == null) {
            instantce = new UiShowInitializeUtil();
        }
        return instantce;
    }

    public UiShowInitializeUtil() {
        this.uiShowMap = new HashMap<>();
    }

    public void getUiShowConfig() {
        ServiceApi.loadUiShowConfig(new HttpCallback() {
            @Override
            public void onSucceed(Object sender, JSONObject json) {
                dealData(json);
            }

            @Override
            public void onError(Object sender, String info) {

            }
        });
    }

    private void dealData(JSONObject json) {
        try {
            if (json != null) {
                JSONArray jsonArray = json.optJSONArray("msg");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        UIShowConfig uiShowConfig = new UIShowConfig(jsonObject);
                        this.uiShowMap.put(uiShowConfig.getKeys(), uiShowConfig);
                        // Each top-level entry's nested configs are put straight after it, before
                        // the next top-level entry.
                        forUIShowTemp(jsonObject);
                    }
                }
            }
            // Posted even when json is null or msg is empty, so the event means parsing finished,
            // not that the map changed; a thrown exception skips it.
            EventBus.getDefault().post(new Intent("com.lanterel.hifun.action.update.ui.show.success"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Recursively registers the nested "sub" configs of an entry
    private void forUIShowTemp(JSONObject json) {
        // Each recursion level has its own catch. An exception inside a sub array stops only the
        // remaining siblings at that level; entries already put stay, and the outer loops
        // continue.
        try {
            if (json.has("sub")) {
                JSONArray jsonArray = json.optJSONArray("sub");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        UIShowConfig uiShowConfig = new UIShowConfig(jsonObject);
                        this.uiShowMap.put(uiShowConfig.getKeys(), uiShowConfig);
                        forUIShowTemp(jsonObject);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the live map, so later loads change what callers already hold.
     */
    public HashMap<String, UIShowConfig> getUiShowMap() {
        return uiShowMap;
    }

    public void setUiShowMap(HashMap<String, UIShowConfig> uiShowMap) {
        this.uiShowMap = uiShowMap;
    }
}
