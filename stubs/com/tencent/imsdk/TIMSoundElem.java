// Stands in for Tencent's IM SDK (com.tencent.imsdk, the old TIM API): the in-memory IM of this process.
package com.tencent.imsdk;

/**
 * A voice recording, given by its local path and its length in seconds.
 */
public class TIMSoundElem extends TIMElem {
    private String path;
    private long duration;

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * Copies the recording to path.
     */
    public void getSoundToFile(String path, TIMCallBack callback) {
        TIMManager.getInstance().copyFile(this.path, path, callback);
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Sound;
    }
}
