/*
 * Runs a QQ login through a separate callback activity and receives the outcome as an EventBus
 * Intent event. startLogin opens QQCallBackAct with a type and a response action. The event
 * handler runs on the main thread, picks out Intents carrying that action, stores the token, union
 * info and raw profile data under platform 9, then reports success or failure. logout unregisters
 * from EventBus, which LoginFactory triggers before replacing this handler.
 */
package basic.common.login.thirdparty;

import android.app.Activity;
import android.content.Intent;

import basic.common.login.QQCallBackAct;
import basic.common.util.StringUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QQLogin extends ThirdLoginBase {

    public QQLogin(Activity context, LoginCallback listener) {
        super(context, listener);
        registerEventBus();
    }

    private void registerEventBus() {
        // The check avoids EventBus throwing when the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void startLogin() {
        Intent intent = new Intent(activity, QQCallBackAct.class);
        intent.putExtra("com.lianxi.plugin.activity.QQCallBackAct_ACT_TYPE", 2);
        // This action must equal the one onEvent filters on, or the reply is ignored.
        intent.putExtra("com.lianxi.plugin.activity.QQCallBackAct_RESPONSE_TYPE", "com.lianxi.plugin.login.thirdLogin_QQLogin");
        activity.startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Intent mIntent) {
        if (mIntent != null) {
            String action = mIntent.getAction();
            // Every Intent posted to EventBus reaches this subscriber, so Intents with other
            // actions, such as the Weixin one, fall through with no callback.
            if ("com.lianxi.plugin.login.thirdLogin_QQLogin".equals(action)) {
                String openid = mIntent.getStringExtra("com.lianxi.plugin.activity.QQCALLBACKACT_RESPONSE_OPENID");
                String res = mIntent.getStringExtra("com.lianxi.plugin.activity.QQCallBackAct_RESPONSE_DATA");
                String accessToken = mIntent.getStringExtra("com.lianxi.plugin.activity.QQCALLBACKACT_RESPONSE_ACCESSTOKEN");
                String unioninfo = mIntent.getStringExtra("com.lianxi.plugin.activity.QQCallBackAct_RESPONSE_UNIONINFO");
                // Both openid and the profile data are required. The access token and union info
                // may be missing, in which case the save helpers skip them.
                if (StringUtils.isNotEmpty(openid)
                        && StringUtils.isNotEmpty(res)) {
                    saveOauthToken(openid, accessToken, 9);
                    saveUnionInfo(openid, unioninfo, 9);
                    saveLoginInfo(openid, res, 9);
                    // onSuccess fires only after the profile JSON that getUserInfo parses has been
                    // stored.
                    callback.onSuccess(openid, 9);
                } else {
                    callback.onFailure(9);
                }
            }
        } else {
            callback.onFailure(9);
        }
    }

    @Override
    public void logout() {
        EventBus.getDefault().unregister(this);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ 登陆 如果有用到登陆使用onActivityResult,可以把具体登陆的代码初始化放到此处
    }
}
