/*
 * Runs the account-and-password login screen. A tap on the login button requests permissions. Once
 * they are granted, onPermissionResult copies the two input fields into account and password.
 * bindAccount then checks them and calls LoginApi.checkBind, and its answer leads either to an
 * overwrite prompt or straight to login. login validates again and posts the credentials, and
 * onLoginResult stores the token, broadcasts login events on the event bus and closes the screen.
 */
package basic.common.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import basic.common.controller.IPermissionEnum;
import basic.common.http.HTTPException;
import basic.common.http.HttpCallback;
import basic.common.http.HttpCallback2;
import basic.common.log.Logger;
import basic.common.util.ErrorMessages;
import basic.common.util.StringUtils;
import basic.common.widget.activity.AbsBaseFragmentActivity;
import basic.common.widget.application.LXApplication;
import basic.common.widget.view.LXDialog;
import basic.common.widget.view.Topbar;

import com.lanterel.hifun.R;
import com.lanterel.hifun.api.Navigator;
import com.lanterel.hifun.presenter.user.UserInitializeUtil;
import com.tendcloud.tenddata.TCAgent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Implements OnKeyListener only so it can be attached to the password field in
 * launchStartActivityIfNeeded.
 */
public class LoginDlgPsd extends AbsBaseFragmentActivity implements View.OnKeyListener{

    private Button loginButton;
    private RelativeLayout dlgLayout;
    private TextView forgetPwdText;
    private LoginEditLayout mobileLayout;
    private LoginEditLayout authCodeLayout;

    private LXauthBottomLayout bottomLayout;
    private Topbar topbar;
    /**
     * Credentials captured when the permission answer arrives. bindAccount, the check-bind
     * callback and the overwrite dialog all read these rather than the live fields, so edits made
     * while a request is pending don't change the login in progress.
     */
    private String account = "";
    private String password = "";

    @Override
    protected int getLayoutId() {
        return R.layout.login_layout;
    }

    @Override
    protected void onReceiveExtras(Bundle extras) {
    }

    @Override
    protected void initContent(View rootView) {

        TCAgent.onEvent(activity, "event012");
        TCAgent.onEvent(activity, "账号密码登录", "页面展示");

        dlgLayout = (RelativeLayout) getView(R.id.loginDlgLayout);
        loginButton = (Button) getView(R.id.btn_goon);
        forgetPwdText = (TextView) getView(R.id.tv_forget_pwd);
        authCodeLayout = (LoginEditLayout) getView(R.id.cv_single_authcode);
        mobileLayout = (LoginEditLayout) getView(R.id.cv_single_mobile);
        bottomLayout = (LXauthBottomLayout) getView(R.id.login_reg_auth_layout);
        topbar = (Topbar) getView(R.id.topbar);
        // Must come after every getView lookup above, since it configures both input layouts and
        // then initViews wires loginButton and topbar.
        launchStartActivityIfNeeded();
    }


    /**
     * Sets the field icons and password hint, masks the password field and attaches this activity
     * as its key listener, then wires the buttons through initViews.
     */
    private void launchStartActivityIfNeeded() {
        mobileLayout.setIcon(R.drawable.login_icon_phone);
        authCodeLayout.setEditTextHint(getString(R.string.input_pwd_hint));
        authCodeLayout.setIcon(R.drawable.login_icon_password);
        authCodeLayout.setPasswordMode();
        authCodeLayout.getEditText().setOnKeyListener(this);
        initViews();


    }

