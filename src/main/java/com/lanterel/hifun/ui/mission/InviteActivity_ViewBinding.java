/*
 * Connects an InviteActivity to the views of its inflated layout and routes their clicks back to
 * it. The constructor finds each view by id under the given source view and stores five of them in
 * the activity's fields. It attaches a debouncing click listener to five views, and every listener
 * calls the activity's single onViewClicked method. unbind reverses all of this and may run only
 * once per binding.
 */
package com.lanterel.hifun.ui.mission;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import basic.common.widget.view.Topbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanterel.hifun.R;

public class InviteActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; a null value marks the binding as already cleared.
   */
  private InviteActivity target;

  /**
   * These views are kept so unbind can detach their click listeners; the facebook, whatsapp and
   * more views are not stored on the activity at all.
   */
  private View facebookView;

  private View whatsappView;

  private View moreView;

  private View goldenboxView;

  private View goldenboxOpenedView;

  @UiThread
  public InviteActivity_ViewBinding(final InviteActivity target, View source) {
    this.target = target;

    View view;
    // The required lookups throw if the id is missing from the layout or the view has another
    // type, so a layout change fails at bind time rather than as a later null.
    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", Topbar.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", WebView.class);
    view = Utils.findRequiredView(source, R.id.iv_goldenbox, "field 'ivGoldenbox' and method 'onViewClicked'");
    target.ivGoldenbox = Utils.castView(view, R.id.iv_goldenbox, "field 'ivGoldenbox'", ImageView.class);
    goldenboxView = view;
    // Each listener forwards the clicked view, so onViewClicked must tell the five sources apart
    // by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.timeStimep = Utils.findRequiredViewAsType(source, R.id.time_stimep, "field 'timeStimep'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_goldenbox_opened, "field 'ivGoldenboxOpened' and method 'onViewClicked'");
    target.ivGoldenboxOpened = Utils.castView(view, R.id.iv_goldenbox_opened, "field 'ivGoldenboxOpened'", ImageView.class);
    goldenboxOpenedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_facebook, "method 'onViewClicked'");
    facebookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_whatsapp, "method 'onViewClicked'");
    whatsappView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_more, "method 'onViewClicked'");
    moreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InviteActivity target = this.target;
    // A second unbind fails here instead of silently nulling fields that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topbar = null;
    target.mWebView = null;
    target.ivGoldenbox = null;
    target.timeStimep = null;
    target.ivGoldenboxOpened = null;

    // Removing the listeners drops their captured reference to the activity, which the views would
    // otherwise keep reachable.
    goldenboxView.setOnClickListener(null);
    goldenboxView = null;
    goldenboxOpenedView.setOnClickListener(null);
    goldenboxOpenedView = null;
    facebookView.setOnClickListener(null);
    facebookView = null;
    whatsappView.setOnClickListener(null);
    whatsappView = null;
    moreView.setOnClickListener(null);
    moreView = null;
  }
}
