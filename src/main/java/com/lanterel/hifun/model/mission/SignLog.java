package com.lanterel.hifun.model.mission;

import basic.common.model.FixedJSONObject;

import org.json.JSONObject;

/**
 * One day of the sign-in log (sign/getListLog/). {"isSign":1 signed in}.
 */
public class SignLog {

    private int isSign;

    public SignLog(JSONObject json) {
        json = FixedJSONObject.fixJSONObject(json);
        // A missing or non-numeric isSign reads as 0, counted as not signed.
        isSign = json.optInt("isSign");
    }

    public int getIsSign() {
        return isSign;
    }
}
