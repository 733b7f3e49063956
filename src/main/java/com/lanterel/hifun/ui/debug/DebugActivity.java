/*
 * Calls finish() right after the base onCreate, so this activity, titled 调试面板 and declared as
 * having no fragment, closes at once.
 */
package com.lanterel.hifun.ui.debug;

import android.os.Bundle;

import basic.common.base.BaseActivity;

public class DebugActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }

    @Override
    protected String getCustomTitle() {
        return "调试面板";
    }


    @Override
    protected boolean hasFragment() {
        return false;
    }
}
