package com.lanterel.hifun.model.user;

import basic.common.model.FixedJSONObject;
import basic.common.util.DateUtil;

import org.json.JSONObject;

/**
 * One entry of the gold log (bank/getGoldLog/).
 * {"title", "desc", "goldNum": gold earned (negative when spent), "time": seconds}.
 */
public class EarningsRecord {

    private String title;
    private String desc;
    private long goldNum;
    /**
     * In milliseconds.
     */
    private long time;

    public EarningsRecord(JSONObject json) {
        json = FixedJSONObject.fixJSONObject(json);
        title = json.optString("title");
        desc = json.optString("desc");
        // Signed: spending comes negative, e.g. -50 for 50 gold spent, so keep the sign when
        // showing it.
        goldNum = json.optLong("goldNum");
        // Seconds from the server, kept in milliseconds: 60 becomes 60,000.
        time = DateUtil.secondsToMillis(json.optLong("time"));
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public long getGoldNum() {
        return goldNum;
    }

    public long getTime() {
        return time;
    }
}
