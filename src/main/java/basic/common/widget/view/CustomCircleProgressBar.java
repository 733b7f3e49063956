/*
 * Draws a circular progress indicator in three layers: a full ring, an arc laid over it whose
 * sweep is the progress fraction of 360 degrees, and a centred whole-number percentage label. Its
 * look comes from styled attributes read once in the constructor, with dp defaults converted
 * through DisplayUtils. onMeasure sizes the view to the ring diameter plus stroke width unless an
 * exact size is given, and onDraw rebuilds everything from the fields on each pass. Only
 * setProgress requests a redraw; the other setters just change the values the next draw uses.
 */
package basic.common.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import basic.common.util.DisplayUtils;

import com.lanterel.hifun.R;
import com.lanterel.hifun.AppStyleables;

/**
 * 自定义圆形进度条
 */
public class CustomCircleProgressBar extends View {
    // 绘制需要使用的内容
    private Paint paint;
    // 进度圆弧的颜色
    private int outsideColor;
    // 外部圆的半径
    private float outsideRadius;
    // 底部圆环的颜色
    private int insideColor;
    // 进度显示字体颜色
    private int progressTextColor;
    // 进度显示字体大小
    private float progressTextSize;
    // 文字的边界
    private Rect textBounds;
    // 圆的宽度
    private float progressWidth;
    // 进度条最大进度
    private int maxProgress;
    // 当前进度
    private float progress;
    // 开始绘制的方向
    private int direction;
    // 字体显示的内容
    private String progressText;

    public CustomCircleProgressBar(Context context) {
        this(context, null);
    }

