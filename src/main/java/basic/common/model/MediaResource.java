package basic.common.model;

import java.io.Serializable;

/**
 * A picture or video shown in the gallery (handed over in the intent's "mediaList").
 */
public class MediaResource implements Serializable {

    /**
     * Kept fixed so that a serialised instance still reads back after fields are added or
     * reordered.
     */
    private static final long serialVersionUID = 8213049163375291862L;

    /**
     * 2: a GIF, 5: a video; anything else a still picture.
     */
    private int fileType;
    /**
     * The file: a local path, or a server path ("/upload/...") resolved against the media domain.
     */
    private String filePath;
    /**
     * The full-size picture, or a video's cover picture.
     */
    private String fileImagePath;
    /**
     * "width,height" of the picture.
     */
    private String imageSize;
    /**
     * The pictures per row of the grid the gallery was opened from, "3,3,1".
     */
    private String rowCountAry;
    /**
     * The row and column of this picture in that grid, "row,column".
     */
    private String rowCountAryAndroid;
    /**
     * The account that sent the picture.
     */
    private long fromPersonAid;

    /**
     * Only 2 and 5 have a meaning of their own; every other value, 0 included, reads as a still
     * picture.
     */
    public int getFileType() {
        return fileType;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * The only setter, so filePath is the one field a caller can replace after the object is made.
     */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileImagePath() {
        return fileImagePath;
    }

    public String getImageSize() {
        return imageSize;
    }

    public String getRowCountAry() {
        return rowCountAry;
    }

    public String getRowCountAryAndroid() {
        return rowCountAryAndroid;
    }

    public long getFromPersonAid() {
        return fromPersonAid;
    }
}
