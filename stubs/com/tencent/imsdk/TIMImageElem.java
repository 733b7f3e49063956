// Stands in for Tencent's IM SDK (com.tencent.imsdk, the old TIM API): the in-memory IM of this process.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.UUID;

/**
 * A picture, given by its local path.
 */
public class TIMImageElem extends TIMElem {
    private String path;
    private final ArrayList<TIMImage> imageList = new ArrayList<>();

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /**
     * 0 sends the original. The stand-in keeps the original at every level.
     */
    public void setLevel(int level) {
    }

    /**
     * The original and thumbnail sizes, both of them the file at the path.
     */
    public ArrayList<TIMImage> getImageList() {
        if (imageList.isEmpty() && path != null) {
            String uuid = UUID.randomUUID().toString();
            for (TIMImageType type : TIMImageType.values()) {
                imageList.add(new TIMImage(type, uuid + "_" + type.name().toLowerCase(), path));
            }
        }
        return imageList;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Image;
    }
}
