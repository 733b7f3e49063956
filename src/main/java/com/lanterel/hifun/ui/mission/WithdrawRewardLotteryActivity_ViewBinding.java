/*
 * Binds the lottery activity's top bar and web view from the given layout, and unbind clears both
 * fields; a second unbind throws because target is already null.
 */
package com.lanterel.hifun.ui.mission;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import basic.common.widget.view.Topbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanterel.hifun.R;

public class WithdrawRewardLotteryActivity_ViewBinding implements Unbinder {
  private WithdrawRewardLotteryActivity target;

  @UiThread
  public WithdrawRewardLotteryActivity_ViewBinding(WithdrawRewardLotteryActivity target, View source) {
    this.target = target;

      // Both views are required, so a missing id or a wrong view type throws here during binding.
      target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", Topbar.class);
      target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WithdrawRewardLotteryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

      target.topbar = null;
      target.mWebView = null;
  }
}
