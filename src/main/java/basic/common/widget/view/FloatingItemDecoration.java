/*
 * Draws group titles for a RecyclerView list, where headers maps an adapter position to the title
 * of the group that starts there. getItemOffsets reserves headerHeight of space above each group
 * start, and onDraw paints titles into those gaps. onDrawOver paints a sticky title at the top for
 * the group of the first visible item and pushes it up as the next group arrives. The titles "*"
 * and the special-friend title both render as the fixed special-friend text with a star icon.
 * setItemData supplies the map and setItemPosition sets headerHeight, and both must be set before
 * drawing gives useful results.
 */
package basic.common.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import basic.common.util.DisplayUtils;

import com.lanterel.hifun.R;

import java.util.HashMap;
import java.util.Map;

public class FloatingItemDecoration extends AbsItemDecoration {

    /**
     * Theme attribute for the list divider; the constructor reads its intrinsic size, so the theme
     * must define it.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    protected int headerHeight;

    /**
     * Maps an adapter position to a group title; only positions that start a group have entries.
     */
    protected Map<Integer, String> headers;
    private boolean headersEnabled = true;

    private Paint textPaint;
    private float textHeight;
    private float textBaseline;
    private Paint bgPaint;
    private Context context;

    private Drawable divider;
    private int dividerWidth, dividerHeight;
    private Drawable starDrawable;

    public FloatingItemDecoration(Context context) {
        headers = new HashMap<Integer, String>();
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        starDrawable = context.getResources().getDrawable(R.drawable.special_friend_star_symbol);
        starDrawable.setBounds(0, 0, starDrawable.getIntrinsicWidth(), starDrawable.getIntrinsicHeight());
        a.recycle();
        dividerHeight = divider.getIntrinsicHeight();
        dividerWidth = divider.getIntrinsicWidth();
        initPaints(context);
    }

