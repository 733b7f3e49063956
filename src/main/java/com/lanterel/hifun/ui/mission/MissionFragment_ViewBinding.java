/*
 * Connects a MissionFragment to the views of its inflated layout and later releases them. The
 * constructor looks up each required view in source and stores it in a fragment field. For the
 * sign-in row, the empty view and the lottery-progress row it also installs a click listener that
 * forwards to the fragment's onViewClicked. Those three views are kept in this object so that
 * unbind, which may run only once, can detach their listeners after clearing every fragment field.
 */
package com.lanterel.hifun.ui.mission;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import basic.common.library.recyclerview.SpringView;
import basic.common.widget.view.NoticeView;
import basic.common.widget.view.Topbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanterel.hifun.R;
import com.youth.banner.Banner;

public class MissionFragment_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind; a null value marks the binding as released.
     */
    private MissionFragment target;

    /**
     * Views that were given click listeners, held only so unbind can remove those listeners again.
     */
    private View signInView;
    private View emptyClickView;
    private View lotteryProgressView;

    @UiThread
    public MissionFragment_ViewBinding(final MissionFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws an exception naming the field when the id is absent from
        // source or the view has another type, so a layout mismatch shows up at bind time rather
        // than as a later null.
        target.noticeView = Utils.findRequiredViewAsType(source, R.id.notice_view, "field 'noticeView'", NoticeView.class);
        View view;
        // The view is looked up once, then cast for the field, remembered for unbind and given a
        // listener; the description names both uses so a missing-view error says which binding
        // failed.
        view = Utils.findRequiredView(source, R.id.ll_sign_in, "field 'llSignIn' and method 'onViewClicked'");
        target.llSignIn = Utils.castView(view, R.id.ll_sign_in, "field 'llSignIn'", LinearLayout.class);
        signInView = view;
        // The debouncing listener ignores further clicks posted before the first one is handled,
        // so a quick double tap calls onViewClicked once; the fragment tells the three sources
        // apart by the clicked view passed in.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.rvMission = Utils.findRequiredViewAsType(source, R.id.rv_mission, "field 'rvMission'", RecyclerView.class);
        target.srl = Utils.findRequiredViewAsType(source, R.id.srl, "field 'srl'", SpringView.class);
        target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", Topbar.class);
        target.rvDaily = Utils.findRequiredViewAsType(source, R.id.rv_daily, "field 'rvDaily'", RecyclerView.class);
        target.llMission = Utils.findRequiredViewAsType(source, R.id.ll_mission, "field 'llMission'", LinearLayout.class);
        target.llDaily = Utils.findRequiredViewAsType(source, R.id.ll_daily, "field 'llDaily'", LinearLayout.class);
        // The field type follows the class argument, not the id's prefix, so the view under this
        // id must really be an ImageView or the cast fails.
        target.ivTreasureBox = Utils.findRequiredViewAsType(source, R.id.ll_treasure_box, "field 'ivTreasureBox'", ImageView.class);
        target.tvSignedDay = Utils.findRequiredViewAsType(source, R.id.tv_signed_day, "field 'tvSignedDay'", TextView.class);
        target.tvSignTotal = Utils.findRequiredViewAsType(source, R.id.ll_sign_total, "field 'tvSignTotal'", LinearLayout.class);
        // Kept as a plain View, so no cast is needed here.
        view = Utils.findRequiredView(source, R.id.view_empty, "field 'emptyView' and method 'onViewClicked'");
        target.emptyView = view;
        emptyClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.cvMission = Utils.findRequiredViewAsType(source, R.id.cv_mission, "field 'cvMission'", CardView.class);
        view = Utils.findRequiredView(source, R.id.ll_lottery_progress, "field 'llLotteryProgress' and method 'onViewClicked'");
        target.llLotteryProgress = Utils.castView(view, R.id.ll_lottery_progress, "field 'llLotteryProgress'", LinearLayout.class);
        lotteryProgressView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
        target.tvProgressNum = Utils.findRequiredViewAsType(source, R.id.tv_progress_num, "field 'tvProgressNum'", TextView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        target.ivLottery = Utils.findRequiredViewAsType(source, R.id.iv_lottery, "field 'ivLottery'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MissionFragment target = this.target;
        // A second unbind finds target already null and throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing every field stops the fragment from holding on to the view tree after its views
        // are gone.
        target.noticeView = null;
        target.llSignIn = null;
        target.rvMission = null;
        target.srl = null;
        target.topbar = null;
        target.rvDaily = null;
        target.llMission = null;
        target.llDaily = null;
        target.ivTreasureBox = null;
        target.tvSignedDay = null;
        target.tvSignTotal = null;
        target.emptyView = null;
        target.cvMission = null;
        target.llLotteryProgress = null;
        target.banner = null;
        target.tvProgressNum = null;
        target.progressBar = null;
        target.ivLottery = null;

        // Removing the listeners drops the anonymous listeners' references to the fragment.
        signInView.setOnClickListener(null);
        signInView = null;

        emptyClickView.setOnClickListener(null);
        emptyClickView = null;

        lotteryProgressView.setOnClickListener(null);
        lotteryProgressView = null;
    }
}
