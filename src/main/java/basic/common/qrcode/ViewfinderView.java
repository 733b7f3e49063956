package basic.common.qrcode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * The scanning screen's overlay over the camera picture: the square to hold the QR code in, the
 * rest dimmed, and the points ZXing takes for parts of a code while it looks
 * (ViewfinderResultCallback).
 */
public final class ViewfinderView extends View {

    /**
     * Only the latest 20 points are kept, the oldest dropped first.
     */
    private static final int MAX_POINTS = 20;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect frame = new Rect();
    /**
     * Shared with the decoding thread; every access holds its lock.
     */
    private final List<ResultPoint> possiblePoints = new ArrayList<ResultPoint>();
    /** The camera frame's size (landscape, as the sensor gives it), to place the points. */
    private int previewWidth, previewHeight;

    public ViewfinderView(Context context) {
        super(context);
    }

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPreviewSize(int width, int height) {
        previewWidth = width;
        previewHeight = height;
    }

    /**
     * Called on the decoding thread.
     */
    public void addPossibleResultPoint(ResultPoint point) {
        synchronized (possiblePoints) {
            possiblePoints.add(point);
            if (possiblePoints.size() > MAX_POINTS) {
                possiblePoints.remove(0);
            }
        }
        // postInvalidate, since invalidate may only be called on the UI thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // A centred square, 3/5 of the shorter side: on a 1080x1920 view the side is 648 and the
        // frame is (216, 636)-(864, 1284).
        int side = Math.min(width, height) * 3 / 5;
        frame.set((width - side) / 2, (height - side) / 2, (width + side) / 2, (height + side) / 2);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        // Four bands that do not overlap, so no area is dimmed twice.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.GREEN);
        canvas.drawRect(frame, paint);

        // Both are 0 until setPreviewSize, and the mapping below divides by them.
        if (previewWidth > 0 && previewHeight > 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.YELLOW);
            synchronized (possiblePoints) {
                // The picture is shown turned a quarter to the right (portrait screen).
                for (ResultPoint point : possiblePoints) {
                    // With a 1920x1080 frame on a 1080x1920 view, point (960, 0) lands at x 1080,
                    // y 960: the right edge, halfway down.
                    float x = (previewHeight - point.getY()) * width / previewHeight;
                    float y = point.getX() * height / previewWidth;
                    canvas.drawCircle(x, y, 6, paint);
                }
            }
        }
    }
}