    private void initPaints(Context context) {
        this.context = context;
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, context.getResources().getDisplayMetrics()));
        textPaint.setColor(Color.parseColor("#999999"));
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // textHeight spans the font from top to bottom, and textBaseline is bottom minus a quarter
        // of that height. It is subtracted later so the text sits roughly centred in the header
        // band.
        textHeight = fontMetrics.bottom - fontMetrics.top;
        textBaseline = fontMetrics.bottom - textHeight / 4.0f;
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(context.getResources().getColor(R.color.public_bgd));
    }

    @Override
    public Object getItemData() {
        // Returns the live map, not a copy, so changes made by callers affect drawing.
        return getHeaders();
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        drawHeaders(c, parent);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        if (headersEnabled) {
            // 悬浮的分组标题
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) parent.getLayoutManager();
            int index = linearLayoutManager.findFirstVisibleItemPosition();
            if (index == RecyclerView.NO_POSITION) {
                return;
            }
            // The title comes from the nearest group start at or before the first visible item.
            String header = findHeaderText(index);
            if (TextUtils.isEmpty(header)) {
                return;
            }
            // Records whether canvas.save was called so that restore runs exactly once at the end.
            boolean hasDrawHeader = false;
            // When the next item starts a different group and the first item's bottom is above
            // headerHeight, the sticky title moves up by the difference. For example, headerHeight
            // 40 and an item bottom at 30 move it up by 10.
            if (findHeaderText(index + 1) != null) {
                if (!header.equals(findHeaderText(index + 1))) {
                    RecyclerView.ViewHolder vh = parent.findViewHolderForAdapterPosition(index);
                    View child = vh != null ? vh.itemView : null;
                    if (child != null && child.getTop() + child.getMeasuredHeight() < headerHeight) {
                        c.save();
                        hasDrawHeader = true;
                        c.translate(0, child.getTop() + child.getMeasuredHeight() - headerHeight);
                    }
                }
            }
            int paddingLeft = parent.getPaddingLeft();
            int paddingRight = parent.getWidth() - parent.getPaddingRight();
            c.drawRect(paddingLeft, parent.getPaddingTop(), paddingRight, parent.getPaddingTop() + headerHeight, bgPaint);
            float position = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics());
            // Centres the text vertically in the band: band bottom minus half the free space minus
            // textBaseline.
            float baseline = parent.getPaddingTop() + headerHeight - (headerHeight - textHeight) / 2 - textBaseline;
            // Both "*" and the full title draw the fixed title, shifted right past the star's
            // width plus 12 dp. The star is then drawn after translating to its place: the
            // baseline minus its height plus 2 dp.
            if ("特别关心的朋友".equals(header) || "*".equals(header)) {
                c.drawText("特别关心的朋友", position + starDrawable.getIntrinsicWidth() + DisplayUtils.dp2px(context, 12), baseline, textPaint);
                if (!hasDrawHeader) {
                    hasDrawHeader = true;
                    c.save();
                }
                c.translate(position, baseline - starDrawable.getIntrinsicHeight() + DisplayUtils.dp2px(context, 2));
                starDrawable.draw(c);
            } else {
                c.drawText(header, position, baseline, textPaint);
            }
            if (hasDrawHeader) {
                c.restore();
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Only positions that start a group get a top offset of headerHeight; all others get none.
        int pos = parent.getChildViewHolder(view).getAdapterPosition();
        if (headers.containsKey(pos)) {
            outRect.set(0, headerHeight, 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    private String findHeaderText(int position) {
        // Walks back one position at a time, e.g. with headers {0:"A", 5:"B"} position 3 returns
        // "A". Returns null when no group start exists at or before it.
        while (position >= 0) {
            if (headers.containsKey(position)) {
                return headers.get(position);
            }
            position--;
        }
        return null;
    }

    private void drawHeaders(Canvas c, RecyclerView parent) {
        int paddingLeft = parent.getPaddingLeft();
        int paddingRight = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            // Uses layout position. Only children that start a group draw anything, in the band
            // from their top minus headerHeight up to their top.
            if (!headers.containsKey(params.getViewLayoutPosition())) {
                int top = view.getTop() - params.topMargin;
                int bottom = top - dividerHeight;
            } else {
                int top = view.getTop() - params.topMargin - headerHeight;
                int bottom = top + headerHeight;
                c.drawRect(paddingLeft, top, paddingRight, bottom, bgPaint);
                float position = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics());
                float baseline = bottom - (headerHeight - textHeight) / 2 - textBaseline;
                if ("特别关心的朋友".equals(headers.get(params.getViewLayoutPosition()))
                        || "*".equals(headers.get(params.getViewLayoutPosition()))) {
                    c.drawText("特别关心的朋友", position + starDrawable.getIntrinsicWidth() + DisplayUtils.dp2px(context, 12), baseline, textPaint);
                    c.save();
                    c.translate(position, baseline - starDrawable.getIntrinsicHeight() + DisplayUtils.dp2px(context, 2));
                    starDrawable.draw(c);
                    c.restore();
                } else {
                    c.drawText(headers.get(params.getViewLayoutPosition()), position, baseline, textPaint);
                }
            }
        }
    }

    /**
     * Copies entries into the existing map, so the reference returned by getHeaders stays valid
     * across updates.
     */
    private void updateHeaders(Map<Integer, String> headers) {
        this.headers.clear();
        this.headers.putAll(headers);
    }

    @Override
    public void setItemData(Object data) {
        // Data that is not a Map is ignored; Map keys are taken as Integer positions and values as
        // Strings.
        if (data instanceof Map) {
            updateHeaders((Map<Integer, String>) data);
        }
    }

    public Map<Integer, String> getHeaders() {
        return headers;
    }

    @Override
    public void setItemPosition(int headerHeight) {
        // Sets the header band height used by getItemOffsets and both draw passes.
        this.headerHeight = headerHeight;
    }

}
