/*
 * Serializable per-type ad limits, filled by Gson and stored whole by AdPreferences.
 * adIntervalTime, monitoringTime and frequency have explicit JSON keys, while lastAdShowTime,
 * monitoringBeginTime and showedNumber start at 0 and are kept alongside them. Changing the fields
 * or non-private methods changes the class's computed serialization identity, so configs saved
 * earlier fail to load and loadAdConfig returns null.
 */
package basic.common.statics;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AdTypeConfig implements Serializable {
    @SerializedName("adIntervalTime")
    long adIntervalTime = 0;
    /**
     * Has no JSON key of its own, so it stays 0 until set.
     */
    long lastAdShowTime = 0;
    @SerializedName("monitoringTime")
    long monitoringTime = 0;
    @SerializedName("frequency")
    long frequency = 0;
    long monitoringBeginTime = 0;
    int showedNumber = 0;


    public long getAdIntervalTime() {
        return adIntervalTime;
    }

    public void setAdIntervalTime(long adIntervalTime) {
        this.adIntervalTime = adIntervalTime;
    }

    public long getMonitoringTime() {
        return monitoringTime;
    }

    public void setMonitoringTime(long monitoringTime) {
        this.monitoringTime = monitoringTime;
    }

    public long getFrequency() {
        return frequency;
    }

    public void setFrequency(long frequency) {
        this.frequency = frequency;
    }


    public long getMonitoringBeginTime() {
        return monitoringBeginTime;
    }

    public void setMonitoringBeginTime(long monitoringBeginTime) {
        this.monitoringBeginTime = monitoringBeginTime;
    }

    public long getLastAdShowTime() {
        return lastAdShowTime;
    }

    public void setLastAdShowTime(long lastAdShowTime) {
        this.lastAdShowTime = lastAdShowTime;
    }

    public int getShowedNumber() {
        return showedNumber;
    }

    public void setShowedNumber(int showedNumber) {
        this.showedNumber = showedNumber;
    }
}
