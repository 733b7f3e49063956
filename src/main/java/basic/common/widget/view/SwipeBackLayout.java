/*
 * Wraps an Activity's content so that a rightward drag starting in the left quarter of the screen
 * slides the page off and finishes the activity. onInterceptTouchEvent claims a drag that passes
 * the touch slop horizontally while staying within it vertically, unless the touch lands on a
 * ViewPager that is past its first page. onTouchEvent then asks ActivityUtils to make the activity
 * translucent, and it only moves contentContainer once the callback has set translucentReady. On
 * release, the Scroller either carries the content past the right edge and finishes the activity,
 * or returns it to zero. When the return ends, computeScroll reverts translucency, resets the
 * flags and notifies convertListener.
 */
package basic.common.widget.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Scroller;

import basic.common.util.ActivityUtils;
import basic.common.util.DisplayUtils;
import basic.common.widget.Callback2;

import com.lanterel.hifun.R;

import java.util.LinkedList;
import java.util.List;

public class SwipeBackLayout extends FrameLayout {

	private static final String TAG = "SwipeBackLayout";

	private Activity activity;

	/**
	 * Read only in the constructor, where it decides whether the default shadow drawable is
	 * loaded.
	 */
	public boolean shadowEnabled = true;

	/**
	 * The view whose scroll offset follows the finger; the constructor sets it to this layout.
	 * Moving content right means a negative scrollX.
	 */
	private View contentContainer;

	private int touchSlop;

	/**
	 * Filled by onLayout through findViewPagers, and checked on every intercepted event.
	 */
	private List<ViewPager> viewPagers = new LinkedList<ViewPager>();

	private Drawable shadowDrawable;

	/**
	 * Largest raw X at which a drag may start: a quarter of the screen width, e.g. 270 px on a
	 * 1080 px wide screen.
	 */
	private int edgeSize;

	private int width;

	private Scroller scroller;

	/**
	 * Set on ACTION_UP so that computeScroll knows, when the Scroller finishes, whether to finish
	 * the activity or restore it.
	 */
	private boolean closing;

	private boolean swiping;

	private int downX;

	private int downY;

	/**
	 * Raw X of the previous event, used to turn each ACTION_MOVE into an incremental scroll.
	 */
	private int lastX;

	private boolean translucentStarted = false;

	/**
	 * Set by translucentCallback; until it is true, move events update state but scroll nothing.
	 * Both flags are cleared after a scroll-back completes.
	 */
	private boolean translucentReady = false;

	private Callback2 translucentCallback;

	private ConvertActFromTranslucentListener convertListener;

	public interface ConvertActFromTranslucentListener {

		void onConvertActFromTranslucent();
	}

	public void setConvertActFromTranslucentListener(
			ConvertActFromTranslucentListener convertListener) {
		this.convertListener = convertListener;
	}

	public int[] getScreenSize(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		int width = outMetrics.widthPixels;
		int height = outMetrics.heightPixels;
		int[] intArr = { width, height };
		return intArr;

	}

	private void setContentView(View contentView) {
		contentContainer = (View) contentView.getParent();
	}

