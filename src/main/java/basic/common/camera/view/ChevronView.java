/*
 * Draws a white anti-aliased stroked chevron: two lines from near the top-left corner down to the
 * centre and back up to near the top-right, inside a view that is always size wide and size/2
 * tall.
 */
package basic.common.camera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

public class ChevronView extends View {
    private Paint paint;
    Path path;
    private int size;
    private float strokeWidth;
    private int midY;
    private int midX;

    public ChevronView(Context context, int size) {
        this(context);
        this.size = size;
        this.midY = this.midX = size / 2;
        // The stroke is size/15 thick, so size 30 gives a 2 px line.
        strokeWidth = size / 15f;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        path = new Path();
    }

    public ChevronView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs, and the height is half the width so the apex at midY
        // lands on the bottom edge.
        setMeasuredDimension(size, size / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        path.reset();
        // Points are inset by a full stroke horizontally and half a stroke vertically so the
        // line's thickness stays inside the view; size 30 gives (2,1), (15,14) and (28,1).
        path.moveTo(strokeWidth, strokeWidth / 2f);
        path.lineTo(midX, midY - strokeWidth / 2f);
        path.lineTo(size - strokeWidth, strokeWidth / 2f);
        canvas.drawPath(path, paint);
    }
}
