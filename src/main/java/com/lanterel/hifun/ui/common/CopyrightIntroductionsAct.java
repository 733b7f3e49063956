package com.lanterel.hifun.ui.common;

import android.view.View;

import basic.common.widget.activity.AbsBaseFragmentActivity;
import basic.common.widget.view.Topbar;

import com.lanterel.hifun.R;

/**
 * 版权说明: the copyright statement of the app and its games.
 */
public class CopyrightIntroductionsAct extends AbsBaseFragmentActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_copyright_introductions;
    }

    @Override
    protected void initContent(View view) {
        Topbar topbar = getView(R.id.topbar);
        // Only the title is set in code; everything else this screen shows comes from its layout.
        topbar.setTitle(getString(R.string.copyright_title));
    }
}
