/*
 * Serializable description of one ad unit. Gson fills ad, type, source and orientation from the
 * keys named in @SerializedName. The remaining fields start at the values set here and hold per-ad
 * state through their getters and setters.
 */
package basic.common.statics;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AdDetail implements Serializable {
    @SerializedName("ad")
    String ad;
    @SerializedName("type")
    int type;
    @SerializedName("source")
    int source;
    @SerializedName("orientation")
    int orientation;
    int index =0;
    int loaded= 0;
    int errorNum = 0;
    int listfull = 0;
    long requestTime = 0;
    long timeout = 0;
    int limited = 0;
    /**
     * Starts as an empty string rather than null, so getAdLifecycleId returns non-null until it is
     * set; Event has a field of the same name, sent under tid.
     */
    String adLifecycleId = "";

    public int getLimited(){
        return limited;
    }
    public void setLimited(int limited){
        this.limited = limited;
    }
    public String getAd() {
        return ad;
    }

    public void setAd(String ad) {
        this.ad = ad;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getLoaded() {
        return loaded;
    }

    public void setLoaded(int loaded) {
        this.loaded = loaded;
    }


    public int getErrorNum() {
        return errorNum;
    }

    public void setErrorNum(int errorNum) {
        this.errorNum = errorNum;
    }

    public int getListfull() {
        return listfull;
    }

    public void setListfull(int listfull) {
        this.listfull = listfull;
    }

    public long getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public String getAdLifecycleId() {
        return adLifecycleId;
    }

    public void setAdLifecycleId(String adLifecycleId) {
        this.adLifecycleId = adLifecycleId;
    }
}
