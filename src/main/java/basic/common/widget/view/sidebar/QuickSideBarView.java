/*
 * Vertical letter index. Letters come from the keys of a map, are sorted with A-Z first and are
 * drawn one per itemHeight row, with the block centred vertically by topOffset. A touch is mapped
 * from its y to a row, the row is highlighted with a filled circle, and the listener is told of
 * letter changes and of touch start and end. A "*" entry is drawn as a star icon instead of text.
 * topOffset is recomputed both in onMeasure and in setLetters, so it stays right whichever runs
 * last.
 */
package basic.common.widget.view.sidebar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import basic.common.util.StringUtils;

import com.lanterel.hifun.AppStyleables;
import com.lanterel.hifun.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class QuickSideBarView extends SideBar {

    private Paint paint = new Paint();
    private List<Character> letters;
    private int normalColor;
    private int activeColor;
    private float letterSize;
    private float activeLetterSize;
    private float topOffset;
    private int activeIndex = -1;
    private int viewWidth;
    private int viewHeight;
    private float itemHeight;

    private Drawable searchIcon;
    private Drawable starIcon;
    private Drawable activeStarIcon;

    public QuickSideBarView(Context context) {
        this(context, null);
    }

    public QuickSideBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickSideBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initResources(context, attrs);
    }

    /**
     * 加载Letters
     */
    @Override
    public void loadLetters(ListView listView, HashMap<Character, Integer> map) {
        // The listView argument is not used here. A null map gives an empty list. The keys are
        // copied so that sorting does not touch the map.
        ArrayList<Character> l = new ArrayList<Character>();
        setLetters((null != map) ? new ArrayList<>(map.keySet()) : l);
    }

    private void initResources(Context context, AttributeSet attrs) {
        // Drawables need bounds before draw(). Each icon uses its intrinsic size and is moved into
        // place by translating the canvas.
        searchIcon = context.getResources().getDrawable(R.drawable.side_bar_search_icon);
        searchIcon.setBounds(0, 0, searchIcon.getIntrinsicWidth(), searchIcon.getIntrinsicHeight());
        starIcon = context.getResources().getDrawable(R.drawable.special_friend_star_symbol_in_side_bar);
        starIcon.setBounds(0, 0, starIcon.getIntrinsicWidth(), starIcon.getIntrinsicHeight());
        activeStarIcon = context.getResources().getDrawable(R.drawable.special_friend_star_symbol_white);
        activeStarIcon.setBounds(0, 0, activeStarIcon.getIntrinsicWidth(), activeStarIcon.getIntrinsicHeight());

        letters = new ArrayList<>();
        normalColor = context.getResources().getColor(R.color.public_txt_color_555555);
        activeColor = context.getResources().getColor(R.color.white);
        letterSize = context.getResources().getDimensionPixelSize(R.dimen.textSize_quicksidebar);
        activeLetterSize = context.getResources().getDimensionPixelSize(R.dimen.textSize_quicksidebar_choose);
        itemHeight = context.getResources().getDimension(R.dimen.height_quicksidebaritem);

        if (attrs != null) {
            TypedArray localTypedArray = getContext().obtainStyledAttributes(
                    attrs, AppStyleables.CustomProgressStyleable.QuickSideBarView);
            // Indices 2, 3, 4, 5 and 1 override the normal colour, active colour, letter size,
            // active letter size and row height, in that order.
            normalColor = localTypedArray.getColor(
                    2,
                    normalColor);
            activeColor = localTypedArray
                    .getColor(3, activeColor);
            letterSize = localTypedArray.getDimension(
                    4, letterSize);
            activeLetterSize = localTypedArray.getDimension(
                    5, activeLetterSize);
            itemHeight = localTypedArray.getDimension(
                    1, itemHeight);

            localTypedArray.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //绘制Letter
        for (int i = 0; i < letters.size(); i++) {
            // The paint is reset at the end of each row, so colour, antialiasing and size are set
            // again for every letter.
            paint.setColor(normalColor);
            paint.setAntiAlias(true);
            paint.setTextSize(letterSize);

            if (i == activeIndex) {
                paint.setColor(activeColor);
                paint.setTextSize(activeLetterSize);
            }

            Rect rect = new Rect();
            paint.getTextBounds(letters.get(i).toString(), 0, 1, rect);
            float xPos = (float) ((int) ((viewWidth - rect.width()) * 0.5));
            // The y of a row is its centre plus a baseline offset from the font metrics. Example:
            // itemHeight 40, topOffset 100, row 2 gives a centre of 200 before the offset.
            float yPos = itemHeight * i
                    + (int) (itemHeight * 0.5)
                    + topOffset + StringUtils.getBaselineOffset(paint.getFontMetrics());

            if (i == activeIndex) {
                float cenX = viewWidth / 2f;
                float cenY = itemHeight * i + itemHeight / 2 + topOffset;
                paint.setColor(getContext().getResources().getColor(R.color.public_blue_6a70f8));
                // The circle's radius is the smaller of half the width and half the row height, so
                // it never spills out of its cell.
                canvas.drawCircle(cenX, cenY, Math.min(viewWidth / 2f, itemHeight / 2), paint);
            }

            if (i == activeIndex) {
                paint.setColor(activeColor);
            }

            if (letters.get(i).toString().equals("*")) {
                canvas.save();
                if (i == activeIndex) {
                    // Centres the white star in its row; an inactive row uses the plain star.
                    canvas.translate(viewWidth / 2f - activeStarIcon.getIntrinsicWidth() / 2, itemHeight * i + topOffset + (itemHeight - activeStarIcon.getIntrinsicHeight()) / 2f);
                    activeStarIcon.draw(canvas);
                } else {
                    canvas.translate(viewWidth / 2f - starIcon.getIntrinsicWidth() / 2, itemHeight * i + topOffset + (itemHeight - starIcon.getIntrinsicHeight()) / 2f);
                    starIcon.draw(canvas);
                }
                canvas.restore();
            } else {
                canvas.drawText(letters.get(i).toString(), xPos, yPos, paint);
            }
            paint.reset();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        // Example: height 800 with 26 letters at 20px gives topOffset 140. If the letters need
        // more than the view's height, the offset is negative and rows at both ends are cut off.
        topOffset = (viewHeight - letters.size() * itemHeight) / 2f;
    }

    /**
     * 点击事件
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float y = event.getY();
        int oldIndex = activeIndex;
        // The cast truncates toward zero, so a touch up to one row height above the first row also
        // maps to row 0. For example, (-10)/40 gives 0.
        int newIndex = (int) ((y - topOffset) / itemHeight);

        switch (action) {
            case MotionEvent.ACTION_UP:
                // Lifting the finger always clears the highlight and sends a null letter with
                // isOnTouch false.
                clearSelection();
                if (listener != null){
                    listener.onLetterTouching(null, false);
                }
                break;
            default:
                if (oldIndex != newIndex) {
                    // An out-of-range row keeps the old activeIndex, but the view is still
                    // redrawn.
                    if (newIndex >= 0 && newIndex < letters.size()) {
                        activeIndex = newIndex;
                        if (listener != null) {
                            Rect rect = new Rect();
                            paint.getTextBounds(letters.get(activeIndex).toString(), 0, 1, rect);
                            // The y reported is the top of the letter glyph centred in its row.
                            // This paint was reset after drawing, so the text bounds use its
                            // default size.
                            float yPos = itemHeight * activeIndex + (int) ((itemHeight - rect.height()) * 0.5) + topOffset;
                            listener.onLetterChanged(letters.get(newIndex).toString(), activeIndex, yPos);
                        }
                    }
                    invalidate();
                }

                // Cancel reports the current letter with isOnTouch false but leaves the highlight
                // in place, unlike ACTION_UP.
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    if (listener != null) {
                        String letter = null;
                        if (activeIndex >= 0)
                            letter = letters.get(activeIndex).toString();
                        listener.onLetterTouching(letter, false);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (newIndex >= 0 && newIndex < letters.size()) {
                        if (listener != null) {
                            String letter = null;
                            if (activeIndex >= 0)
                                letter = letters.get(activeIndex).toString();

                            listener.onLetterTouching(letter, true);
                        }
                    } else {
                        // Returning false on a down outside the rows declines the gesture, so the
                        // rest of its events are not sent to this view.
                        return false;
                    }
                }
                break;
        }
        return true;
    }

    @Override
    public void clearSelection(){
        // -1 means no row is highlighted.
        activeIndex = -1;
        invalidate();
    }

    /**
     * 设置字母
     */
    private void setLetters(List<Character> letters) {
        // The list is kept by reference and sorted in place, so the caller's list is reordered.
        this.letters = letters;
        sortLetters(this.letters);
        topOffset = (viewHeight - this.letters.size() * itemHeight) / 2f;
        invalidate();
    }

    /**
     * 给字母排序
     */
    public static void sortLetters(List<Character> letters) {
        if (null != letters) {
            try {
                // Sets a process-wide system property before sorting, and it stays set after this
                // call.
                System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
                Collections.sort(letters, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return this.compareLetters((Character) o1, (Character) o2);
                    }

                    // A-Z 排在其他字符之前
                    public int compareLetters(Character l1, Character l2) {
                        // 65 to 90 are 'A' to 'Z'. Two uppercase letters, or two non-uppercase
                        // characters, compare by character code. An uppercase letter sorts before
                        // anything else. Lowercase letters count as other characters. Example: [#,
                        // B, A, *] becomes [A, B, #, *].
                        if (l1 >= 65 && l1 <= 90 || l2 < 65 || l2 > 90) {
                            if (l2 >= 65 && l2 <= 90 || l1 < 65 || l1 > 90) {
                                return l1 > l2?1:(l1 < l2?-1:0);
                            } else {
                                return -1;
                            }
                        } else {
                            return 1;
                        }
                    }
                });
            } catch (Exception localException) {
                // On failure the exception is printed and the list is left in whatever order the
                // sort reached.
                localException.printStackTrace();
            }
        }

    }

}
