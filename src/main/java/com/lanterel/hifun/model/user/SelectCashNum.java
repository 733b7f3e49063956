package com.lanterel.hifun.model.user;

import basic.common.model.FixedJSONObject;

import org.json.JSONObject;

/**
 * One amount the user may withdraw (bank/getMoneyElement/).
 * {"element_id", "cashNum": the amount in yuan, "allow": 0 when the user may take it}.
 */
public class SelectCashNum {

    private int element_id;
    private String cashNum;
    private int allow;
    /**
     * The amount picked on screen; not from JSON.
     */
    private boolean isSelect;

    public SelectCashNum(JSONObject json) {
        json = FixedJSONObject.fixJSONObject(json);
        element_id = json.optInt("element_id");
        cashNum = json.optString("cashNum");
        // A missing allow reads as 0, which counts as allowed; only a non-zero value blocks the
        // amount.
        allow = json.optInt("allow");
    }

    public int getElement_id() {
        return element_id;
    }

    public String getCashNum() {
        return cashNum;
    }

    public int getAllow() {
        return allow;
    }

    public boolean isSelect() {
        return isSelect;
    }

    /**
     * Screen state only; every amount from the server starts unselected.
     */
    public void setSelect(boolean select) {
        isSelect = select;
    }
}
