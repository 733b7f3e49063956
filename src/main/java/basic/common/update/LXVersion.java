/*
 * Holds the details of one app version parsed from a JSON object: version code and name, update
 * log, size, release time, update URL, patch size and force flags. It is Serializable so it can
 * travel as an Intent extra; UpdateAct reads it back under the key "obj" and decides from getForce
 * how its update dialog behaves.
 */
package basic.common.update;

import java.io.Serializable;

import org.json.JSONObject;

public class LXVersion implements Serializable {

    /**
     * A fixed serialVersionUID keeps the serialized form readable when an instance is written into
     * an Intent and read back in the receiving activity.
     */
    private static final long serialVersionUID = -45517907245620220L;

    private int latestVersionId;

    private String updateLog;

    private String latestVersionName;

    private String latestVersionSize;

    private String latestVersionTime;

    private String api_version;

    /**
     * UpdateAct treats a value of 1 as a forced update. With 1 the dialog has no ignore button and
     * cannot be left. Any other value, including the 0 that optInt gives for a missing key, lets
     * the user skip the update.
     */
    private int force;

    private String updateUrl;

    private String patchFileSize;

    private int mustUpdate;

    private int status;

    private String isExpiry;

    //安装应用所需要的空间 不是 apk包的大小  占位大小
    private long minSpaceRequiredToInstall;

    //该版本是否是整包更新
    private int isCompleteUpdate;

    /**
     * org.json's optInt and optString return 0 and the empty string for absent keys, so a sparse
     * server reply yields zeros and empty strings, never nulls. For example, a reply without
     * "app_force" produces force 0, which counts as an optional update.
     */
    public LXVersion(JSONObject json){
        latestVersionId= json.optInt("version_code");
        updateLog		       = json.optString("summary");
        latestVersionName		   = json.optString("version_name");
        latestVersionSize  = json.optString("size");
        latestVersionTime=json.optString("a_time");
        api_version = json.optString("api_version");
        force = json.optInt("app_force");
        updateUrl = json.optString("update_url");
        patchFileSize = json.optString("patchFileSize");
        mustUpdate = json.optInt("mustUpdate");
        status = json.optInt("status");
        isExpiry = json.optString("isExpiry");
        patchFileSize = json.optString("patchFileSize");
        // These two values are not read from the JSON. Every parsed version gets a space
        // requirement of 20 and is marked as a full-package update, whatever the server sent.
        this.minSpaceRequiredToInstall = 20;
        this.isCompleteUpdate = 1;
    }

    /**
     * Leaves every field at its Java default: null strings and zero numbers. An instance built
     * this way has a null updateLog, so callers that read the log must set it first.
     */
    public LXVersion() {
    }

    public int getLatestVersionId() {
        return latestVersionId;
    }

    public void setLatestVersionId(int latestVersionId) {
        this.latestVersionId = latestVersionId;
    }

    public String getUpdateLog() {
        return updateLog;
    }

    public void setUpdateLog(String updateLog) {
        this.updateLog = updateLog;
    }

    public String getLatestVersionName() {
        return latestVersionName;
    }

    public void setLatestVersionName(String latestVersionName) {
        this.latestVersionName = latestVersionName;
    }

    public String getLatestVersionSize() {
        return latestVersionSize;
    }

    public void setLatestVersionSize(String latestVersionSize) {
        this.latestVersionSize = latestVersionSize;
    }

    public String getLatestVersionTime() {
        return latestVersionTime;
    }

    public void setLatestVersionTime(String latestVersionTime) {
        this.latestVersionTime = latestVersionTime;
    }

    public int getIsCompleteUpdate() {
        return isCompleteUpdate;
    }

    public void setIsCompleteUpdate(int isCompleteUpdate) {
        this.isCompleteUpdate = isCompleteUpdate;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public void setPatchFileSize(String patchFileSize) {
        this.patchFileSize = patchFileSize;
    }

    public String getPatchFileSize() {
        return patchFileSize;
    }

    public long getMinSpaceRequiredToInstall() {
        return minSpaceRequiredToInstall;
    }

    public void setMinSpaceRequiredToInstall(long minSpaceRequiredToInstall) {
        this.minSpaceRequiredToInstall = minSpaceRequiredToInstall;
    }

    public int getMustUpdate() {
        return mustUpdate;
    }

    public void setMustUpdate(int mustUpdate) {
        this.mustUpdate = mustUpdate;
    }

    public int getForce() {
        return force;
    }

    public void setForce(int force) {
        this.force = force;
    }
}
