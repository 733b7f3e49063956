/*
 * Draws a square bubble with three rounded corners and one letter inside. Colours and text size
 * start from defaults, and indices 2, 0 and 4 of the QuickSideBarView styleable override them.
 * onMeasure fixes the size and radius. setText uses that size to place the text, so calling
 * setText before measuring positions the text as if the width were zero. Until text is set, onDraw
 * draws nothing.
 */
package basic.common.widget.view.sidebar;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.lanterel.hifun.AppStyleables;
import com.lanterel.hifun.R;

public class QuickSideBarTipsItemView extends View {

    private Paint bgPaint;
    private Paint textPaint;
    private String text;
    private Path bubblePath = new Path();
    private RectF bounds = new RectF();
    private int radius;

    private int viewWidth;
    private int viewHeight;
    private int textX;
    private int textY;
    // 自定义属性
    private int textColor;
    private int bgColor;
    private float textSize;

    public QuickSideBarTipsItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickSideBarTipsItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        text = "";
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // 设置获取默认值
        textColor = context.getResources().getColor(android.R.color.black);
        bgColor = context.getResources().getColor(android.R.color.darker_gray);
        textSize = context.getResources().getDimension(R.dimen.textSize_quicksidebartips);

        // 检查是否有值
        if (attrs != null) {
            TypedArray localTypedArray = getContext().obtainStyledAttributes(attrs,
                    AppStyleables.CustomProgressStyleable.QuickSideBarView);
            // Index 2 overrides the text colour, index 0 the background colour and index 4 the
            // text size.
            textColor = localTypedArray.getColor(
                    2,
                    textColor);
            bgColor = localTypedArray.getColor(
                    0, bgColor);
            textSize = localTypedArray
                    .getDimension(4,
                            textSize);
            localTypedArray.recycle();
        }

        // 设置画笔
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setColor(bgColor);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Uses the measured width; the bubble is kept square
        // with its height equal to its width.
        viewWidth = getMeasuredWidth();
        viewHeight = viewWidth;
        // The radius is half the width, so each rounded corner is a quarter circle and the shape
        // reads as a circle with one square corner.
        radius = (int) (viewWidth * 0.5);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (TextUtils.isEmpty(text)) {
            return;
        }

        canvas.drawColor(getResources().getColor(android.R.color.transparent));

        bubblePath.reset();
        bounds.set(0, 0, viewWidth, viewHeight);
        // 气泡指向侧边栏的一角不做圆角，RTL 时换到另一侧
        float[] lt;
        if(isRtl()){
            // The radii run top-left, top-right, bottom-right, bottom-left as x,y pairs. So LTR
            // squares the bottom-right corner and RTL squares the bottom-left.
            lt = new float[]{radius, radius, radius, radius, radius, radius, 0, 0};
        } else {
            lt = new float[]{radius, radius, radius, radius, 0, 0, radius, radius};
        }
        bubblePath.addRoundRect(bounds, lt, Path.Direction.CW);
        canvas.drawPath(bubblePath, bgPaint);
        canvas.drawText(text, textX, textY, textPaint);
    }

    /**
     * 设置显示内容
     */
    public void setText(String text) {
        this.text = text;
        Rect rect = new Rect();
        textPaint.getTextBounds(this.text, 0, this.text.length(), rect);
        // Example: width 80 and text bounds 30x40 give textX = 25 and textY = 40, which is used as
        // the baseline. The bounds are measured once here, so a later change in size keeps the old
        // position until setText runs again.
        textX = (int) ((viewWidth - rect.width()) * 0.5);
        textY = (viewHeight - rect.height());
        invalidate();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public boolean isRtl() {
        // A layout direction of 1 is View.LAYOUT_DIRECTION_RTL. Before API 17 the view always
        // counts as LTR.
        return Build.VERSION.SDK_INT >= 17 && getContext().getResources().getConfiguration().getLayoutDirection() == 1;
    }

}
