/*
 * Spins the image endlessly, a full turn every 800 ms, from startLoading until stopLoading or
 * until the view is detached, reusing one animator built lazily.
 */
package basic.common.widget.image;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

/**
 * A loading spinner: its image turns round while loading, from startLoading until stopLoading.
 */
public class CusLoadingImageView extends ImageView {

    /**
     * Milliseconds per 360° turn; with the linear interpolator that is a steady 0.45° per
     * millisecond.
     */
    private static final int TURN_DURATION = 800;

    private ObjectAnimator turning;

    public CusLoadingImageView(Context context) {
        super(context);
    }

    public CusLoadingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startLoading() {
        // Built on the first call only, so later starts reuse it.
        if (turning == null) {
            turning = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f);
            turning.setDuration(TURN_DURATION);
            turning.setRepeatCount(ValueAnimator.INFINITE);
            turning.setInterpolator(new LinearInterpolator());
        }
        // Skipped while already running, so a second call does not restart the turn from 0°.
        if (!turning.isStarted()) {
            turning.start();
        }
    }

    public void stopLoading() {
        if (turning != null) {
            turning.cancel();
        }
        // Cancelling leaves the view at whatever angle it reached, so it is set upright again;
        // this also runs if no animator was ever built.
        setRotation(0f);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Ends the infinite animator once the view leaves the window.
        stopLoading();
        super.onDetachedFromWindow();
    }
}
