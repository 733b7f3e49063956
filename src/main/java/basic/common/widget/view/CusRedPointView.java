/*
 * Text badge showing a count inside a colored background: style 0 shows the number, style 1 shows
 * an empty dot. A count of zero or less hides the badge but keeps its space. Sizes, colors and
 * backgrounds come from protected getters so subclasses can restyle it. CusRedPointCleanerView
 * lets only the numbered style be dragged.
 */
package basic.common.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import basic.common.util.DisplayUtils;

import com.lanterel.hifun.AppStyleables;
import com.lanterel.hifun.R;

/**
 * 红点View
 */
public class CusRedPointView extends AppCompatTextView {

    public Context context;
    private int count = 0;
    /**
     * showCount makes the badge visible only while this is true; it starts true.
     */
    private boolean visibilityEnabled = true;

    protected int style = 0;//设置显示红点还是有数字的红点， style==1为无数字样式

    public CusRedPointView(Context context) {
        this(context, null);
    }

    public CusRedPointView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CusRedPointView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttrs(context, attrs, defStyleAttr);
    }

    private void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;
        if (null != attrs) {
            // Attribute index 0 of the styleable gives the style, defaulting to 0 when absent.
            TypedArray ta = context.obtainStyledAttributes(attrs, AppStyleables.CustomProgressStyleable.CusRedPointView);
            style = ta.getInt(0, 0);
            ta.recycle();
        }

        setMinWidth(getCircleStyleMinWidth());
        // Left padding is 2dp plus -0.5dp, so the text sits slightly left of centre.
        setPadding(getTextHorizontalPadding() + getTextLeftPadding(), 0, getTextHorizontalPadding(), 0);
        setIncludeFontPadding(false);
        setGravity(Gravity.CENTER);
        setTextColor(getTextColorInt());
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, getTextSizeSp());
        setTypeface(Typeface.DEFAULT);
    }

    public void setCurrentCount(int count) {
        showCount(count, style);
    }

    /**
     * Height is reset on each call because it depends on the style. The badge is made visible
     * before the count check and hidden again if the count is zero or less.
     */
    public void showCount(int count, int style) {
        this.style = style;
        setHeight(getWidgetHeight());
        showIfAllowed();
        this.count = count;
        String text = this.count + "";
        if (this.count <= 0) {
            hide();
        } else {
            // The dot style drops its text and minimum width and returns before the numeric
            // branches.
            if (style == 1) {
                setBackgroundResource(getNoCountStyleBgRes());
                setMinWidth(0);
                text = "";
                setText(text);
                return;
            }
            // 1–9 uses the circle background at 16dp minimum width, 10–99 the oval at 22dp, and
            // 100 or more the oval with an ellipsis, so 150 shows "···".
            if (this.count < 10) {
                setBackgroundResource(getCircleStyleBgRes());
                setMinWidth(getCircleStyleMinWidth());
            } else if (this.count < 100) {
                setBackgroundResource(getOvalStyleBgRes());
                setMinWidth(getOvalStyleMinWidth());
            } else {
                setBackgroundResource(getOvalStyleBgRes());
                setMinWidth(getOvalStyleMinWidth());
                text = "···";
            }
        }

        setText(text);
    }

    public int getStyle() {
        return style;
    }

    /**
     * Only stores the value; nothing is redrawn until the next showCount.
     */
    public void setStyle(int style) {
        this.style = style;
    }

    private void showIfAllowed() {
        if (visibilityEnabled) {
            setVisibility(VISIBLE);
        }
    }

    private void hide() {
        // INVISIBLE rather than GONE, so surrounding layout does not shift when the count drops to
        // zero.
        this.setVisibility(INVISIBLE);
    }

    public boolean isCircleStyle() {
        return style == 0;
    }

    protected int getCircleStyleMinWidth() {
        return DisplayUtils.dp2px(context, 16);
    }

    protected int getOvalStyleMinWidth() {
        return DisplayUtils.dp2px(context, 22);
    }

    protected int getWidgetHeight() {
        if (style == 1) {
            return DisplayUtils.dp2px(context, 15);
        }
        return DisplayUtils.dp2px(context, 16);
    }

    protected int getTextLeftPadding() {
        return DisplayUtils.dp2px(context, -.5f);
    }

    protected int getTextHorizontalPadding() {
        return DisplayUtils.dp2px(context, 2);
    }

    protected int getTextColorInt() {
        return context.getResources().getColor(R.color.public_txt_color_f54b5b);
    }

    protected int getCircleStyleBgRes() {
        return R.drawable.p_count;
    }

    protected int getNoCountStyleBgRes() {
        return R.drawable.p_no_count_with_offset;
    }

    protected int getOvalStyleBgRes() {
        return R.drawable.p_count;
    }

    protected int getTextSizeSp() {
        return 10;
    }
}
