/*
 * Lets the signed-in user change the login password with an SMS code sent to the cellphone stored
 * on the app's contact. Here mobileLayout holds the new password and authCodeLayout holds the
 * code. Both buttons go through requestPermissions with request ids 2001 (submit) and 2002 (get
 * code), and onPermissionResult routes them to the base class's verifyAndSubmit or
 * requestAuthCode. The overrides fill in the base class's hooks: they check the inputs, send the
 * code and update requests through LoginApi, and show the code request's state on the right-hand
 * text button. The screen also listens on the event bus and closes when a login elsewhere posts
 * the close action.
 */
package basic.common.login;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import basic.common.controller.IPermissionEnum;
import basic.common.http.HttpCallback2;
import basic.common.log.Logger;
import basic.common.util.ErrorMessages;
import basic.common.util.StringUtils;
import basic.common.widget.application.LXApplication;
import basic.common.widget.view.Topbar;

import com.lanterel.hifun.R;

import org.json.JSONObject;

public class ModifyPsdAct extends BaseSmsAuthCodeAct {


    private Topbar topbar;
    private Button submitButton;
    private TextView tipText;
    private LoginEditLayout mobileLayout;
    private LoginEditLayout authCodeLayout;

    @Override
    protected void initContent(View rootView) {

        topbar = (Topbar) getView(R.id.topbar);
        submitButton = (Button) getView(R.id.regGoon);
        tipText = (TextView) getView(R.id.tv_hite);
        mobileLayout = (LoginEditLayout) getView(R.id.cv_single_mobile);
        authCodeLayout = (LoginEditLayout) getView(R.id.cv_single_authcode);
        // Both calls need the views found above. tickCountdown sets up the fields' look and text,
        // and resetCountdown attaches the listeners.
        tickCountdown();
        resetCountdown();
    }

    public void tickCountdown() {
        tipText.setVisibility(View.VISIBLE);
        // The number shown, checked and sent to always comes from the app's contact, never from an
        // input field.
        tipText.setText("验证码发送到手机 " + LXApplication.getInstance().getContact2().getCellphone());
        authCodeLayout.setIcon(R.drawable.login_icon_code);
        mobileLayout.getEditText().setHint("请输入6-20位密码，仅限字母和数字");
        // setRightImg also turns off the clear icon for the password field.
        mobileLayout.setRightImg(R.drawable.login_icon_reg_hide_pwd);
        mobileLayout.setPasswordMode();
        authCodeLayout.getEditText().setHint(R.string.input_authcode_hint);
        authCodeLayout.setRightImg(R.drawable.bg_login_get_code_bg);
        authCodeLayout.getRightText().setTextColor(getResources().getColor(R.color.public_txt_color_f54b5b));
        authCodeLayout.setRightText("获取验证码");
    }

    @Override
    public void onBackPressed() {

        finish();
    }