    public CustomCircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The one- and two-argument constructors both chain here, so all attribute reading happens in
     * one place.
     */
    public CustomCircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // 获取自定义属性
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, AppStyleables.CustomProgressStyleable.CustomCircleProgressBar, defStyle, 0);

        // The integer arguments are positions in the CustomCircleProgressBar styleable array, not
        // attr ids, so reordering that array would shift every lookup below.
        outsideColor = typedArray.getColor(3,
                ContextCompat.getColor(getContext(), R.color.colorPrimary));
        outsideRadius = typedArray.getDimension(4,
                DisplayUtils.dp2px(getContext(), 60.0F));
        insideColor = typedArray.getColor(1,
                ContextCompat.getColor(getContext(), R.color.colorPrimary));
        progressTextColor = typedArray.getColor(6,
                ContextCompat.getColor(getContext(), R.color.colorPrimary));
        progressTextSize = typedArray.getDimension(7,
                DisplayUtils.dp2px(getContext(), 14.0F));
        progressWidth = typedArray.getDimension(8,
                DisplayUtils.dp2px(getContext(), 10.0F));
        // With the defaults of 50 and a maximum of 100, the view shows a half ring and "50%" until
        // setProgress is called.
        progress = typedArray.getFloat(5, 50);
        maxProgress = typedArray.getInt(2, 100);
        // The default 3 maps to BOTTOM in DirectionEnum, so the arc starts at 90 degrees, the
        // bottom of the circle in Canvas angles.
        direction = typedArray.getInt(0, 3);

        // recycle must come after the last read, because the TypedArray can't be used once it is
        // returned.
        typedArray.recycle();
        paint = new Paint();
    }

    /**
     * 绘制的顺序是底部圆环
     * 进度圆弧
     * 动态文字
     * @param canvas 画布
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 圆心
        int center = getWidth() / 2;

        // 底部圆环
        paint.setColor(insideColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(progressWidth);
        paint.setAntiAlias(true);
        // The stroke is centred on outsideRadius, so it reaches progressWidth/2 beyond it; the
        // diameter plus progressWidth used in onMeasure leaves room for that outer half.
        canvas.drawCircle(center, center, outsideRadius, paint);

        paint.setColor(outsideColor);
        // Sweep is 360 * progress / maxProgress in float; for example, 25 of 100 gives a 90 degree
        // arc running clockwise from the start angle. With useCenter false, only the stroke is
        // drawn, not a wedge.
        canvas.drawArc(new RectF(center - outsideRadius, center - outsideRadius, center + outsideRadius, center + outsideRadius),
                DirectionEnum.getDegree(direction), 360 * (progress / maxProgress), false, paint);

        // 文字设置
        textBounds = new Rect();
        paint.setColor(progressTextColor);
        // The same Paint still carries the ring's stroke style and width, so both are reset before
        // drawing text.
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(progressTextSize);
        paint.setStrokeWidth(0);
        progressText = getProgressText();
        paint.getTextBounds(progressText, 0, progressText.length(), textBounds);
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // fontMetrics.top is negative, so (height - (bottom - top)) / 2 is the top of the text
        // box, and subtracting top moves down to the baseline. For example, height 200, top -30
        // and bottom 8 give 81 + 30 = 111.
        int baseline = (getMeasuredHeight() - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
        // Centres the text horizontally with the measured glyph bounds rather than the advance
        // width.
        canvas.drawText(progressText, getMeasuredWidth() / 2 - textBounds.width() / 2, baseline, paint);
    }


    /**
     * 设置测量的大小
     * @param widthMeasureSpec control
     * @param heightMeasureSpec control
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 设置测量坐标
        int width;
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // EXACTLY covers fixed sizes and match_parent. Otherwise the size is the ring diameter
        // plus stroke width; for example, a 60dp radius with a 10dp stroke gives 130dp, not capped
        // by an AT_MOST limit.
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            width = (int) ((outsideRadius * 2) + progressWidth);
        }

        int height;
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            height = (int) ((outsideRadius * 2) + progressWidth);
        }

        setMeasuredDimension(width, height);
    }

    private String getProgressText() {
        // The int cast truncates, so 99.9 shows as 99%; for example, progress 33 of 200 gives 16.5
        // and shows "16%".
        return (int) ((progress / maxProgress) * 100) + "%";
    }

    public int getOutsideColor() {
        return outsideColor;
    }

    public void setOutsideColor(int outsideColor) {
        this.outsideColor = outsideColor;
    }

    public float getOutsideRadius() {
        return outsideRadius;
    }

    public void setOutsideRadius(float outsideRadius) {
        this.outsideRadius = outsideRadius;
    }

    public int getInsideColor() {
        return insideColor;
    }

    public void setInsideColor(int insideColor) {
        this.insideColor = insideColor;
    }

    public int getProgressTextColor() {
        return progressTextColor;
    }

    public void setProgressTextColor(int progressTextColor) {
        this.progressTextColor = progressTextColor;
    }

    public float getProgressTextSize() {
        return progressTextSize;
    }

    public void setProgressTextSize(float progressTextSize) {
        this.progressTextSize = progressTextSize;
    }

    public float getProgressWidth() {
        return progressWidth;
    }

    public void setProgressWidth(float progressWidth) {
        this.progressWidth = progressWidth;
    }

    public synchronized int getMaxProgress() {
        return maxProgress;
    }

    /**
     * Only negative values are rejected. Progress is not re-clamped here, so a progress above a
     * newly lowered maximum stays until the next setProgress.
     */
    public synchronized void setMaxProgress(int maxProgress) {
        if (maxProgress < 0) {
            throw new IllegalArgumentException("maxProgress should not be less than 0");
        }
        this.maxProgress = maxProgress;
    }

    public synchronized float getProgress() {
        return progress;
    }

    /**
     * Takes an int although the field is a float. Values above maxProgress are clamped, so
     * setProgress(150) with a maximum of 100 stores 100. postInvalidate lets the call come from a
     * thread other than the UI thread.
     */
    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress should not be less than 0");
        }
        if (progress > maxProgress) {
            progress = maxProgress;
        }
        this.progress = progress;

        postInvalidate();
    }

    /**
     * Maps the direction attribute to a start angle in Canvas degrees, where 0 is the three
     * o'clock position and angles grow clockwise.
     */
    enum DirectionEnum {
        LEFT(0, 180), TOP(1, 270), RIGHT(2, 0), BOTTOM(3, 90);

        private final int direction;
        private final float degree;

        DirectionEnum(int direction, float degree) {
            this.direction = direction;
            this.degree = degree;
        }

        public int getDirection() {
            return direction;
        }

        public float getDegree() {
            return degree;
        }

        public boolean equalsDescription(int target) {
            return direction == target;
        }

        /**
         * Searches the four constants in order; any value that matches none falls back to RIGHT,
         * which starts the arc at 0 degrees.
         */
        public static DirectionEnum getDirection(int target) {
            DirectionEnum[] values = values();
            for (DirectionEnum value : values) {
                if (value.equalsDescription(target)) {
                    return value;
                }
            }
            return RIGHT;
        }

        public static float getDegree(int target) {
            DirectionEnum direction = getDirection(target);
            return direction == null ? 0 : direction.getDegree();
        }
    }

}
