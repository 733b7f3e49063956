package com.lanterel.hifun.model.mission;

/**
 * The sign-in state (sign/getStatus/), which UserModel keeps in the preferences as JSON.
 * {"signDays": the days signed in, "hourSign": 1 when the current hour is signed}.
 */
public class SignStatus {

    private int signDays;
    /**
     * Any value but 1, including 0 when missing, means the current hour is still open.
     */
    private int hourSign;

    public int getSignDays() {
        return signDays;
    }

    public int getHourSign() {
        return hourSign;
    }
}
