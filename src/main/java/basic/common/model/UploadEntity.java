package basic.common.model;

/**
 * The progress of one upload that UploadManager tracks, known by its local key (ustr) and, once
 * the server has it, by its id (uid).
 */
public class UploadEntity {

    /**
     * Stays 0 until the server id is set; until then only ustr identifies the upload.
     */
    private long uid;
    private String ustr;
    private int donePercent;
    private boolean uploading;
    /**
     * When the upload last (re)started, in milliseconds.
     */
    private long startTime;

    /**
     * Marks the moment the upload (re)starts.
     */
    public void start() {
        // Resets only the start time; donePercent and uploading keep their values.
        startTime = System.currentTimeMillis();
    }

    public long getUid() {
        return uid;
    }

    public String getUstr() {
        return ustr;
    }

    public void setUstr(String ustr) {
        this.ustr = ustr;
    }

    public int getDonePercent() {
        return donePercent;
    }

    public void setDonePercent(int donePercent) {
        this.donePercent = donePercent;
    }

    public void setUploading(boolean uploading) {
        this.uploading = uploading;
    }
}
