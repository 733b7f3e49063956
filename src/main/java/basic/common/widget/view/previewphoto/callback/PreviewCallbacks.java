package basic.common.widget.view.previewphoto.callback;

import android.view.View;

/**
 * The taps a preview PhotoView reports: on the picture itself, or anywhere on the view.
 */
public class PreviewCallbacks {

    /**
     * A tap that landed on the picture; x and y are its place within the picture, from 0 to 1.
     */
    public interface OnPhotoTapListener {
        /**
         * x is 0 at the picture's left edge and 1 at its right. A tap beside the picture goes to
         * ViewTapListener instead.
         */
        void onPhotoTap(View view, float x, float y);
    }

    /**
     * A tap anywhere on the view; x and y are in the view's pixels.
     */
    public interface ViewTapListener {
        /**
         * Also gets taps on the picture when no OnPhotoTapListener is set.
         */
        void onViewTap(View view, float x, float y);
    }
}