	public void setShadowDrawable(Drawable drawable) {
		if (drawable == null) {
			shadowDrawable = ContextCompat.getDrawable(getContext()
					.getApplicationContext(), R.drawable.swipe_back_shadow);
		} else {
			shadowDrawable = drawable;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// A pager showing any page but the first keeps the gesture for its own paging, so the
		// swipe-back logic is skipped.
		ViewPager pager = findViewPagerAt(viewPagers, event);
		if (pager != null) {
			int index = pager.getCurrentItem();
			if (index != 0)
				return super.onInterceptTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			downX = (int) event.getRawX();
			lastX = downX;
			downY = (int) event.getRawY();
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			int moveX = (int) event.getRawX();
			// With a touch slop of 8 px, a down at x=100 followed by a move to x=110 that stays
			// within 8 px vertically is intercepted.
			if (downX <= edgeSize
					&& (moveX - downX) > (touchSlop * 1.0f)
					&& Math.abs(((int) event.getRawY()) - downY) < (touchSlop * 1.0f)) {
				return true;
			}
			break;
		}
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!translucentStarted) {
				ActivityUtils.convertToTranslucent(activity, translucentCallback);
				translucentStarted = true;
			}
			break;
		case MotionEvent.ACTION_MOVE: {
			int moveX = (int) event.getRawX();
			// A rightward move gives a negative dx, which scrollBy turns into content sliding
			// right.
			int dx = lastX - moveX;
			if (!translucentStarted) {
				ActivityUtils.convertToTranslucent(activity, translucentCallback);
				translucentStarted = true;
			}
			lastX = moveX;
			if (downX > edgeSize) {
				swiping = false;
			} else if (((moveX - downX) > touchSlop)
					&& Math.abs(((int) event.getRawY()) - downY) < touchSlop) {
				swiping = true;
			}
			// Clamps so scrollX never goes above 0. For example, scrollX -20 with dx 30 becomes dx
			// 20, landing exactly at 0.
			if ((moveX - downX) >= 0 && swiping && translucentReady) {
				dx = (contentContainer.getScrollX() + dx) > 0 ? -contentContainer
						.getScrollX() : dx;
				contentContainer.scrollBy(dx, 0);
			}
			if ((moveX - downX) < 0 && swiping && translucentReady) {
				// The full offset from the down point is applied, clamped the same way. For
				// example, scrollX -50 with deltaX 60 becomes 50.
				int deltaX = -moveX + downX;
				deltaX = (contentContainer.getScrollX() + deltaX) > 0 ? -contentContainer
						.getScrollX() : deltaX;
				contentContainer.scrollBy(deltaX, 0);
			}
			break;
		}
		case MotionEvent.ACTION_UP:
			swiping = false;
			// confirm to go back
			if (contentContainer.getScrollX() <= (-width / 4)) {
				closing = true;
				scrollToFinish();
			}
			// confirm to back to original position
			else {
				scrollBack();
				closing = false;
			}
			break;
		default:
			break;
		}
		// Returns true for every action so the rest of the gesture keeps arriving here.
		return true;
	}

	private void findViewPagers(List<ViewPager> result, ViewGroup group) {
		int childCount = group.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = group.getChildAt(i);
			if (child instanceof ViewPager) {
				result.add((ViewPager) child);
			} else if (child instanceof ViewGroup) {
				// Recurses into nested groups but not into a ViewPager's own children.
				findViewPagers(result, (ViewGroup) child);
			}
		}
	}

	private ViewPager findViewPagerAt(List<ViewPager> viewPagers,
			MotionEvent evt) {
		if (viewPagers == null || viewPagers.size() == 0)
			return null;
		Rect r = new Rect();
		for (ViewPager pager : viewPagers) {
			pager.getHitRect(r);
			// Compares the event's local coordinates with each pager's hit rectangle.
			if (r.contains((int) evt.getX(), (int) evt.getY()))
				return pager;
		}
		return null;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Refreshes the width used by the close threshold and by scrollToFinish, and rescans for
		// pagers.
		if (changed) {
			width = getWidth();
			findViewPagers(viewPagers, this);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (shadowDrawable != null && contentContainer != null) {
			// The shadow sits immediately left of the container's left edge, as wide as its
			// intrinsic width, and starts below the status bar.
			int shadowLeft = contentContainer.getLeft()
					- shadowDrawable.getIntrinsicWidth();
			int shadowRight = shadowLeft + shadowDrawable.getIntrinsicWidth();
			int shadowTop = contentContainer.getTop()
					+ ActivityUtils.getStatusBarHeight((Activity) getContext());
			int shadowBottom = contentContainer.getBottom();
			shadowDrawable.setBounds(shadowLeft, shadowTop, shadowRight,
					shadowBottom);
			shadowDrawable.draw(canvas);
		}
	}

	/**
	 * 滑出屏幕，结束后关闭页面
	 */
	private void scrollToFinish() {
		// Example: width 1080 and scrollX -300 give a distance of 780. The scroll moves by -780
		// minus 15 dp, ending past the right edge, and lasts 780 ms.
		int distance = width + contentContainer.getScrollX();
		scroller.startScroll(
				contentContainer.getScrollX(),
				0,
				-distance - DisplayUtils.dp2px(getContext(), 15.0f),
				0, Math.abs(distance));
		postInvalidate();
	}

	/**
	 * 回到原始位置
	 */
	private void scrollBack() {
		int distance = contentContainer.getScrollX();
		// The duration equals the pixel distance in milliseconds, so scrollX -200 returns in 200
		// ms.
		scroller.startScroll(contentContainer.getScrollX(), 0, -distance, 0,
				Math.abs(distance));
		postInvalidate();
	}

	@Override
	public void computeScroll() {
		// Called during drawing. Each step applies the Scroller position and posts another frame
		// until the animation ends, then acts on closing.
		if (scroller.computeScrollOffset()) {
			contentContainer.scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
			if (scroller.isFinished() && closing) {
				activity.finish();
			} else if (scroller.isFinished() && !closing) {
				ActivityUtils.convertFromTranslucent(activity);
				translucentStarted = false;
				translucentReady = false;
				if (convertListener != null) {
					convertListener.onConvertActFromTranslucent();
				}
			}
		}
	}

	public void setActTranslucent(boolean turn) {
	}

	public SwipeBackLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwipeBackLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		activity = (Activity) context;
		contentContainer = this;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		scroller = new Scroller(context);
		// A quarter of the screen width in pixels.
		edgeSize = (int) (1.0f * getScreenSize(context)[0] / 4.0f);
		if (shadowEnabled) {
			shadowDrawable = ContextCompat.getDrawable(context
					.getApplicationContext(), R.drawable.swipe_back_shadow);
		}
		translucentCallback = new Callback2() {
			@Override
			public void invoke() {
				// Runs when ActivityUtils reports the conversion done; from then on, move events
				// scroll the content.
				translucentReady = true;
			}
		};
	}
}
