/*
 * Lets the user drag badge views with a finger, then either plays an explosion animation on them
 * or snaps them back, drawing a stretching anchor blob while they are dragged. Registering a
 * target takes the view out of its own parent and adds it to this layout at the same window
 * position; registrations made before the first layout are queued and finished in onLayout. During
 * a gesture, onTouchEvent picks a target on ACTION_DOWN and moves it on ACTION_MOVE. On ACTION_UP
 * or ACTION_CANCEL it either explodes the target, when dragged at least 50dp with cleaning
 * enabled, or restores it through finishTarget. currentTarget, pastThreshold and explodeCircle are
 * shared between the touch handling and dispatchDraw.
 */
package basic.common.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import basic.common.util.DeviceUtils;
import basic.common.util.DisplayUtils;

import com.lanterel.hifun.R;

import java.util.ArrayList;

public class CusRedPointCleanerView extends RelativeLayout {

    /**
     * Anchor circle drawn at the dragged target's original spot; updateCircleRadius shrinks its
     * radius as the drag grows.
     */
    class Circle {
        float x, y;
        float radius;

        public Circle(float x, float y, float radius) {
            this.x = x;
            this.y = y;
            this.radius = radius;
        }
    }

    /**
     * Gives a target first say on ACTION_DOWN; returning true abandons the drag for that gesture
     * and passes the event on to the layout's default handling.
     */
    public interface OnTargetTouchListener{
        public boolean onTargetTouch(MotionEvent event);
    }

    /**
     * Targets registered before the first layout pass, so their window position is not yet known;
     * onLayout drains this list.
     */
    private ArrayList<CleanerTarget> pendingTargets = new ArrayList<>();



    /**
     * isRoot marks targets taken in by addAdapterTarget, which finishTarget hands back to their
     * old parent; other targets stay children of this layout. originX and originY hold the window
     * position minus the status bar height, the same coordinate space onTouchEvent uses.
     */
    class CleanerTarget {
        View view;
        String id;
        ViewParent parent;
        float originX;
        float originY;
        boolean isRoot;
        BaseAdapter adapter;
        /**
         * Read when the object is built, so a subclass override of getColorInt becomes the default
         * bridge color.
         */
        int color = getColorInt();
        OnTargetTouchListener touchListener;

        private CleanerTarget() {}

        /**
         * Hit-tests against the view's current position in this layout, grown by 5 px on every
         * side; a view at x=100 with width 20 accepts x from 95 to 125.
         */
        boolean containsPoint(float x, float y) {
            float left = view.getX() - 5f;
            float top = view.getY() - 5f;
            float right = view.getX() + view.getWidth() + 5f;
            float bottom = view.getY() + view.getHeight() + 5f;
            return x >= left && x <= right && y >= top && y <= bottom;
        }

        void offset(float dx, float dy) {
            view.setX(view.getX() + dx);
            view.setY(view.getY() + dy);
        }
    }

    /**
     * The target being dragged in the current gesture, or null when no drag is active.
     */
    private CleanerTarget currentTarget;
    private ArrayList<CleanerTarget> targets = new ArrayList<>();

    private Circle explodeCircle;
    private Paint circlePaint;
    /**
     * Previous touch point, used to turn each ACTION_MOVE into a delta.
     */
    private float lastX;
    private float lastY;
    private boolean layoutDone = false;
    private boolean pastThreshold = false;
    private ImageView explodeImage;
    private AnimationDrawable explodeAnimation;
    /**
     * Total of all frame durations, filled once in ensureExplodeView and used to hide the
     * explosion image after one play.
     */
    private long explodeDuration = 0;
    public Context context;
    private ArrayList<OnCleanStateListener> listeners = new ArrayList<>();

    /**
     * Status bar height, subtracted from window and raw Y values so that target origins and touch
     * points share one coordinate space.
     */
    private int offsetTop = 0;
    private boolean touching = false;

