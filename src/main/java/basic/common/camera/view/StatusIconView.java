/*
 * Draws a round badge of diameter size whose look is picked by mode. Mode 1 fills a light grey
 * disc and strokes a black U-turn glyph: a bottom line, a right-hand half-circle, a top line and a
 * filled triangular arrowhead pointing left. Mode 2 fills a white disc and strokes a green closed
 * check-mark outline. Any other mode draws nothing. All geometry is fixed in the constructor from
 * size, and onDraw reuses one Paint and one Path, resetting the path before each figure.
 */
package basic.common.camera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

public class StatusIconView extends View {
    private int mode;
    private float radius;
    private float centerX, centerY;
    private Paint paint;
    private int size;
    private float strokeWidth;
    private Path path;
    private float iconSize;
    private RectF arcRect;

    public StatusIconView(Context context, int mode, int size) {
        super(context);
        this.mode = mode;
        this.size = size;
        radius = size / 2f;
        centerX = radius;
        centerY = centerX;
        paint = new Paint();
        path = new Path();
        // The stroke is size/50 and the glyph unit is size/12, so size 120 gives a 2.4 px line and
        // a 10 px unit.
        strokeWidth = size / 50f;
        iconSize = this.size / 12f;
        // The square is 2*iconSize wide and starts at the view centre, so the arc is centred
        // iconSize right of the middle, and its ends meet the glyph's lines at centerY ± iconSize.
        arcRect = new RectF(centerX, centerY - iconSize, centerX + iconSize * 2f, centerY + iconSize);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Overrides whatever super.onMeasure chose, so the view is always size by size.
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        path.reset();

        // Paint state carries over between draws, so each branch sets its own anti-alias, colour,
        // style and stroke width.
        if (mode == 1) {
            paint.setAntiAlias(true);
            paint.setColor(0xeedcdcdc);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(centerX, centerY, radius, paint);

            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);

            path.moveTo(centerX - iconSize / 7f, centerY + iconSize);
            path.lineTo(centerX + iconSize, centerY + iconSize);
            // The arc starts at 90°, the bottom, and sweeps -180°, counter-clockwise, through the
            // right side to the top, joining the lower line to the upper one.
            path.arcTo(arcRect, 90, -180f);
            path.lineTo(centerX - iconSize, centerY - iconSize);
            canvas.drawPath(path, paint);

            // The path is reset before this second figure so the outline is not refilled; the
            // triangle's tip at (centerX - 1.6*iconSize, centerY - iconSize) caps the upper line's
            // left end.
            paint.setStyle(Paint.Style.FILL);
            path.reset();
            path.moveTo(centerX - iconSize, (float) (centerY - iconSize * 1.5));
            path.lineTo(centerX - iconSize, (float) (centerY - iconSize / 2.3));
            path.lineTo((float) (centerX - iconSize * 1.6), centerY - iconSize);
            path.close();
            canvas.drawPath(path, paint);
        }
        if (mode == 2) {
            paint.setAntiAlias(true);
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(centerX, centerY, radius, paint);

            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(0xff00cc00);
            paint.setStrokeWidth(strokeWidth);
            // Offsets are fractions of size; close() returns to the start so the stroke outlines a
            // thin closed check shape.
            path.moveTo(centerX - size / 6f, centerY);
            path.lineTo(centerX - size / 21.2f, centerY + size / 7.7f);
            path.lineTo(centerX + size / 4.0f, centerY - size / 8.5f);
            path.lineTo(centerX - size / 21.2f, centerY + size / 9.4f);
            path.close();
            canvas.drawPath(path, paint);
        }
    }

}
