package basic.common.statics;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One entry of the ad list's "configList": an ad type, its ad unit and the limits (AdTypeConfig)
 * that AdManager keeps for that type.
 */
public class AdDataConfig implements Serializable {
    @SerializedName("type")
    private int type;
    @SerializedName("ad")
    private String ad;
    /**
     * Gson leaves fields missing from the entry at their defaults: type 0, ad and adTypeConfig
     * null.
     */
    @SerializedName("adTypeConfig")
    private AdTypeConfig adTypeConfig;

    public int getType() {
        return type;
    }

    public String getAd() {
        return ad;
    }

    public AdTypeConfig getAdTypeConfig() {
        return adTypeConfig;
    }
}
