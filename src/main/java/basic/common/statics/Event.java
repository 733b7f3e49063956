/*
 * Serializable record of one ad event. @SerializedName gives each Java field a short JSON key, for
 * example adType as aufmt, adSource as an, ad as anuid, event as et, eventTime as ts and
 * adLifecycleId as tid. Renaming a Java field therefore keeps its JSON name, while editing an
 * annotation changes it. AdPreferences saves events one per key with Java serialization, so
 * changing the fields or non-private methods makes saved events unreadable and loadEvent returns
 * null.
 */
package basic.common.statics;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Event implements Serializable {
    @SerializedName("auid")
    String auid;
    @SerializedName("aufmt")
    int adType;
    @SerializedName("an")
    int adSource;
    @SerializedName("anuid")
    String ad;
    @SerializedName("et")
    String event;
    @SerializedName("duration")
    long duration;
    @SerializedName("ts")
    long eventTime;
    @SerializedName("tid")
    String adLifecycleId;
    /**
     * AdPreferences documents its event storage key as the eventId, and that key is what
     * deleteEvents removes by.
     */
    @SerializedName("eid")
    String eventId;
    @SerializedName("game_id")
    String gameId;
    @SerializedName("err")
    String error;

    public String getAuid() {
        return auid;
    }

    public void setAuid(String auid) {
        this.auid = auid;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public int getAdSource() {
        return adSource;
    }

    public void setAdSource(int adSource) {
        this.adSource = adSource;
    }

    public String getAd() {
        return ad;
    }

    public void setAd(String ad) {
        this.ad = ad;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getEventTime() {
        return eventTime;
    }

    public void setEventTime(long eventTime) {
        this.eventTime = eventTime;
    }

    public String getAdLifecycleId() {
        return adLifecycleId;
    }

    public void setAdLifecycleId(String adLifecycleId) {
        this.adLifecycleId = adLifecycleId;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
