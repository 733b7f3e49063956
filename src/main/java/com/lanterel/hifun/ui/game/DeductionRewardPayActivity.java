/*
 * A plain Activity that only shows the activity_deduction_reward_pay layout when it is created;
 * className holds its runtime class name.
 */
package com.lanterel.hifun.ui.game;

import android.app.Activity;
import android.os.Bundle;

import com.lanterel.hifun.R;

public class DeductionRewardPayActivity extends Activity {
    private final String className = this.getClass().getName();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deduction_reward_pay);
    }
}
