/*
 * Starts activities, optionally for a result, and then overrides the pending window transition.
 * Overloads without animation arguments fill in R.anim.left_in and R.anim.left_out and delegate to
 * the explicit-animation versions.
 */
package basic.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanterel.hifun.R;

/**
 * Activity切换
 */
public class ActivityTransitionUtil {


  /**
   * Activity切换动画
   */
  public static void startActivityWithAnim(Context context, Intent intent) {
    // The Context must really be an Activity; any other Context makes this cast throw
    // ClassCastException.
    Activity activity = (Activity) context;
    startActivityWithAnim(activity, intent);
  }

  /**
   * Activity切换动画
   */
  public static void startActivityWithAnim(Activity activity, Intent intent) {
    startActivityWithAnim(activity, intent, R.anim.left_in, R.anim.left_out);
  }


  /**
   * Activity切换动画
   */
  public static void startActivityWithAnim(Activity activity, Intent intent, int enterAnim, int exitAnim) {
    activity.startActivity(intent);
    // Called right after startActivity so the enter and exit animations apply to the transition
    // that call has just begun.
    activity.overridePendingTransition(enterAnim, exitAnim);
  }


  /**
   * Activity切换动画
   */
  public static void startActivityForResultWithAnim(Activity activity, Intent intent, int requestCode) {
    startActivityForResultWithAnim(activity, intent, requestCode, R.anim.left_in, R.anim.left_out);
  }

  /**
   * Activity切换动画
   */
  public static void startActivityForResultWithAnim(Activity activity, Intent intent, int requestCode, int enterAnim, int exitAnim) {
    activity.startActivityForResult(intent, requestCode);
    // The same order as the plain start: the override follows startActivityForResult.
    activity.overridePendingTransition(enterAnim, exitAnim);
  }
}
