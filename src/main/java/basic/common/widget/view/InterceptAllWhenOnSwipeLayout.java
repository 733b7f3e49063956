/*
 * Extends SwipeLayout so that, while the layout is open, a horizontal drag is taken away from its
 * children. It also reports every ACTION_DOWN it sees to an optional listener.
 */
package basic.common.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.daimajia.swipe.SwipeLayout;

public class InterceptAllWhenOnSwipeLayout extends SwipeLayout {

  public InterceptAllWhenOnSwipeLayout(Context context) {
    super(context);
  }

  public InterceptAllWhenOnSwipeLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public InterceptAllWhenOnSwipeLayout(final Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  private ActionDownListener actionDownListener;

  public void setOnActionDownListener(ActionDownListener actionDownListener) {
    this.actionDownListener = actionDownListener;
  }

  private float downX;

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    // The drag is stolen once the layout is open and the finger has moved more than 8 px
    // horizontally from the down point. Example: down at 100, a move to 109 gives 9 and is
    // intercepted, while a move to 107 is not.
    if (getOpenStatus() == Status.Open && event.getAction() == MotionEvent.ACTION_MOVE && Math.abs(downX - event.getRawX()) > 8) {
      return true;
    }
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      // Raw screen X is stored, so the distance is unaffected by the layout's own sliding.
      downX = event.getRawX();
      if (actionDownListener != null) {
        actionDownListener.onActionDown();
      }
    }
    // Every other case, including the down event itself, follows SwipeLayout's normal handling.
    return super.onInterceptTouchEvent(event);
  }

  public interface ActionDownListener {
    void onActionDown();
  }

}
