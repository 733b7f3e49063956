package com.lanterel.hifun.ui.common;

import android.view.View;

import basic.common.widget.activity.AbsBaseFragmentActivity;
import basic.common.widget.view.Topbar;

import com.lanterel.hifun.R;
import com.lanterel.hifun.api.Navigator;

/**
 * 帮助和反馈: the answers to the common questions, and the way to the feedback page.
 */
public class HelpFeedBackAct extends AbsBaseFragmentActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_help_feedback;
    }

    @Override
    protected void initContent(View view) {
        Topbar topbar = getView(R.id.topbar);
        topbar.setTitle(getString(R.string.help_feedback_title));
        getView(R.id.tv_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.startFeedBack(activity);
            }
        });
    }
}
