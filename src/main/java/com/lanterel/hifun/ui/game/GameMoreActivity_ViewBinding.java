/*
 * Binds GameMoreActivity's topbar, grid, spring layout and empty view to their fields when
 * ButterKnife.bind(this) runs in onCreate, and unbind clears them again. A second unbind throws.
 */
package com.lanterel.hifun.ui.game;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import basic.common.library.recyclerview.SpringView;
import basic.common.widget.view.Topbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanterel.hifun.R;

public class GameMoreActivity_ViewBinding implements Unbinder {
  private GameMoreActivity target;

  @UiThread
  public GameMoreActivity_ViewBinding(GameMoreActivity target, View source) {
    this.target = target;

    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", Topbar.class);
    target.rvGame = Utils.findRequiredViewAsType(source, R.id.rv_game, "field 'rvGame'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.srl, "field 'swipeRefreshLayout'", SpringView.class);
    // emptyView is a plain View, so it needs only findRequiredView with no type check.
    target.emptyView = Utils.findRequiredView(source, R.id.view_empty, "field 'emptyView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    GameMoreActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // This list must stay in step with the lookups in the constructor.
    target.topbar = null;
    target.rvGame = null;
    target.swipeRefreshLayout = null;
    target.emptyView = null;
  }
}