    public void resetCountdown() {

        topbar.setTitle("修改登陆密码");
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onLeftClick(View v) {
                finish();
            }

            @Override
            public void onRightClick(View v) {
                // The right topbar button opens the password login screen on top of this one.
                Intent intent = new Intent(activity, LoginDlgPsd.class);
                startActivity(intent);

            }

            @Override
            public void onTitleClick(View v) {
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 2001 and 2002 are the ids onPermissionResult uses to tell the submit tap from
                // the code tap; neither request lists any permissions.
                requestPermissions(2001, new IPermissionEnum.PERMISSION[]{});

            }
        });
        authCodeLayout.getRightText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPermissions(2002, new IPermissionEnum.PERMISSION[]{});
            }
        });
    }


    @Override
    public boolean onPermissionResult(int exObjectId, IPermissionEnum.PERMISSION[] permissions, boolean[] grantResults) {
        super.onPermissionResult(exObjectId, permissions, grantResults);
        if (isPermissionGranted(grantResults)) {

            if (exObjectId == 2001) {
                verifyAndSubmit(mobileLayout.getEditText(), authCodeLayout.getEditText());
            } else if (exObjectId == 2002) {
                // Set before the code request; onVerifySuccess sets it back to false after a
                // failed update.
                submitting = true;
                requestAuthCode(mobileLayout.getEditText());
            }
        }
        return true;
    }

    @Override
    public void showSendButton() {
        authCodeLayout.setRightText("发送验证码");
        authCodeLayout.getRightText().setEnabled(true);
        authCodeLayout.setRightImg(R.drawable.bg_login_get_code_bg);
        authCodeLayout.getRightText().setTextColor(getResources().getColor(R.color.public_txt_color_f54b5b));
    }

    @Override
    public void showRequesting() {
        authCodeLayout.getRightText().setEnabled(false);
        authCodeLayout.setRightText("正在获取...");
    }

    @Override
    public void showCountdown(int second) {
        authCodeLayout.getRightText().setEnabled(false);
        // The resend string is formatted with the remaining seconds, so 42 fills its placeholder
        // with 42. The button stays disabled until showSendButton enables it again.
        authCodeLayout.setRightText(String.format(getString(R.string.resend_authcode_not_line), second));
        authCodeLayout.setRightImg(R.drawable.bg_login_get_code_again_bg);
        authCodeLayout.getRightText().setTextColor(getResources().getColor(R.color.public_txt_color_666666));
    }

    @Override
    public boolean verifyMobile(EditText mobileEdit) {
        String mobile = LXApplication.getInstance().getContact2().getCellphone();
        if (StringUtils.isEmpty(mobile)) {
            showToast(R.string.input_mobile);
            return false;
        } else if (!LoginApi.isValidMobile(mobile)) {
            showToast(R.string.moible_noncompliant);
            return false;
        }

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onAuthCodeSent(String responseString) {
        dismissDialog();
        try {
            mobileLayout.getEditText().getText().toString();
            JSONObject jo = new JSONObject(responseString);
            int code = jo.optInt("code");
            String msg = null;
            // On 200 the countdown starts and focus moves to the code field. Any other code, or
            // bad JSON, shows an error and stops the countdown.
            switch (code) {
                case 200:
                    authCodeLayout.getEditText().requestFocus();
                    startCountdown();
                    showToast(R.string.authcode_sended);
                    break;
                default:
                    msg = ErrorMessages.getInstance().getMessage(code);
                    showToast(msg);
                    stopCountdown();
            }
        } catch (Exception e) {
            showToast(R.string.reg_info_error);
            stopCountdown();
        }
    }

    @Override
    public void onVerifySuccess(String response) {
        dismissDialog();
        try {
            JSONObject jo = new JSONObject(response);
            int code = jo.optInt("code");
            switch (code) {
                // On success the countdown stops and the screen closes.
                case 200:
                    stopCountdown();
                    showToast("Modified successfully");
                    activity.finish();
                    break;
                // On failure the code field is cleared so a fresh code must be typed, and
                // submitting is reset.
                default:
                    String errMsg = ErrorMessages.getInstance().getMessage(code);
                    showToast(errMsg);
                    authCodeLayout.getEditText().setText("");
                    submitting = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast(R.string.reg_info_error);
        }
    }

    @Override
    public boolean verifyAuthCode(EditText autoCodeEdit) {
        String autocode = autoCodeEdit.getText().toString();
        if (StringUtils.isEmpty(autocode)) {
            showToast(R.string.authritycode_cant_empty);
            authCodeLayout.getEditText().requestFocus();
            return false;
        }

        String password = mobileLayout.getEditText().getText().toString();
        if (StringUtils.isEmpty(password)) {
            Logger.logError(activity, getString(R.string.login_password_empty));
            return false;
        } else if (!LoginApi.isValidPassword(password)) {
            Logger.logError(activity, getString(R.string.password_noncompliant));
            return false;
        }
        return true;
    }

    @Override
    public void sendAuthCodeRequest(HttpCallback2 callback) {
        String phoneNum = LXApplication.getInstance().getContact2().getCellphone();
        // Sends to the stored contact's cellphone, the same number verifyMobile checks and the tip
        // text shows.
        LoginApi.sendSmsCode(phoneNum, 6, callback);
    }

    @Override
    public void submitVerification(HttpCallback2 callback) {
        String password = mobileLayout.getEditText().getText().toString();
        String autocode = authCodeLayout.getEditText().getText().toString();
        LoginApi.updatePassword(activity, autocode, password, callback);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_login_reg_qc_1;
    }

    @Override
    public void initData() {
        // Registration follows the base setup, and onDestroyed unregisters; the two must stay
        // paired, or the event bus keeps a reference to a finished screen.
        super.initData();
        eventBus.register(this);
    }

    @Override
    public void onDestroyed() {
        super.onDestroyed();
        eventBus.unregister(this);
    }

    @Override
    public void onEventMainThread(Intent intent) {
        // LoginDlgPsd posts this action after a successful login and when its overwrite dialog's
        // No is chosen, so this screen closes along with it.
        if (intent == null) return;
        final String action = intent.getAction();
        if ("com.lanterel.hifun.action.login.success.close".equals(action)) {
            finish();
        }
    }

    public void initCustomViews() {
    }


}
