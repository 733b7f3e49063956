/*
 * Turns one QQ request per launch into a single EventBus reply. A login runs three asynchronous
 * steps (login, profile fetch, union-id fetch), each started from the previous listener's
 * onComplete. openId, accessToken, profile and unionId are kept in fields between those steps, and
 * respond reads them when it builds the reply. A share goes straight to shareListener. onCreate
 * must set responseType and tencent before any listener fires, since the later steps and respond
 * read both.
 */
package basic.common.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import basic.common.config.ApiConfig;
import basic.common.share.ShareReporter;

import com.lanterel.hifun.model.manager.UserModel;
import com.tencent.connect.UnionInfo;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Talks to QQ for the other screens: a login (ACT_TYPE 2, QQLogin) or a share to QQ or Qzone
 * (ACT_TYPE 1, QqShare). The answer goes back on EventBus as an Intent with the action the caller
 * gave in RESPONSE_TYPE, and the screen closes. A login's answer carries the openid, the access
 * token, the QQ profile (RESPONSE_DATA, JSON) and the union id (RESPONSE_UNIONINFO, when QQ
 * gives it); a cancelled or failed one carries none of them.
 * A share that went through first reports the share CusShareMenuDialog recorded as pending
 * (UserModel.setShare) to ShareReporter.
 */
public class QQCallBackAct extends Activity {

    private static final String ACT_TYPE = "com.lianxi.plugin.activity.QQCallBackAct_ACT_TYPE";
    private static final String RESPONSE_TYPE = "com.lianxi.plugin.activity.QQCallBackAct_RESPONSE_TYPE";
    private static final String SHARE_DATA = "com.lianxi.plugin.activity.QQCallBackAct_share_data";
    private static final String SHARE_TYPE = "com.lianxi.plugin.activity.QQCallBackAct_share_type";
    private static final String RESPONSE_OPENID = "com.lianxi.plugin.activity.QQCALLBACKACT_RESPONSE_OPENID";
    private static final String RESPONSE_DATA = "com.lianxi.plugin.activity.QQCallBackAct_RESPONSE_DATA";
    private static final String RESPONSE_ACCESSTOKEN = "com.lianxi.plugin.activity.QQCALLBACKACT_RESPONSE_ACCESSTOKEN";
    private static final String RESPONSE_UNIONINFO = "com.lianxi.plugin.activity.QQCallBackAct_RESPONSE_UNIONINFO";

    private Tencent tencent;
    private String responseType;
    /**
     * Filled only by loginListener. They stay null for a share, so a share reply carries a null
     * openid, token and union id.
     */
    private String openId;
    private String accessToken;
    private String unionId;
    private String profile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read first because every respond call uses it as the reply's action. A launch without it
        // posts an Intent whose action is null.
        responseType = getIntent().getStringExtra(RESPONSE_TYPE);
        tencent = Tencent.createInstance(ApiConfig.qqAppId, getApplicationContext());
        // An absent ACT_TYPE reads as 0 and falls to the finish branch, so such a launch closes at
        // once and posts no reply.
        int actType = getIntent().getIntExtra(ACT_TYPE, 0);
        if (actType == 2) {
            tencent.login(this, "all", loginListener);
        } else if (actType == 1) {
            Bundle shareData = getIntent().getBundleExtra(SHARE_DATA);
            // SHARE_TYPE 1 selects Qzone. 0 (the default) or any other value shares to QQ.
            if (getIntent().getIntExtra(SHARE_TYPE, 0) == 1) {
                tencent.shareToQzone(this, shareData, shareListener);
            } else {
                tencent.shareToQQ(this, shareData, shareListener);
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result of the QQ screen arrives here, and Tencent.onActivityResultData hands it to
        // loginListener.
        Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
    }

    private final IUiListener loginListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            // optString gives "" for a missing key, so openId and accessToken may be empty but are
            // not null here.
            JSONObject json = (JSONObject) response;
            openId = json.optString("openid");
            accessToken = json.optString("access_token");
            tencent.setOpenId(openId);
            // Set on tencent before getQQToken is called, because UserInfo and UnionInfo below are
            // built from that token.
            tencent.setAccessToken(accessToken, json.optString("expires_in"));
            new UserInfo(QQCallBackAct.this, tencent.getQQToken()).getUserInfo(userInfoListener);
        }

        @Override
        public void onError(UiError error) {
            respond(null);
        }

        @Override
        public void onCancel() {
            respond(null);
        }
    };

    private final IUiListener userInfoListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            // String.valueOf keeps the profile as JSON text; a null response becomes the text
            // "null".
            profile = String.valueOf(response);
            new UnionInfo(QQCallBackAct.this, tencent.getQQToken()).getUnionId(unionListener);
        }

        @Override
        public void onError(UiError error) {
            // Clearing openId marks the reply as a failed login, while accessToken keeps the value
            // it was given.
            openId = null;
            respond(null);
        }

        @Override
        public void onCancel() {
            openId = null;
            respond(null);
        }
    };

    private final IUiListener unionListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            unionId = ((JSONObject) response).optString("unionid");
            respond(profile);
        }

        @Override
        public void onError(UiError error) {
            // The union id is optional. On error or cancel the login still answers with the
            // profile, and unionId stays null.
            respond(profile);
        }

        @Override
        public void onCancel() {
            respond(profile);
        }
    };

    private final IUiListener shareListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            // Reports the pending share kept in UserModel before respond finishes the activity.
            ShareReporter.reportShare(UserModel.getShareFlag(), UserModel.getShareGameId(),
                    UserModel.getPlatform(), UserModel.getSharetoUid(), UserModel.getPlatformMethod());
            respond(String.valueOf(response));
        }

        @Override
        public void onError(UiError error) {
            respond(null);
        }

        @Override
        public void onCancel() {
            respond(null);
        }
    };

    private void respond(String data) {
        // Each path through the listeners ends in one respond call, so each request posts a single
        // reply before the activity closes.
        Intent intent = new Intent(responseType);
        intent.putExtra(RESPONSE_OPENID, openId);
        intent.putExtra(RESPONSE_ACCESSTOKEN, accessToken);
        intent.putExtra(RESPONSE_DATA, data);
        intent.putExtra(RESPONSE_UNIONINFO, unionId);
        EventBus.getDefault().post(intent);
        finish();
    }
}