    private void initViews() {

        // The login runs in onPermissionResult, as on the SMS login screen.
        loginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TCAgent.onEvent(activity, "event013");
                TCAgent.onEvent(activity, "账号密码登录", "点击登录按钮");
                requestPermissions(new IPermissionEnum.PERMISSION[0]);
            }
        });


        topbar.setTitle("密码登录");
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onLeftClick(View v) {
                finish();
            }

            @Override
            public void onRightClick(View v) {
            }

            @Override
            public void onTitleClick(View v) {
            }
        });
    }

    /**
     * Input errors are cleared first so a message from an earlier attempt doesn't linger. The
     * checks run in order (empty passport, empty password, then LoginApi.isValidPassword), and the
     * first failure stops the call. Only the first two put an error on a field and move focus
     * there.
     */
    protected void login(final String passport, final String pwd) {

        mobileLayout.getEditText().setError(null);
        authCodeLayout.getEditText().setError(null);
        if (StringUtils.isEmpty(passport)) {
            mobileLayout.getEditText().setError(getString(R.string.login_passport_empty));
            mobileLayout.getEditText().requestFocus();
            return;
        }

        if (StringUtils.isEmpty(pwd)) {
            authCodeLayout.getEditText().setError(getString(R.string.login_password_empty));
            authCodeLayout.getEditText().requestFocus();
            return;
        }

        // An invalid password gets no field error; it is only reported through Logger.logError and
        // nothing is sent.
        if (!LoginApi.isValidPassword(pwd)) {
            Logger.logError(activity, "密码错误");
            return;
        }
        showWaitDialog(R.string.logining);
        LoginApi.loginByCellphonePassword(activity, passport, pwd, new HttpCallback2() {

            @Override
            public void onComplete(Object tag, String response) {
                dismissDialog();
                onLoginResult(response);
            }

            @Override
            public void onError(Object tag, HTTPException e) {
                dismissDialog();
                TCAgent.onEvent(activity, "账号密码登录", "账号密码登录失败：接口报错或网络异常");
                Logger.logError(activity);
            }

        });

    }

    /**
     * For a response like {"code":200,"msg":{"token":T}}, T becomes the app token, a profile
     * refresh is requested, two login intents are posted and the screen finishes. Any other code,
     * including 0 when "code" is absent, is turned into a toast through ErrorMessages. Unparsable
     * JSON, or a 200 with no "msg" object (optJSONObject gives null, so optString throws), ends in
     * the catch with reg_info_error.
     */
    public void onLoginResult(String data) {
        int code;
        String msg = null;
        try {
            JSONObject jsonObject = new JSONObject(data);
            code = jsonObject.optInt("code");
            if (200 == code) {
                JSONObject conJson = jsonObject.optJSONObject("msg");
                String token = conJson.optString("token");
                LXApplication.getInstance().updateToken(token);
                Navigator.postMyProfileNeed(EventBus.getDefault());
                // ModifyPsdAct.onEventMainThread finishes on this action, so an open
                // password-change screen closes too.
                eventBus.post(new Intent("com.lanterel.hifun.action.login.success.close"));

                Intent intent = new Intent("com.lanterel.hifun.action.update.login.process.end");
                intent.putExtra("isReg", 0);
                intent.putExtra("oauthType", 1);
                eventBus.post(intent);

                TCAgent.onEvent(activity, "event014");
                TCAgent.onEvent(activity, "账号密码登录", "账号密码登录成功");
                activity.finish();
            } else {
                msg = ErrorMessages.getInstance().getMessage(code);
                TCAgent.onEvent(activity, "账号密码登录", "账号密码登录失败：" + msg + ";code=" + code);
                showToast(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast(R.string.reg_info_error);
        }
    }

    /**
     * Repeats login's input checks on the stored account and password. It continues into login
     * only from the checkBind callback. The one caller here passes the account as openId and 1 as
     * type.
     */
    private void bindAccount(final String openId, final int type) {

        mobileLayout.getEditText().setError(null);
        authCodeLayout.getEditText().setError(null);
        if (StringUtils.isEmpty(this.account)) {
            mobileLayout.getEditText().setError(getString(R.string.login_passport_empty));
            mobileLayout.getEditText().requestFocus();
            return;
        }

        if (StringUtils.isEmpty(this.password)) {
            authCodeLayout.getEditText().setError(getString(R.string.login_password_empty));
            authCodeLayout.getEditText().requestFocus();
            return;
        }

        if (!LoginApi.isValidPassword(this.password)) {
            Logger.logError(activity, "密码错误");
            return;
        }

        LoginApi.checkBind(openId, type, new HttpCallback() {
            @Override
            public void onSucceed(Object tag, JSONObject data) {
                dismissDialog();
                if (data == null) return;
                try {
                    // optInt gives 0 when "msg" is missing or can't be read as a number.
                    int ret = data.optInt("msg");
                    // Worked cases: ret 1 with a gold total of 5 shows the overwrite dialog. Ret 1
                    // with a total of 0 turns ads off and logs in. Ret 0 logs in with ads left as
                    // they were.
                    if (ret == 1 && LXApplication.getInstance().getContact2().getGoldInfo().getTotal() > 0) {
                        showOverwriteDialog();
                    } else {
                        if (ret == 1) {
                            LXApplication.getInstance().setAdEnabled(false);
                        }
                        login(account, password);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Object tag, String msg) {
                dismissDialog();

            }


            @Override
            public void onError(Object tag, String msg, String apiName, int errorCode) {
                super.onError(tag, msg, apiName, errorCode);
                dismissDialog();
                TCAgent.onEvent(activity, "账号密码登录", "绑定接口：" + msg + ";code=" + errorCode);
                if (errorCode == 5001) {
                    UserInitializeUtil.getInstance().getToken();
                }
                showToast(msg);
            }
        });
    }

    /**
     * The dialog ignores outside taps and back, so one of the two buttons must be chosen. Yes
     * turns ads off and logs in with the stored credentials. No posts the close-login action and
     * finishes without logging in.
     */
    private void showOverwriteDialog() {
        TCAgent.onEvent(activity, "event024");
        TCAgent.onEvent(activity, "账号密码登录", "覆盖弹窗");
        LXDialog.Builder builder = new LXDialog.Builder(activity);
        builder.setTitle("该账号已注册,是否覆盖现有记录？");
        builder.setMessage("选择是，当前游客账号的收益不会合并到该账号哦～");
        builder.setPositiveButton("是", new LXDialog.Builder.ButtonClickListener() {

            @Override
            public void onClick3(DialogInterface dialog, View v) {
                TCAgent.onEvent(activity, "event025");
                TCAgent.onEvent(activity, "账号密码登录", "覆盖弹窗_YES");
                LXApplication.getInstance().setAdEnabled(false);
                login(account, password);
            }
        });
        builder.setNegativeButton("否", new LXDialog.Builder.ButtonClickListener() {
            @Override
            public void onClick3(DialogInterface dialog, View v) {
                TCAgent.onEvent(activity, "event026");
                TCAgent.onEvent(activity, "账号密码登录", "覆盖弹窗_NO");
                eventBus.post(new Intent("com.lanterel.hifun.action.login.success.close"));
                finish();
            }
        });
        LXDialog alertDialog = builder.create();
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });

        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    @Override
    public boolean onPermissionResult(int exObjectId, IPermissionEnum.PERMISSION[] permissions, boolean[] grantResults) {
        super.onPermissionResult(exObjectId, permissions, grantResults);
        if (isPermissionGranted(grantResults)) {
            // Read here rather than at click time, so what the fields hold when the permission
            // answer comes back is what gets checked and sent.
            this.account = mobileLayout.getEditTextString();
            this.password = authCodeLayout.getEditTextString();
            bindAccount(account, 1);
        } else {
            showToast("没有所需权限，无法进行此操作");
            TCAgent.onEvent(activity, "账号密码登录", "点击按钮：没有所需权限，无法进行此操作");
        }
        // Returns true whether or not the permissions were granted.
        return true;
    }


    /**
     * Returning false leaves every key, Enter included, to the edit text's default handling.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            event.getAction();
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // The bottom layout is cancelled before the superclass tears the activity down.
        if (bottomLayout != null) bottomLayout.cancel();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


}
