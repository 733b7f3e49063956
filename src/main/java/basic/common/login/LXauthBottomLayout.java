/*
 * Shows a row of third-party sign-in buttons inflated into this LinearLayout; each click builds a
 * login helper through LoginFactory, with this view as its callback, and starts it. When the
 * helper reports a non-empty token, the token and platform are kept in fields and loginWithThird
 * trades them, plus profile data read through ThirdLoginBase, for an app token via LoginApi. The
 * host context must be an Activity, because both constructors cast it and the success path
 * finishes it. The host calls cancel when it is destroyed, which dismisses a showing dialog and
 * logs the last helper out.
 */
package basic.common.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import basic.common.http.HttpCallback;
import basic.common.log.Logger;
import basic.common.login.thirdparty.LoginFactory;
import basic.common.login.thirdparty.ThirdLoginBase;
import basic.common.util.DeviceUtils;
import basic.common.util.StringUtils;
import basic.common.widget.application.LXApplication;
import basic.common.widget.view.LXProgressDialog;

import com.lanterel.hifun.R;
import com.lanterel.hifun.api.Navigator;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 *授权登录的View, 包含微吧,QQ,微信
 */
public class LXauthBottomLayout extends LinearLayout implements ThirdLoginBase.LoginCallback{

    /**
     * Cast from the constructor context, so a context that is not an Activity throws
     * ClassCastException while the view is being built.
     */
    private Activity activity;
    private LXProgressDialog progressDialog;
    /**
     * Replaced on every button click, so cancel only logs out the helper from the most recent
     * click.
     */
    private ThirdLoginBase authHelper ;

    /**
     * Set together by onSuccess just before loginWithThird reads them; the server callback reads
     * platform again later for the end-of-login intent.
     */
    private String accessToken;
    private int platform;

    public LXauthBottomLayout(Context c) {
        super(c);
        activity = (Activity) c;
        initViews();
    }

    public LXauthBottomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.activity = (Activity) context;
        initViews();
    }

    @Override
    public void onSuccess(String accessToken, int platform) {
        // An empty token ends the attempt here with a toast, and the dialog is dismissed if one
        // exists.
        if(StringUtils.isEmpty(accessToken)){
            if(progressDialog != null) progressDialog.dismiss();
            Logger.showToast(activity, "获取授权信息失败");
            return;
        }
        this.accessToken = accessToken;
        this.platform = platform;
        loginWithThird();
    }

    @Override
    public void onFailure(int platform) {
        Toast.makeText(activity,"授权失败",0).show();
    }

    private void initViews() {
        isInEditMode();
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.cus_view_login_reg_auth_layout, this);

        findViewById(R.id.tv_wx).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only this button checks that a package is installed; the other two buttons start
                // their helpers without any check.
                if (DeviceUtils.isAppInstalled(activity, "com.tencent.mm")) {
                    // The literal code tells the factory which helper to build; all three buttons
                    // pass this view as the callback.
                    authHelper = LoginFactory.createLogin(activity, 4, LXauthBottomLayout.this);
                    authHelper.startLogin();
                } else {
                    Logger.showToast(activity, activity.getString(R.string.weixin_uninstall));
                }
            }

        });

        findViewById(R.id.tv_qq).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                authHelper = LoginFactory.createLogin(activity, 9, LXauthBottomLayout.this);
                authHelper.startLogin();
            }
        });

        findViewById(R.id.tv_weibo).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                authHelper = LoginFactory.createLogin(activity, 1, LXauthBottomLayout.this);
                authHelper.startLogin();
            }
        });
    }

    public void cancel(){
        // The field is cleared only when the dialog was still showing; a dismissed dialog stays
        // referenced.
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if(authHelper != null){
            authHelper.logout();
        }
    }

    /**
     * Shows the progress dialog before the user info lookup, so the dialog stays up while that
     * lookup and the login request run. A login stores the token, tells the other screens
     * (profile wanted, login screens closed, login ended) and closes the host screen.
     */
    private void loginWithThird() {
        progressDialog = new LXProgressDialog(activity, "正在登录");
        progressDialog.show();
        HashMap<String, String> userInfo = ThirdLoginBase.getUserInfo(activity, accessToken, platform);
        String thirdLogo        = userInfo.get("thirdLogo");
        String thirdNickName    = userInfo.get("thirdName");
        String genderTmp        = userInfo.get("thirdGender");
        String thirdUnionid        = userInfo.get("unionid");

        String oauthToken = ThirdLoginBase.getOauthToken(activity, accessToken, platform);
        ThirdLoginBase.getPlatformCode(platform);
        Logger.d("login","thirdLogo = " + thirdLogo + ",thirdName=" + thirdNickName + ",thirdGender=" + genderTmp);

        // Gender text maps to a number: the first literal gives 1, the second gives 2, and
        // anything else, including null, stays 0.
        int thirdGender = 0;
        if ("男".equals(genderTmp)) {
            thirdGender = 1;
        } else if ("女".equals(genderTmp)) {
            thirdGender = 2;
        }
        LoginApi.loginThirdParty(accessToken, thirdUnionid, platform, oauthToken, thirdLogo, thirdNickName, thirdGender, new HttpCallback() {
            @Override
            public void onSucceed(Object tag, JSONObject rst) {
                if (progressDialog != null) progressDialog.dismiss();
                JSONObject msg = rst.optJSONObject("msg");
                // The new token is stored before any event is posted or the screen closes.
                LXApplication.getInstance().updateToken(msg.optString("token"));
                Navigator.postMyProfileNeed(EventBus.getDefault());
                EventBus.getDefault().post(new Intent("com.lanterel.hifun.action.login.success.close"));
                Intent intent = new Intent("com.lanterel.hifun.action.update.login.process.end");
                // optInt gives 0 when the reply has no isReg field.
                intent.putExtra("isReg", msg.optInt("isReg"));
                intent.putExtra("oauthType", platform);
                EventBus.getDefault().post(intent);
                // Finishing the host closes the login screen; in LoginDlg this leads to onDestroy
                // and cancel, which finds the dialog already dismissed and only logs the helper
                // out.
                activity.finish();
            }

            @Override
            public void onError(Object tag, String msg) {
                if (progressDialog != null) progressDialog.dismiss();
                Logger.showToast(activity, msg);
            }
        });
    }
}