    public CusRedPointCleanerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initOffset();
    }

    public CusRedPointCleanerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initOffset();
    }

    private void initOffset(){
        offsetTop = DeviceUtils.getStatusBarHeight(context);
    }

    /**
     * Builds the explosion image only on first use. The cast needs the resource to be a frame
     * animation, and summing its frames gives the delay before the image is hidden.
     */
    private void ensureExplodeView() {
        if (explodeImage != null) {
            return;
        }
        explodeImage = new ImageView(context);
        explodeImage.setImageResource(R.anim.cus_red_point_explode);
        explodeAnimation = (AnimationDrawable) explodeImage.getDrawable();
        for (int i = 0; i < explodeAnimation.getNumberOfFrames(); i++) {
            explodeDuration += explodeAnimation.getDuration(i);
        }
        addView(explodeImage);
    }



    public interface OnRedPointExplodeListener {
        /** 拖拽状态的元素爆炸的时候通知回调方 */
        public void onExploded(String id);

        /** 拖拽结束、元素还原位置时通知回调方 */
        public void onRestored(String id);
    }

    private OnRedPointExplodeListener explodeListener;

    public void setOnRedPointExplodeListener(OnRedPointExplodeListener listener) {
        explodeListener = listener;
    }

    public boolean isTouching(){
        return touching;
    }

    /**
     * Unlike addTarget, this does not wait for layout, marks the target as root, makes it the
     * current drag at once and places it at origin plus touchX and touchY, because moveTarget
     * treats both values as offsets. The view must already sit in a ViewGroup parent.
     */
    final synchronized CleanerTarget addAdapterTarget(String id, View view, BaseAdapter adapter, float touchX, float touchY) {
        CleanerTarget ct = new CleanerTarget();
        ct.adapter = adapter;
        ct.isRoot = true;
        ct.view = view;
        ct.id = id;
        ct.parent = view.getParent();

        int[] location = new int[2];
        view.getLocationInWindow(location);
        ct.originX = location[0];
        ct.originY = location[1] - offsetTop;
        ((ViewGroup) ct.parent).removeView(ct.view);

        // Placed at its old window position before being added here, so it does not visibly jump
        // when it changes parent.
        view.setX(ct.originX);
        view.setY(ct.originY);
        addView(ct.view);
        targets.add(ct);
        currentTarget = ct;

        moveTarget(currentTarget, touchX, touchY);
        return ct;
    }

    /**
     * 添加拖拽的对象
     *
     * @param id           view的唯一标识
     * @param view         view
     */
    public synchronized CleanerTarget addTarget(String id, View view) {
        // Before the first layout only id and view are kept and the object is queued. onLayout
        // later registers a new object built from its fields, so a color or listener set on the
        // queued object still carries over.
        CleanerTarget ct = new CleanerTarget();
        ct.view = view;
        ct.id = id;

        if (!layoutDone) {
            pendingTargets.add(ct);
            return ct;
        }

        ct.parent = view.getParent();

        int[] location = new int[2];
        view.getLocationInWindow(location);
        ct.originX = location[0];
        ct.originY = location[1] - offsetTop;
        ((ViewGroup) ct.parent).removeView(ct.view);

        view.setX(ct.originX);
        view.setY(ct.originY);
        addView(ct.view);
        targets.add(ct);

        return ct;
    }

    /**
     * 添加拖拽的对象
     *
     * @param id           view的唯一标识
     * @param view         view
     * @param color        拖拽时绘制的颜色
     * @param touchListener view 的touch监听
     */
    public synchronized void addTargetWithListener(String id, View view, int color, OnTargetTouchListener touchListener) {
        // Goes through addTarget, so the color and listener land either on the live target or on
        // the queued one that onLayout copies from.
        CleanerTarget ct = addTarget(id, view);
        ct.color = color;
        ct.touchListener = touchListener;
    }

    /**
     * A leftover non-root target is dropped so a fresh hit test runs, while a root target set by
     * addAdapterTarget is kept to continue its drag. Targets are tested in registration order and
     * the first hit wins.
     */
    private synchronized void findTargetAt(float x, float y) {
        if (currentTarget != null && !currentTarget.isRoot) {
            currentTarget = null;
        }

        if(currentTarget!=null) {
            return;
        }

        for (int i = 0; i < targets.size(); i++) {
            CleanerTarget ct = targets.get(i);
            if (ct.containsPoint(x, y)) {
                currentTarget = ct;
                return;
            }
        }
    }

    /**
     * 根据开始位置和现在位置的距离计算伸展的长度
     * @return 伸展距离
     */
    private double getDragDistance(){
        // Straight-line distance between origin and current position; a move of 30 px right and 40
        // px down gives 50 px.
        float x = Math.abs(currentTarget.originX - currentTarget.view.getX());
        float y = Math.abs(currentTarget.originY - currentTarget.view.getY());
        return Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
    }

    /**
     * 是否拖拽出红点范围，出了，就进行爆炸
     */
    private void checkThreshold() {
        // 50dp is the drag length past which release explodes the target; dispatchDraw also stops
        // drawing the bridge once it is passed.
        if (getDragDistance() >= DisplayUtils.dp2px(context, 50)) {
            pastThreshold = true;
        } else {
            pastThreshold = false;
        }
    }

    /**
     * 手指放开的情况下
     */
    private void onTargetReleased() {
        checkThreshold();
        if (pastThreshold) {
            explode();
        } else {
            restoreCurrent();
        }
    }

    /**
     * 开始播放爆炸的动画
     */
    private void explode() {
        // The listener hears the id before the view is hidden and moved back.
        if (explodeListener != null) {
            explodeListener.onExploded(currentTarget.id);
        }

        ensureExplodeView();
        currentTarget.view.setVisibility(GONE);

        // Centres the 45dp image on the target. At density 2 the size is 90 px, so a view at x=200
        // with width 40 gives image x = 200 + 20 - 45 = 175.
        int explodeSize = DisplayUtils.dp2px(context, 45);
        explodeImage.setX(currentTarget.view.getX() + currentTarget.view.getWidth() / 2 - explodeSize/2);
        explodeImage.setY(currentTarget.view.getY() + currentTarget.view.getHeight() / 2 - explodeSize/2);
        explodeImage.setVisibility(View.VISIBLE);

        explodeAnimation.start();
        explodeImage.postDelayed(new Runnable(){
            public void run(){
                explodeImage.setVisibility(INVISIBLE);
            }
        }, explodeDuration);

        // Returns the hidden view to its origin without refreshing an adapter. finishTarget still
        // calls onRestored here.
        finishCurrent(false);
        currentTarget = null;
    }

    private void restoreCurrent() {
        finishCurrent(true);
    }

    private void finishCurrent(boolean notify) {
        finishTarget(currentTarget, notify);
    }


    /**
     * Every path puts the view back at its origin and clears pastThreshold. invalidate removes the
     * drawn bridge.
     */
    private synchronized void finishTarget(CleanerTarget ct, boolean notify) {
        ct.view.setX(ct.originX);
        ct.view.setY(ct.originY);

        // Root targets go back to their original parent with their position cleared, and leave the
        // target list. The adapter is refreshed only when notify is true, which is the restore
        // path and not the explode path.
        if (ct.isRoot) {
            removeView(ct.view);
            ct.view.setX(0);
            ct.view.setY(0);

            ((ViewGroup) ct.parent).addView(ct.view);
            targets.remove(ct);

            if (notify && ct.adapter != null) {
                ct.adapter.notifyDataSetChanged();
            }

            if (explodeListener != null) {
                explodeListener.onRestored(ct.id);
            }

            currentTarget = null;
        } else {
            if (explodeListener != null) {
                explodeListener.onRestored(ct.id);
            }
            if (currentTarget == ct) {
                currentTarget = null;
            }
        }
        pastThreshold = false;
        invalidate();
    }



    /**
     * Positions are origin plus offset, not an increment on the current position.
     */
    private void moveTarget(CleanerTarget target, float dx, float dy) {
        target.view.setX(target.originX + dx);
        target.view.setY(target.originY + dy);
    }

    private void createCircle() {
        if(currentTarget==null){
            return;
        }
        // The circle is centred on the target's origin with half its width as radius. A new Paint
        // is made on each drag start, and dispatchDraw overwrites its color per target.
        explodeCircle = new Circle(currentTarget.originX + currentTarget.view.getWidth() / 2,
                currentTarget.originY + currentTarget.view.getHeight() / 2,
                currentTarget.view.getWidth() / 2);
        circlePaint = new Paint();
        circlePaint.setColor(getColorInt());
        circlePaint.setAntiAlias(true);
    }

    private boolean dispatchTargetTouch(MotionEvent ev){
        if(currentTarget!=null && currentTarget.touchListener!=null){
            return currentTarget.touchListener.onTargetTouch(ev);
        }
        return false;
    }

    //判断选择的view是不是显示状态
    private boolean isTargetVisible(View view){
        if(view==null){
            return false;
        }

        if(view instanceof CusRedPointView){
            return ((CusRedPointView) view).isCircleStyle() && view.getVisibility() == View.VISIBLE;
        }else{
            return view.getVisibility() == View.VISIBLE;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Raw screen coordinates minus the status bar height match the space used for originX and
        // originY.
        float x = ev.getRawX();
        float y = ev.getRawY() - offsetTop;

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touching = false;
            findTargetAt(x, y);
            if(currentTarget!=null && isTargetVisible(currentTarget.view)){
                if(dispatchTargetTouch(ev)){
                    currentTarget = null;
                    return super.onTouchEvent(ev);
                }

                // Keeps ancestors such as a ViewPager from taking over the gesture while the badge
                // is dragged.
                requestDisallowInterceptTouchEvent(true);
                notifyListeners(true);
                createCircle();
                touching = true;
            }else{
                currentTarget = null;
                return super.onTouchEvent(ev);
            }
        }

        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            if(currentTarget!=null && isTargetVisible(currentTarget.view)){
                // Moves by the finger's delta since the previous event; lastX and lastY are
                // refreshed at the end of every handled event, including ACTION_DOWN.
                currentTarget.offset(x - lastX, y - lastY);
                updateCircleRadius();
            }else{
                touching = false;
                currentTarget = null;
                return super.onTouchEvent(ev);
            }
        }

        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction()==MotionEvent.ACTION_CANCEL) {
            // Clean-state listeners hear false on every up or cancel, even when no target is being
            // dragged.
            notifyListeners(false);
            if(currentTarget!=null && isTargetVisible(currentTarget.view)) {
                // With cleaning turned off in DeviceUtils, a release always snaps the target back
                // instead of checking the threshold.
                if (!DeviceUtils.isCleanEnabled(context)) {
                    finishTarget(currentTarget, true);
                } else {
                    onTargetReleased();
                }
                touching = false;
            }else {
                return super.onTouchEvent(ev);
            }
        }

        lastX = x;
        lastY = y;

        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    /**
     * 更新圆圈半径
     */
    private void updateCircleRadius(){
        int size = (currentTarget.view.getWidth()/2);
        checkThreshold();
        double l = getDragDistance();
        // Radius = 3s²/(l+3s), with s as half the width: it equals s at l=0 and shrinks with
        // distance. For s=20 and l=60 it is 1200/120 = 10.
        explodeCircle.radius = (float) ((size*size*3)/(l+size*3));
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Set before draining the queue so addTarget registers these views instead of queuing them
        // again.
        layoutDone = true;

        if (!pendingTargets.isEmpty()) {
            while(pendingTargets.size()>0) {
                CleanerTarget ct = pendingTargets.remove(0);
                addTargetWithListener(ct.id, ct.view, ct.color, ct.touchListener);
            }
        }

        // On each layout pass every non-root target is snapped back to its origin, which also
        // fires onRestored for each.
        for (int i = 0; i < targets.size(); i++) {
            CleanerTarget ct = targets.get(i);
            if (!ct.isRoot) {
                finishTarget(ct, false);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {

        // Drawn before the children, so the dragged view paints over its own bridge; nothing is
        // drawn past the threshold.
        if (currentTarget != null && !pastThreshold) {
            if(path !=null && explodeCircle!=null) {
                circlePaint.setColor(currentTarget.color);
                float size = currentTarget.view.getWidth() / 2;
                float rp = size / 2.2f;
                float p2x = currentTarget.view.getX() + size;
                float p2y = currentTarget.view.getY() + size;
                path.reset();
                // dy is negated so that (nx, ny) = (-Δy, Δx)/len is the unit normal to the line
                // from the anchor centre to the dragged view.
                float dx = p2x - explodeCircle.x;
                float dy = -(p2y - explodeCircle.y);
                double len = Math.sqrt(dx * dx + dy * dy);
                double nx = dy / len;
                double ny = dx / len;
                float r = explodeCircle.radius;
                canvas.drawCircle(explodeCircle.x, explodeCircle.y, r, circlePaint);
                // Outlines a closed shape from the anchor's two edge points along the normal,
                // curving through the midpoint to the dragged end, which is narrowed to a
                // half-width of size/2.2.
                path.moveTo((float) (explodeCircle.x - r * nx), (float) (explodeCircle.y - r * ny));
                path.lineTo((float) (explodeCircle.x + r * nx), (float) (explodeCircle.y + r * ny));
                path.quadTo((explodeCircle.x + p2x) / 2, (explodeCircle.y + p2y) / 2, (float) (p2x + rp * nx), (float) (p2y + rp * ny));
                path.lineTo((float) (p2x - rp * nx), (float) (p2y - rp * ny));
                path.quadTo((explodeCircle.x + p2x) / 2, (explodeCircle.y + p2y) / 2, (float) (explodeCircle.x - r * nx), (float) (explodeCircle.y - r * ny));
                canvas.drawPath(path, circlePaint);
            }
        }
        super.dispatchDraw(canvas);
    }

    /**
     * Reused on every frame and reset before each draw.
     */
    private Path path = new Path();

    /**
     * Default fill color for the anchor and bridge; subclasses may override it.
     */
    protected int getColorInt() {
        return 0xFFEF7566;
    }

    public interface OnCleanStateListener {
        /** 当元素拖拽状态改变的时候会回调 */
        public void onCleanStateChanged(boolean isStart);
    }

    /**
     * Called with true when a drag starts and false on each release or cancel.
     */
    private void notifyListeners(boolean isStart) {
        for (int i = 0; i < listeners.size(); i++) {
            OnCleanStateListener listener = listeners.get(i);
            listener.onCleanStateChanged(isStart);
        }
    }
}
