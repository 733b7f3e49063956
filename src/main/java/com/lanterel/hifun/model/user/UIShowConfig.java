package com.lanterel.hifun.model.user;

import basic.common.model.FixedJSONObject;

import org.json.JSONObject;

/**
 * One switch of the UI (index/getUiShowConfig/), e.g. "shop" for the withdraw and cash entries.
 * {"keys": its name, "is_show": 2 hides the entry, "sub": [nested switches]} (UiShowInitializeUtil
 * walks "sub").
 */
public class UIShowConfig {

    private String keys;
    private int is_show;

    /**
     * Reads only keys and is_show; the nested "sub" switches are left for UiShowInitializeUtil.
     */
    public UIShowConfig(JSONObject json) {
        json = FixedJSONObject.fixJSONObject(json);
        keys = json.optString("keys");
        // Only 2 hides the entry; 1, 0 or a missing key leave it shown.
        is_show = json.optInt("is_show");
    }

    public String getKeys() {
        return keys;
    }

    public int getIs_show() {
        return is_show;
    }
}
