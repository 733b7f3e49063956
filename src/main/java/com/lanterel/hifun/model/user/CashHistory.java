package com.lanterel.hifun.model.user;

import basic.common.model.FixedJSONObject;
import basic.common.util.DateUtil;

import org.json.JSONObject;

/**
 * One withdrawal in the history (bank/getOsWithdrawalLog/).
 * {"title", "cashNum": the amount, "time": seconds, "status": 1 in progress / 2 paid / else failed}.
 */
public class CashHistory {

    private String title;
    private String cashNum;
    /**
     * In milliseconds.
     */
    private long time;
    private int status;

    public CashHistory(JSONObject json) {
        json = FixedJSONObject.fixJSONObject(json);
        title = json.optString("title");
        // Kept as the server's text so the amount shows exactly as sent.
        cashNum = json.optString("cashNum");
        // Seconds from the server, kept in milliseconds for date display: 1,000 becomes 1,000,000.
        time = DateUtil.secondsToMillis(json.optLong("time"));
        // 1 in progress, 2 paid; any other value, 0 for a missing key too, counts as failed.
        status = json.optInt("status");
    }

    public String getTitle() {
        return title;
    }

    public String getCashNum() {
        return cashNum;
    }

    public long getTime() {
        return time;
    }

    public int getStatus() {
        return status;
    }
}
