package basic.common.widget.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Base of the preview image views that play a transition from the thumbnail's place on the screen
 * into the full view and back (see previewphoto.view.PhotoView). They tell an OnTransformListener
 * when such a transition ends.
 */
public class SmoothImageView extends ImageView {

    /** The picture has grown from the thumbnail's place into the full view. */
    public static final int STATE_TRANSFORM_IN = 1;
    /** The picture has shrunk back into the thumbnail's place. */
    public static final int STATE_TRANSFORM_OUT = 2;

    /**
     * Milliseconds, both ways.
     */
    private static final long TRANSFORM_DURATION = 300;

    public interface OnTransformListener {
        /**
         * @param stateIn which transition ended
         */
        void onTransform(int stateIn);
    }

    private int originWidth, originHeight, originLeft, originTop, originRadius;
    private OnTransformListener transformListener;
    /** 0 at the thumbnail's place, 1 in the full view; drawn by hand while a transition plays. */
    private float transformFraction = 1f;
    private boolean transforming;
    private final RectF drawRect = new RectF();
    private final Matrix drawMatrix = new Matrix();
    private final Path clipPath = new Path();
    private final int[] location = new int[2];

    public SmoothImageView(Context context) {
        super(context);
    }

    public SmoothImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The thumbnail's place on the screen (screen pixels) and the radius of its corners.
     */
    public void setTransformParams(int width, int height, int left, int top, int radius) {
        // Read on every frame of a transition. A width or height of 0 or less makes the picture
        // grow from, or shrink to, a point at its centre.
        originWidth = width;
        originHeight = height;
        originLeft = left;
        originTop = top;
        originRadius = radius;
    }

    public void setOnTransformListener(OnTransformListener listener) {
        transformListener = listener;
    }

    /**
     * Grows the picture from the thumbnail's place into the full view, then tells
     * STATE_TRANSFORM_IN.
     */
    public void startTransform() {
        play(0f, 1f, STATE_TRANSFORM_IN);
    }

    /**
     * Shrinks the picture back into the thumbnail's place, then tells STATE_TRANSFORM_OUT; the
     * picture stays there.
     */
    public void playTransformIn() {
        play(1f, 0f, STATE_TRANSFORM_OUT);
    }

    private void play(float from, final float to, final int state) {
        // This is set before the animator starts, so the first frame is drawn at the start
        // position and not the full view.
        transforming = true;
        transformFraction = from;
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(TRANSFORM_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                transformFraction = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                transformFraction = to;
                // Back in the full view the picture is drawn as usual again.
                transforming = to < 1f;
                invalidate();
                if (transformListener != null) {
                    transformListener.onTransform(state);
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        // Without a drawable, a layout, or an intrinsic size (e.g. a colour drawable), the frame
        // is drawn as usual and the transition shows no movement.
        if (!transforming || drawable == null || getWidth() == 0 || drawable.getIntrinsicWidth() <= 0
                || drawable.getIntrinsicHeight() <= 0) {
            super.onDraw(canvas);
            return;
        }
        float f = transformFraction;
        // The full view's place of the picture, as the view draws it normally.
        RectF end = new RectF(drawable.getBounds());
        // The image matrix places the drawable in the content area; the padding then gives view
        // coordinates.
        getImageMatrix().mapRect(end);
        end.offset(getPaddingLeft(), getPaddingTop());
        // The thumbnail's place, in this view's coordinates.
        getLocationOnScreen(location);
        RectF start = new RectF(originLeft - location[0], originTop - location[1],
                originLeft - location[0] + originWidth, originTop - location[1] + originHeight);
        if (originWidth <= 0 || originHeight <= 0) {
            start.set(end.centerX(), end.centerY(), end.centerX(), end.centerY());
        }
        // Each edge moves straight from start to end. For a 100-wide thumbnail at left 0 and a
        // 1000-wide end at left 0, f = 0.5 gives left 0 and right 550.
        drawRect.set(start.left + (end.left - start.left) * f, start.top + (end.top - start.top) * f,
                start.right + (end.right - start.right) * f, start.bottom + (end.bottom - start.bottom) * f);
        // Corners round like the thumbnail at f = 0 and become square in the full view.
        float radius = originRadius * (1 - f);

        // The backdrop fades from clear to black: f = 0.5 gives alpha 127.
        canvas.drawColor(Color.argb((int) (255 * f), 0, 0, 0));
        // The picture fills the moving frame as a centre crop, as the thumbnail showed it.
        float dw = drawable.getIntrinsicWidth(), dh = drawable.getIntrinsicHeight();
        // The larger ratio fills the frame with nothing left empty. A 200x100 picture in a 100x100
        // frame gets scale 1, and its sides are clipped off.
        float scale = Math.max(drawRect.width() / dw, drawRect.height() / dh);
        drawMatrix.setScale(scale, scale);
        drawMatrix.postTranslate(drawRect.centerX() - dw * scale / 2, drawRect.centerY() - dh * scale / 2);
        canvas.save();
        clipPath.reset();
        clipPath.addRoundRect(drawRect, radius, radius, Path.Direction.CW);
        canvas.clipPath(clipPath);
        canvas.concat(drawMatrix);
        // The drawable's bounds are saved and restored, so normal drawing after the transition
        // uses the layout's bounds.
        Rect bounds = drawable.copyBounds();
        drawable.setBounds(0, 0, (int) dw, (int) dh);
        drawable.draw(canvas);
        drawable.setBounds(bounds);
        canvas.restore();
    }
}
