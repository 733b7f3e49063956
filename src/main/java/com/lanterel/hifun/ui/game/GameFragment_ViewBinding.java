/*
 * Binds the views of a GameFragment's layout to that fragment's fields, and clears them again. The
 * constructor looks up each id under source and assigns the view to its target field. unbind then
 * nulls the same fields, so the fragment keeps no views after its layout is gone. Each binding can
 * be unbound only once.
 */
package com.lanterel.hifun.ui.game;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import basic.common.library.recyclerview.SpringView;
import basic.common.widget.image.CusLoadingImageView;
import basic.common.widget.view.NoticeView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanterel.hifun.R;
import com.youth.banner.Banner;

public class GameFragment_ViewBinding implements Unbinder {
  private GameFragment target;

  @UiThread
  public GameFragment_ViewBinding(GameFragment target, View source) {
    this.target = target;

    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.srl, "field 'swipeRefreshLayout'", SpringView.class);
    target.noticeView = Utils.findRequiredViewAsType(source, R.id.notice_view, "field 'noticeView'", NoticeView.class);
    target.llNoticeView = Utils.findRequiredViewAsType(source, R.id.ll_notice_view, "field 'llNoticeView'", LinearLayout.class);
    target.rvPicker = Utils.findRequiredViewAsType(source, R.id.rv_picker, "field 'rvPicker'", RecyclerView.class);
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
    target.llDeveloper = Utils.findRequiredViewAsType(source, R.id.ll_developer, "field 'llDeveloper'", LinearLayout.class);
    target.tvDeveloper = Utils.findRequiredViewAsType(source, R.id.tv_developer, "field 'tvDeveloper'", TextView.class);
    target.rvDeveloper = Utils.findRequiredViewAsType(source, R.id.rv_developer, "field 'rvDeveloper'", RecyclerView.class);
    target.llUnreviewed = Utils.findRequiredViewAsType(source, R.id.ll_unreviewed, "field 'llUnreviewed'", LinearLayout.class);
    target.rvUnreviewed = Utils.findRequiredViewAsType(source, R.id.rv_unreviewed, "field 'rvUnreviewed'", RecyclerView.class);
    target.footerView = Utils.findRequiredViewAsType(source, R.id.footer_view, "field 'footerView'", RelativeLayout.class);
    target.mLoading = Utils.findRequiredViewAsType(source, R.id.cliv_footer, "field 'mLoading'", CusLoadingImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GameFragment target = this.target;
    // A second unbind throws here, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled here, so a new field must be added in both
    // places.
    target.swipeRefreshLayout = null;
    target.noticeView = null;
    target.llNoticeView = null;
    target.rvPicker = null;
    target.banner = null;
    target.llDeveloper = null;
    target.tvDeveloper = null;
    target.rvDeveloper = null;
    target.llUnreviewed = null;
    target.rvUnreviewed = null;
    target.footerView = null;
    target.mLoading = null;
  }
}
