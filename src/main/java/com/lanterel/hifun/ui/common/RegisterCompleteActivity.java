/*
 * Shows a screen after registration whose two buttons either open the main activity with argument
 * 2 or close the screen without animation. It sets the UserModel show-dialog flag on resume and
 * clears it on destroy, as MissionCompleteActivity does.
 */
package com.lanterel.hifun.ui.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanterel.hifun.R;
import com.lanterel.hifun.api.Navigator;
import com.lanterel.hifun.model.manager.UserModel;

public class RegisterCompleteActivity extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mission_register);
        // Needed only for the click bindings; this activity has no bound fields.
        ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UserModel.setIsShowDialog(true);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UserModel.setIsShowDialog(false);
    }

    @OnClick({R.id.tv_ge_more,R.id.iv_del})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_ge_more:
                //更多游戏
                Navigator.startMainActivity(RegisterCompleteActivity.this,2);
                break;
            case R.id.iv_del:
                finish();
                overridePendingTransition(0,0);
                break;
        }
    }

}
