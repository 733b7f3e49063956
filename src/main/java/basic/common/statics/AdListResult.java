/*
 * Gson model of the ad list response: status and msg as strings, typeConfig as AdTypeConfig
 * entries, data as the AdDetail list, plus configList.
 */
package basic.common.statics;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AdListResult<T> implements Serializable {
    @SerializedName("status")
    private String status;
    @SerializedName("msg")
    private String msg;
    @SerializedName("typeConfig")
    private List<AdTypeConfig> typeConfig;
    /**
     * Any list whose key is missing from the JSON stays null, so callers must check before
     * iterating. dataList is package-private, so same-package code can read it directly.
     */
    @SerializedName("data")
    List<AdDetail> dataList;
    /**
     * The frequency limits of each ad type with the ad unit they apply to.
     */
    @SerializedName("configList")
    private List<AdDataConfig> configList;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<AdTypeConfig> getTypeConfig() {
        return typeConfig;
    }

    public void setTypeConfig(List<AdTypeConfig> typeConfig) {
        this.typeConfig = typeConfig;
    }

    public List<AdDetail> getDataList() {
        return dataList;
    }

    public void setDataList(List<AdDetail> dataList) {
        this.dataList = dataList;
    }

    public List<AdDataConfig> getConfigList() {
        return configList;
    }
}
