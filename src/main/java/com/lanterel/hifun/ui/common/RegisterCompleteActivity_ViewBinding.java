/*
 * Routes clicks on the more-games text and the close icon to
 * RegisterCompleteActivity.onViewClicked, and keeps both views so unbind can detach their
 * listeners.
 */
package com.lanterel.hifun.ui.common;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanterel.hifun.R;

public class RegisterCompleteActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; a null value makes a second unbind throw.
   */
  private RegisterCompleteActivity target;

  private View genMoreClickView;

  private View ivDelClickView;

  @UiThread
  public RegisterCompleteActivity_ViewBinding(final RegisterCompleteActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if either id is missing from the source layout, so the layout must
    // contain both.
    view = Utils.findRequiredView(source, R.id.tv_ge_more, "method 'onViewClicked'");
    genMoreClickView = view;
    // Both listeners debounce, dropping repeat clicks that arrive before the current one is
    // handled, and pass the tapped view so onViewClicked can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_del, "method 'onViewClicked'");
    ivDelClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    genMoreClickView.setOnClickListener(null);
    genMoreClickView = null;
    ivDelClickView.setOnClickListener(null);
    ivDelClickView = null;
  }
}
