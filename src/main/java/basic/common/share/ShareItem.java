/*
 * Plain holder pairing a share target's label with its icon; the share menu later switches on the
 * label.
 */
package basic.common.share;

import android.graphics.drawable.Drawable;

/**
 * 分享项实体
 */
public class ShareItem {
    private String title;
    private Drawable icon;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }
}
