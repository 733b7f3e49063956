// Stands in for Tencent's IM SDK (com.tencent.imsdk, the old TIM API): the in-memory IM of this process.
package com.tencent.imsdk;

/**
 * A file, given by its local path, with the name it is shown under.
 */
public class TIMFileElem extends TIMElem {
    private String path;
    private String fileName;

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Copies the file to path.
     */
    public void getToFile(String path, TIMCallBack callback) {
        TIMManager.getInstance().copyFile(this.path, path, callback);
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.File;
    }
}
