/*
 * Draws a vertical index column of two text labels followed by A to Z, and reports which label a
 * finger is over. onSizeChanged divides the height into equal rows. onDraw centres each label in
 * its row, drawing the selected row with its own paint. onTouchEvent maps the touch y to a row,
 * then updates selectedIndex, the optional hint view and the listener. Lifting or cancelling the
 * touch clears the selection and hides the hint.
 */
package basic.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lanterel.hifun.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 字母（索引）表
 */

public class SideIndexBar extends View {


    /**
     * The position passed to the listener is the index in this array, so reordering it changes the
     * reported positions.
     */
    private static final String[] INDEX_TITLES = {"定位", "热门", "A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
            "U", "V", "W", "X", "Y", "Z"};
    private List<String> items; // 字母表
    private int viewWidth; //自定义View的宽度
    private int viewHeight;//自定义View的高度
    private float letterHeight; // 每个字母的高度 , 等于 viewHeight/items.size
    private float offsetY;//字母起始点 y 坐标的偏移量，使字母垂直居中
    private OnLetterChangedListener listener; //外部监听字母变更的接口
    private int selectedIndex = -1; //当前字母索引 -1 表示未选中
    private int normalColor;
    private int selectedColor;
    private int fontSize;
    private Paint normalPaint; // 普通字体画笔
    private Paint selectedPaint; // 选中字体画笔
    private TextView hintView; // 显示被选中的字母

    public SideIndexBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public SideIndexBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context) {
        items = new ArrayList<>();
        items.addAll(Arrays.asList(INDEX_TITLES));
        TypedValue typedValue = new TypedValue();
        fontSize = getResources().getDimensionPixelSize(R.dimen.font_standard);
        normalColor = Color.parseColor("#292828");
        context.getTheme().resolveAttribute(R.attr.cpIndexBarSelectedTextColor, typedValue, true);
        selectedColor = Color.parseColor("#222222");

        normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        normalPaint.setTextSize(fontSize);
        normalPaint.setColor(normalColor);

        selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedPaint.setTextSize(fontSize);
        selectedPaint.setColor(selectedColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (int i = 0; i < items.size(); i++) {
            String text = items.get(i);

            Paint.FontMetrics fm = normalPaint.getFontMetrics();
            float textWidth = normalPaint.measureText(text);
            float x = (viewWidth - textWidth) / 2;

            // (bottom - top) / 2 - bottom shifts the baseline so the glyph's middle sits at the
            // row centre; with letterHeight 35, i = 2 and offsetY 10, the row centre is 35*2 +
            // 17.5 + 10 = 97.5.
            float y = (fm.bottom - fm.top) / 2 - fm.bottom + letterHeight * i + letterHeight / 2 + offsetY;
            canvas.drawText(text, x, y, (i == selectedIndex ? selectedPaint : normalPaint));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = getWidth();
        // Math.max keeps the larger of the new and old heights, so the rows never shrink below a
        // previous height.
        viewHeight = Math.max(h, oldh);
        // Both operands are ints, so the division truncates: a height of 1000 over 28 labels gives
        // 35, leaving 1000 - 980 = 20 pixels, which the next line splits into an offsetY of 10.
        letterHeight = viewHeight / items.size();
        offsetY = (viewHeight - letterHeight * items.size()) / 2; // 使字母垂直居中
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // performClick runs for every touch event, including each move.
        performClick();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE: {
                final float y = event.getY();
                final int size = items.size();
                // offsetY is not subtracted, so rows are mapped from the view's top; y above the
                // view clamps to 0 and y past the last row clamps to size - 1.
                int index = (int) (y / letterHeight);
                if (index < 0) {
                    index = 0;
                } else if (index >= size) {
                    index = size - 1;
                }

                // After clamping the index is always in range, so the listener check decides: with
                // no listener set, touches never select or highlight anything.
                if (listener != null && index >= 0 && index < size) {
                    // Moving within the same row fires no repeat callback or redraw.
                    if (index != selectedIndex) {
                        selectedIndex = index;

                        if (hintView != null) {
                            hintView.setVisibility(VISIBLE);
                            hintView.setText((items.get(index)));
                        }
                        listener.onLetterChanged(items.get(index), index);
                        invalidate();
                    }
                }
            }
            break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // -1 removes the highlight on the next draw.
                selectedIndex = -1;
                if (hintView != null) {
                    hintView.setVisibility(GONE);
                }
                invalidate();
                break;
        }
        return true; // 返回true 表示该事件被消耗掉了（不再向下一级传递）
    }


    public interface OnLetterChangedListener {
        void onLetterChanged(String letter, int position);
    }
}
