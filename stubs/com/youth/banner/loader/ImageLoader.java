/*
 * Stand-in for the youth Banner library's loader.ImageLoader (com.youth.banner, 1.4 API), which
 * no registry serves. The Banner asks it for one ImageView per page and has it load that page's
 * image (a URL, a path or a resource id, as given to Banner.setImages) into the view.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
