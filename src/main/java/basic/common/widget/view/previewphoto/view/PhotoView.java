/*
 * Shows one picture that can be zoomed and moved by touch. The rest placement (baseMatrix, rebuilt
 * from the kept scale type, the view size and the drawable) and the user's zoom and pan
 * (zoomMatrix) are combined in applyMatrix into the image matrix ImageView draws with. Touches
 * feed a ScaleGestureDetector and a GestureDetector whose callbacks call zoomBy or translate
 * zoomMatrix, and each gesture step ends in applyMatrix, which clamps the pan. A new drawable, a
 * new frame or a new scale type rebuilds baseMatrix; a new drawable, turning zoom off or marking a
 * GIF clears zoomMatrix.
 */
package basic.common.widget.view.previewphoto.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;

import basic.common.util.ImageScaleUtil;
import basic.common.widget.view.SmoothImageView;
import basic.common.widget.view.previewphoto.callback.PreviewCallbacks;

/**
 * The zoomable picture of the viewers (TouchGalleryActivity's ImagePagerAdapter,
 * ImageBrowserAdapter): pinch or double tap to zoom, drag to move a zoomed picture, a tap on the
 * picture or beside it, a long press. The scale type set is kept as the picture's resting place;
 * the zoom is laid over it.
 */
public class PhotoView extends SmoothImageView {

    /**
     * Upper bound of the zoom over the rest placement, enforced in zoomBy; 1 is the lower bound.
     */
    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    /** Set through ImageView's constructor too, so it has no initializer. */
    private ScaleType scaleType;
    /**
     * Rest placement from the scale type; rebuilt in updateBaseMatrix and never changed by
     * gestures.
     */
    private final Matrix baseMatrix = new Matrix();
    /**
     * The user's zoom and pan in view coordinates, applied after baseMatrix; it only ever gets
     * uniform scales and translations, so its x scale is the zoom.
     */
    private final Matrix zoomMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF displayRect = new RectF();
    private boolean zoomable = true;
    /** A long picture shown cropped starts at its top instead of its middle. */
    private boolean gotoTopFlag;
    /** A GIF is measured to its frame size and not zoomed. */
    private boolean gif;
    /** The picture's own size when the shown drawable doesn't tell it (GIF, video of unknown size). */
    private int realWidth, realHeight;
    /** The picture this view shows. */
    private String targetImgUrl;

