// Stands in for Tencent's IM SDK (com.tencent.imsdk, the old TIM API): the in-memory IM of this process.
package com.tencent.imsdk;

/**
 * One size of an image element. Nothing is uploaded here, so its URL is the local path the
 * image was sent from, and every size is that same file.
 */
public class TIMImage {
    private final TIMImageType type;
    private final String uuid;
    private final String url;

    TIMImage(TIMImageType type, String uuid, String url) {
        this.type = type;
        this.uuid = uuid;
        this.url = url;
    }

    public TIMImageType getType() {
        return type;
    }

    /**
     * Tells this size apart from the others and from other images, e.g. as a cache file name.
     */
    public String getUuid() {
        return uuid;
    }

    /**
     * Copies the image to path.
     */
    public void getImage(String path, TIMCallBack callback) {
        TIMManager.getInstance().copyFile(url, path, callback);
    }
}
