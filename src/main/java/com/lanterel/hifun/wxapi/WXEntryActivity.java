package com.lanterel.hifun.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import basic.common.share.ShareReporter;
import basic.common.share2.WxShareHelper;

import com.lanterel.hifun.model.manager.UserModel;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

/**
 * The screen WeChat answers the app through. The answer to a login (SendAuth) goes to WeixinLogin
 * on EventBus, as the Intent com.tixa.plugin.login.thirdLogin_WX with the answer in the bundle
 * key_auth_data. A share that went through reports the share CusShareMenuDialog recorded as
 * pending (UserModel.setShare) to ShareReporter. Then the screen closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (!WxShareHelper.createApi(this).handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            Bundle bundle = new Bundle();
            resp.toBundle(bundle);
            Intent intent = new Intent("com.tixa.plugin.login.thirdLogin_WX");
            intent.putExtra("key_auth_data", bundle);
            EventBus.getDefault().post(intent);
        } else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            ShareReporter.reportShare(UserModel.getShareFlag(), UserModel.getShareGameId(),
                    UserModel.getPlatform(), UserModel.getSharetoUid(), UserModel.getPlatformMethod());
        }
        finish();
    }
}
