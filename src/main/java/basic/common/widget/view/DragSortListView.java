/*
 * Adds long-press drag reordering to a ListView. A long press snapshots the pressed row into a
 * translucent ImageView added through the WindowManager; it follows the finger while a red line
 * marks the drop slot. dispatchTouchEvent records the pressed position, row height and auto-scroll
 * bounds on each ACTION_DOWN, and onTouchEvent updates the touch coordinates while the float view
 * exists. dispatchDraw reads those coordinates every frame to move the float view, auto-scroll and
 * draw the marker. On release, stopDrag removes the float view and reports source and target
 * positions to a DragStateListener; the list itself never moves any data.
 */
package basic.common.widget.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import basic.common.util.ActivityUtils;

public class DragSortListView extends ListView {

    /**
     * headerCount and footerCount are only set when the adapter is wrapped in a
     * HeaderViewListAdapter.
     */
    int headerCount = 0; // 头部计数
    int footerCount = 0; // 尾部计数
    /**
     * Raw screen Y minus the status bar height; it is the coordinate used to place the float
     * window.
     */
    int touchOffsetY = 0; // 触摸的Y值与window居顶部距离
    /**
     * Y relative to the list, used with pointToPosition to find rows.
     */
    int touchY = 0; // 触摸的Y值与listview的距离
    int itemHeight = 0; // 拖动item高度
    /**
     * A flat ListView position that still includes header rows.
     */
    int downPosition; // 按下的时候的位置
    int floatPosition; // 最终浮动位置
    /**
     * The unwrapped adapter, refreshed on each ACTION_DOWN rather than in setAdapter; startDrag
     * relies on a down event having set it.
     */
    private BaseAdapter adapter; // 适配器
    private DragStateListener dragStateListener;
    private boolean dragging; // 是否正在拖拽
    private WindowManager windowManager; // 窗口管理
    private WindowManager.LayoutParams windowParams; // 拖动布局参数
    /**
     * Half the row height, which keeps the finger at the vertical centre of the float view.
     */
    private int dragOffset; // 拖动view,使其中心为触摸Y时的偏离量
    private int upperScrollBound; // 自动开始滚动的上限
    private int lowerScrollBound; // 滚动的下限
    private ImageView floatView; // 拖动产生的View

    private Paint paint = new Paint(); // 拖拽时画笔