    private PreviewCallbacks.OnPhotoTapListener photoTapListener;
    private PreviewCallbacks.ViewTapListener viewTapListener;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Calls ImageView directly so the view draws through the image matrix, whatever scale type
        // is kept for the rest placement.
        super.setScaleType(ScaleType.MATRIX);
        if (scaleType == null) {
            scaleType = ScaleType.FIT_CENTER;
        }
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is relative to the previous scale event, so zoomBy multiplies it into
                // the current zoom around the fingers' focus.
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                onTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (canZoom()) {
                    // Toggles: any zoom above 1 goes back to rest, otherwise to 2; the factor is
                    // target over current, e.g. zoom 2.5 gives factor 0.4 and zoom 1 gives factor
                    // 2.
                    float target = getZoom() > 1.01f ? 1f : DOUBLE_TAP_SCALE;
                    zoomBy(target / getZoom(), e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (canZoom() && !scaleDetector.isInProgress()) {
                    // The distances are old position minus new, so negating them moves the picture
                    // with the finger; applyMatrix then pulls it back over the view.
                    zoomMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }
        });
    }

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
        // Turning zoom off drops any current zoom so the picture returns to its rest placement.
        if (!zoomable) {
            zoomMatrix.reset();
            applyMatrix();
        }
    }

    public void setOnPhotoTapListener(PreviewCallbacks.OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    public void setOnViewTapListener(PreviewCallbacks.ViewTapListener listener) {
        viewTapListener = listener;
    }

    public void setTargetImgUrl(String url) {
        targetImgUrl = url;
    }

    public void setRealWidth(int realWidth) {
        this.realWidth = realWidth;
    }

    public void setRealHeight(int realHeight) {
        this.realHeight = realHeight;
    }

    public void setGif(boolean gif) {
        this.gif = gif;
        if (gif) {
            zoomMatrix.reset();
            applyMatrix();
        }
    }

    public void setGotoTopFlag(boolean gotoTopFlag) {
        this.gotoTopFlag = gotoTopFlag;
        updateBaseMatrix();
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // MATRIX is the drawing mode and is passed to ImageView without replacing the kept rest
        // scale type.
        if (scaleType == ScaleType.MATRIX) {
            super.setScaleType(scaleType);
            return;
        }
        this.scaleType = scaleType;
        // Called by ImageView's constructor too, before this class has set its fields.
        if (baseMatrix != null) {
            updateBaseMatrix();
        }
    }

    @Override
    public ScaleType getScaleType() {
        // Reports the rest scale type, not the MATRIX mode ImageView actually draws with.
        return scaleType;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetZoom();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        resetZoom();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        resetZoom();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        // The base depends on the view size, so a changed frame rebuilds it; an unchanged frame
        // keeps the current zoom.
        if (changed) {
            updateBaseMatrix();
        }
        return changed;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a known real size the view is measured to that aspect ratio times the helper's
        // ratio, e.g. 400×300 with ratio 2 gives 800×600; otherwise ImageView measures from the
        // drawable.
        if (realWidth > 0 && realHeight > 0) {
            float ratio = ImageScaleUtil.calcMeasureRatio(getContext(), widthMeasureSpec, heightMeasureSpec,
                    realWidth, realHeight);
            setMeasuredDimension(Math.round(realWidth * ratio), Math.round(realHeight * ratio));
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (canZoom()) {
            scaleDetector.onTouchEvent(event);
        }
        gestureDetector.onTouchEvent(event);
        // A zoomed picture keeps the drag to itself; at rest the pager may take it.
        ViewParent parent = getParent();
        if (parent != null && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            parent.requestDisallowInterceptTouchEvent(getZoom() > 1.01f);
        }
        // Consumes every event so the detectors see the whole gesture, including the ACTION_UP
        // that completes a tap.
        return true;
    }

    private boolean canZoom() {
        return zoomable && !gif && getDrawable() != null;
    }

    private void onTap(float x, float y) {
        RectF rect = getDisplayRect();
        // Taps beside the picture, or any tap while no photo listener is set, go to the view
        // listener.
        if (photoTapListener != null && rect != null && rect.contains(x, y)) {
            // Coordinates become fractions of the shown picture: a tap 100 px right of a 400 px
            // wide rect's left edge gives x 0.25.
            photoTapListener.onPhotoTap(this, (x - rect.left) / rect.width(), (y - rect.top) / rect.height());
            return;
        }
        if (viewTapListener != null) {
            viewTapListener.onViewTap(this, x, y);
        }
    }

    private float getZoom() {
        float[] values = new float[9];
        zoomMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // Clamps the resulting zoom to 1..MAX_SCALE by replacing the factor: at zoom 2.8 a factor
        // 1.2 would give 3.36, so it becomes 3/2.8, about 1.07; at zoom 1.1 a factor 0.8 becomes
        // 1/1.1.
        float zoom = getZoom() * factor;
        if (zoom < 1f) {
            factor = 1f / getZoom();
        } else if (zoom > MAX_SCALE) {
            factor = MAX_SCALE / getZoom();
        }
        zoomMatrix.postScale(factor, factor, focusX, focusY);
        applyMatrix();
    }

    private void resetZoom() {
        // Null only while ImageView's constructor runs, since it can set a drawable before this
        // class's fields are initialized.
        if (baseMatrix == null) {
            return;
        }
        zoomMatrix.reset();
        updateBaseMatrix();
    }

    /**
     * The picture's place at rest, from the scale type set, as ImageView would place it.
     */
    private void updateBaseMatrix() {
        Drawable drawable = getDrawable();
        baseMatrix.reset();
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        // Without a drawable or before layout the base stays identity; setFrame calls back here
        // once the view has a size.
        if (drawable == null || viewWidth <= 0 || viewHeight <= 0) {
            applyMatrix();
            return;
        }
        float dw = drawable.getIntrinsicWidth();
        float dh = drawable.getIntrinsicHeight();
        // Drawables with no intrinsic size count as view-sized, so every scale below comes out as
        // 1.
        if (dw <= 0 || dh <= 0) {
            dw = viewWidth;
            dh = viewHeight;
        }
        float widthScale = viewWidth / dw;
        float heightScale = viewHeight / dh;
        switch (scaleType) {
            case CENTER:
                baseMatrix.postTranslate((viewWidth - dw) / 2, (viewHeight - dh) / 2);
                break;
            case CENTER_CROP: {
                // Covers the view: e.g. view 1080×1920 and picture 1000×4000 give scales 1.08 and
                // 0.48, so 1.08 and a height of 4320, which starts at top 0 with gotoTopFlag or at
                // -1200 when centred.
                float scale = Math.max(widthScale, heightScale);
                baseMatrix.postScale(scale, scale);
                baseMatrix.postTranslate((viewWidth - dw * scale) / 2,
                        gotoTopFlag ? 0 : (viewHeight - dh * scale) / 2);
                break;
            }
            case CENTER_INSIDE: {
                float scale = Math.min(1f, Math.min(widthScale, heightScale));
                baseMatrix.postScale(scale, scale);
                baseMatrix.postTranslate((viewWidth - dw * scale) / 2, (viewHeight - dh * scale) / 2);
                break;
            }
            default: {
                RectF src = new RectF(0, 0, dw, dh);
                RectF dst = new RectF(0, 0, viewWidth, viewHeight);
                Matrix.ScaleToFit fit = Matrix.ScaleToFit.CENTER;
                if (scaleType == ScaleType.FIT_START) {
                    fit = Matrix.ScaleToFit.START;
                } else if (scaleType == ScaleType.FIT_END) {
                    fit = Matrix.ScaleToFit.END;
                } else if (scaleType == ScaleType.FIT_XY) {
                    fit = Matrix.ScaleToFit.FILL;
                }
                baseMatrix.setRectToRect(src, dst, fit);
                break;
            }
        }
        applyMatrix();
    }

    /**
     * Shows base × zoom. A zoomed picture is kept over the view: no empty edge where it is larger
     * than the view, centred where it is smaller; at rest it keeps its base place.
     */
    private void applyMatrix() {
        if (baseMatrix == null) {
            return;
        }
        drawMatrix.set(baseMatrix);
        RectF rect = null;
        // Zoom at or near 1 counts as rest; the small margin absorbs float error from factors such
        // as 1/zoom.
        if (getZoom() > 1.0001f) {
            drawMatrix.postConcat(zoomMatrix);
            rect = getDisplayRect(drawMatrix);
        }
        // At rest, or without a drawable, any leftover pan is dropped so the picture sits exactly
        // at its base.
        if (rect == null) {
            zoomMatrix.reset();
            drawMatrix.set(baseMatrix);
        } else {
            float viewWidth = getWidth();
            float viewHeight = getHeight();
            float dx = 0, dy = 0;
            // Per axis, a picture no wider than the view is centred, and a wider one is shifted
            // only to close a gap at an edge: e.g. in a 1080 px view a 2160 px wide rect with left
            // 100 moves by -100.
            if (rect.width() <= viewWidth) {
                dx = (viewWidth - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < viewWidth) {
                dx = viewWidth - rect.right;
            }
            if (rect.height() <= viewHeight) {
                dy = (viewHeight - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < viewHeight) {
                dy = viewHeight - rect.bottom;
            }
            // The correction is written into zoomMatrix too, so the next gesture starts from the
            // clamped place.
            zoomMatrix.postTranslate(dx, dy);
            drawMatrix.postTranslate(dx, dy);
        }
        setImageMatrix(drawMatrix);
    }

    private RectF getDisplayRect() {
        return getDisplayRect(getImageMatrix());
    }

    private RectF getDisplayRect(Matrix matrix) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        // Fills and returns the shared displayRect, so a caller must use the result before the
        // next call.
        displayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(displayRect);
        return displayRect;
    }
}
