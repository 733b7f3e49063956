package basic.common.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Base of the preview image views that play a transition from the thumbnail's place on the screen
 * into the full view and back (see previewphoto.view.PhotoView). They tell an OnTransformListener
 * when such a transition ends.
 */
public class SmoothImageView extends ImageView {

    public interface OnTransformListener {
        /**
         * @param stateIn which transition ended
         */
        void onTransform(int stateIn);
    }

    public SmoothImageView(Context context) {
        super(context);
    }

    public SmoothImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