    private Context context;

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public DragSortListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

    }

    // 设置适配器时注册长按拖拽
    @Override
    public void setAdapter(ListAdapter adapter) {
        // Drag support comes from the long-click listener set here, so calling
        // setOnItemLongClickListener after setAdapter replaces it.
        super.setAdapter(adapter);
        this.setOnItemLongClickListener(new OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                // Stops parent views from taking the move events that follow, so the drag keeps
                // receiving them.
                DragSortListView.this
                        .requestDisallowInterceptTouchEvent(true);
                startDrag(view);

                return true;
            }
        });
        paint.setAntiAlias(true);
        // The marker line is drawn in opaque red, 5 px wide.
        paint.setColor(0xFFFF0000);
        paint.setStrokeWidth(5);

    }

    public void setOnDragStateListener(DragStateListener dragStateListener) {
        this.dragStateListener = dragStateListener;
    }

    // 开始拖动，设置绘图cache，生成浮动view
    private void startDrag(View view) {

        // 只有一个item时屏蔽拖拽事件
        if (adapter.getCount() <= 1) {
            return;
        }

        // dragging only marks the first event after the drag starts, and dispatchTouchEvent clears
        // it; a non-null floatView is what keeps onTouchEvent and dispatchDraw in drag mode.
        dragging = true;
        // Turning the drawing cache off and on again drops any old cache, so getDrawingCache
        // renders the row as it looks now.
        view.setDrawingCacheEnabled(false);
        view.setDrawingCacheEnabled(true);
        // The float view's top is placed half a row above the finger.
        createFloatView(touchOffsetY - dragOffset, view.getDrawingCache());

        postInvalidate();
        if (null != dragStateListener) {
            dragStateListener.onDragStart();
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                if (getAdapter() instanceof HeaderViewListAdapter) {
                    HeaderViewListAdapter headerViewListAdapter = (HeaderViewListAdapter) getAdapter();
                    adapter = (BaseAdapter) headerViewListAdapter
                            .getWrappedAdapter();
                    footerCount = headerViewListAdapter.getFootersCount();
                    headerCount = headerViewListAdapter.getHeadersCount();
                } else {
                    adapter = (BaseAdapter) getAdapter();
                }
                touchY = (int) ev.getY();
                ev.getX();
                touchOffsetY = (int) ev.getRawY()
                        - ActivityUtils.getStatusBarHeight((Activity) context);
                // x is fixed at 0, so only height decides the row. A touch on a divider or below
                // the last row gives -1, and the range check below then passes the event on
                // unchanged.
                downPosition = pointToPosition(0, touchY);
                floatPosition = downPosition;

                if (downPosition < headerCount
                        || downPosition >= headerCount + adapter.getCount()) {
                    return super.dispatchTouchEvent(ev);
                }

                // getChildAt takes an index among visible children; for example, position 12 with
                // first visible position 10 is child 2.
                ViewGroup item = (ViewGroup) getChildAt(downPosition
                        - getFirstVisiblePosition());
                if (item == null) {
                    return super.dispatchTouchEvent(ev);
                }

                itemHeight = item.getHeight();
                dragOffset = itemHeight / 2;
                // The auto-scroll zones are the top and bottom sixths of the list; for example, a
                // 600 px list scrolls when the probe point is above 100 or below 500.
                lowerScrollBound = getHeight() / 6 * 5;
                upperScrollBound = getHeight() / 6;

            }
            // The first event that arrives after a drag starts clears dragging and is consumed
            // unless it ends the gesture; up, cancel and later events go on through onTouchEvent.
            if (floatView != null && dragging) {
                dragging=false;
                if (ev.getAction() != MotionEvent.ACTION_UP
                        && ev.getAction() != MotionEvent.ACTION_CANCEL) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return super.dispatchTouchEvent(ev);

    }

    // 画布改变时调用
    @Override
    protected void dispatchDraw(Canvas canvas) {
        try {
            super.dispatchDraw(canvas);
            if (floatView != null) {
                // Each frame moves the float view and redraws the marker, and postInvalidate
                // requests the next frame, so the drag keeps updating until stopDrag clears
                // floatView.
                drawFloatLine(canvas, touchOffsetY - dragOffset, touchY);
                postInvalidate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //拦截事件
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While a float view exists, every event is consumed, which suppresses the list's own
        // scrolling and item clicks during a drag.
        if (floatView != null) {

            switch (ev.getAction()) {
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_OUTSIDE:
                    touchY = (int) ev.getY();
                    stopDrag(touchY);
                    break;
                case MotionEvent.ACTION_MOVE:
                    touchY = (int) ev.getY();
                    // Uses the same screen-minus-status-bar conversion as on ACTION_DOWN, so the
                    // float window tracks the finger.
                    touchOffsetY = (int) ev.getRawY() - ActivityUtils.getStatusBarHeight((Activity) context);
                    break;
            }
            return true;

        }
        return super.onTouchEvent(ev);

    }

    private void stopDrag(int touchY) {
        // Moves the probe point from the finger, at the float view's centre, to its lower edge;
        // for example, a finger at 300 with 80 px rows probes y 340.
        touchY = touchY + itemHeight / 2;
        windowManager.removeView(floatView);

        floatView = null;
        // -1 keeps the slot last chosen in drawFloatLine.
        int tempPosition = pointToPosition(0, touchY);
        if (tempPosition > -1) {
            floatPosition = tempPosition;
        }

        // Past the last non-footer row, the target becomes the position just after it; above the
        // first non-header row, it becomes the first data row.
        if (touchY >= getChildAt(getChildCount() - 1 - footerCount).getBottom()) {
            floatPosition = getChildCount() + getFirstVisiblePosition() - footerCount;
        } else if (touchY < getChildAt(0 + headerCount).getTop()) {
            floatPosition = 0 + headerCount;
        }
        if ((floatPosition <= adapter.getCount() - 1 || floatPosition >= 0)) {
            // Subtracting headerCount gives positions in the wrapped adapter; for example, with
            // one header, list positions 3 and 6 become 2 and 5.
            int currentPosition = downPosition - headerCount;
            int toPosition = floatPosition - headerCount;
            if (null != dragStateListener) {
                dragStateListener.onDragDrop(adapter, currentPosition, toPosition);
            }
        }
    }

    /**
     * Called every frame from dispatchDraw. It repositions the float window, picks the row under
     * the float view's lower edge and auto-scrolls by 10 px in the edge zones. It draws the marker
     * at that row's top, or at its bottom when the probe point lies below every row.
     */
    private void drawFloatLine(Canvas canvas, final int top, int touchY) {
        touchY = touchY + itemHeight / 2;
        windowParams.y = top;
        if (floatView != null) {
            windowManager.updateViewLayout(floatView, windowParams); // 更新浮动窗口位置参数
        }
        int tempPosition = pointToPosition(0, touchY);
        boolean add = true;
        if (tempPosition != -1) {
            floatPosition = tempPosition;
        } else if (touchY > 0) {
            // Below all rows, the target is the last non-footer row, and add = false draws the
            // line under it.
            floatPosition = getChildCount() - 1 + getFirstVisiblePosition() - footerCount;
            add = false;
        }
        // 自动滚动
        int adjustScroll = 0;
        if (touchY < upperScrollBound) {
            // A positive offset pushes the target row down through setSelectionFromTop, which
            // reveals rows above; a negative offset does the opposite.
            adjustScroll = 10;
        } else if (touchY > lowerScrollBound) {
            adjustScroll = -10;
        }

        if (floatPosition <=0) {
            floatPosition = 0;
        }
        if (adjustScroll != 0) {
            // The new offset is the row's current top plus the adjustment, so each frame shifts
            // the list by 10 px.
            int top1 = getChildAt(floatPosition - getFirstVisiblePosition()).getTop();
            int scrollDst = top1 + adjustScroll;
            setSelectionFromTop(floatPosition, scrollDst);
        }
        ViewGroup drag_item = (ViewGroup) getChildAt((int) (floatPosition - getFirstVisiblePosition()));
        float y;
        if (add) {
            y = drag_item.getTop();
        } else {
            y = drag_item.getBottom();
        }
        canvas.drawLine(0, y, getWidth(), y, paint);

    }

    // 生成拖动布局
    private void createFloatView(int y, Bitmap bitmap) {
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        windowParams = new WindowManager.LayoutParams();

        windowParams.y = y;
        windowParams.x = 0;
        windowParams.gravity = Gravity.TOP;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT; // 包装内容
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.format = PixelFormat.TRANSLUCENT;
        windowParams.windowAnimations = 0; // 窗口所使用的动画设置
        // FLAG_NOT_TOUCHABLE lets touches pass through the float window to the list, which keeps
        // receiving the move and up events that drive the drag.
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE // 窗口不接收触摸事件
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE // 窗口不获取焦点
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON; // 保持屏幕常亮

        // At 0.8 alpha, the rows under the dragged snapshot stay partly visible.
        windowParams.alpha = 0.8f; // 透明度

        floatView = new ImageView(getContext());
        floatView.setImageBitmap(bitmap);
        windowManager.addView(floatView, windowParams);

    }

    /**
     * onDragDrop receives positions in the wrapped adapter. The list never reorders items itself,
     * so the listener must move the data and call notifyDataSetChanged.
     */
    public interface DragStateListener {

        void onDragStart();

        void onDragDrop(BaseAdapter adapter, int currentPosition, int toPosition);

    }

}
