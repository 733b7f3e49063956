/*
 * Screen that binds a phone number to the logged-in account through an SMS code, filling in the
 * abstract steps of BaseSmsAuthCodeAct. Both buttons go through requestPermissions with an empty
 * permission list. onPermissionResult then maps request code 2001 to submitting the mobile and
 * code, and 2002 to requesting a code. Server replies are JSON whose integer code decides success.
 * After a successful bind, the stored contact's cellphone is updated, an intent is posted on the
 * event bus and the screen closes.
 */
package basic.common.login;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import basic.common.controller.IPermissionEnum;
import basic.common.http.HttpCallback2;
import basic.common.model.CloudContact;
import basic.common.util.ErrorMessages;
import basic.common.util.StringUtils;
import basic.common.widget.application.LXApplication;
import basic.common.widget.view.Topbar;

import com.lanterel.hifun.R;

import org.json.JSONException;
import org.json.JSONObject;

public class BindMobileAct extends BaseSmsAuthCodeAct {
    private LoginEditLayout authCodeLayout;
    private Button submitButton;
    private LoginEditLayout mobileLayout;
    private Topbar topbar;

    @Override
    protected int getLayoutId() {
        return R.layout.act_login_reg_qc_1;
    }

    @Override
    protected void initContent(View contentView) {
        // Views must be bound before initEditLayouts and initListeners run, because both
        // dereference these fields.
        this.topbar = (Topbar) getView(R.id.topbar);
        this.submitButton = (Button) getView(R.id.regGoon);
        this.mobileLayout = (LoginEditLayout) getView(R.id.cv_single_mobile);
        this.authCodeLayout = (LoginEditLayout) getView(R.id.cv_single_authcode);
        initEditLayouts();
        initListeners();
    }

    public void initEditLayouts() {
        this.authCodeLayout.setIcon(R.drawable.login_icon_code);
        this.mobileLayout.setIcon(R.drawable.login_icon_phone);
        this.authCodeLayout.getEditText().setHint(R.string.input_authcode_hint);
        this.authCodeLayout.getEditText().setHint(R.string.input_authcode_hint);
        this.authCodeLayout.setRightImg(R.drawable.bg_login_get_code_bg);
        this.authCodeLayout.getRightText().setTextColor(getResources().getColor(R.color.public_txt_color_f54b5b));
        // The right-hand text of the code field acts as the send button; showSendButton and
        // showCountdown later change its text, image and colour.
        this.authCodeLayout.setRightText("获取验证码");
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    public void initListeners() {
        this.topbar.setTitle("手机号绑定");
        this.topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onBackClick(View view) {
                BindMobileAct.this.finish();
            }

            @Override
            public void onRightClick(View view) {
            }

            @Override
            public void onTitleClick(View view) {
            }
        });
        this.submitButton.setText("去绑定");
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The permission step runs before the action; the actual work happens in
                // onPermissionResult when the result comes back.
                BindMobileAct.this.requestPermissions(2001, new IPermissionEnum.PERMISSION[0]);
            }
        });
        this.authCodeLayout.getRightText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BindMobileAct.this.requestPermissions(2002, new IPermissionEnum.PERMISSION[0]);
            }
        });
    }

    /**
     * Each action runs only if the grants pass isPermissionGranted, and other request codes are
     * ignored. Always returns true after the base handling.
     */
    @Override
    public boolean onPermissionResult(int requestCode, IPermissionEnum.PERMISSION[] permissions, boolean[] grant) {
        super.onPermissionResult(requestCode, permissions, grant);
        if (isPermissionGranted(grant)) {
            if (requestCode == 2001) {
                verifyAndSubmit(this.mobileLayout.getEditText(), this.authCodeLayout.getEditText());
            } else if (requestCode == 2002) {
                // Set before requestAuthCode, which also sets it.
                this.submitting = true;
                requestAuthCode(this.mobileLayout.getEditText());
            }
        }
        return true;
    }

    @Override
    public void showSendButton() {
        this.authCodeLayout.setRightText("发送验证码");
        this.authCodeLayout.getRightText().setEnabled(true);
        this.authCodeLayout.setRightImg(R.drawable.bg_login_get_code_bg);
        this.authCodeLayout.getRightText().setTextColor(getResources().getColor(R.color.public_txt_color_f54b5b));
    }

    @Override
    public void showCountdown(int remaining) {
        this.authCodeLayout.getRightText().setEnabled(false);
        // The remaining seconds fill the placeholder of a string resource; for example, 42 is
        // formatted into the resend label.
        this.authCodeLayout.setRightText(String.format(getString(R.string.resend_authcode_not_line), Integer.valueOf(remaining)));
        this.authCodeLayout.setRightImg(R.drawable.bg_login_get_code_again_bg);
        this.authCodeLayout.getRightText().setTextColor(getResources().getColor(R.color.public_txt_color_666666));
    }

    /**
     * Empty input shows a toast and focuses the mobile field; an invalid number only shows a toast
     * and leaves focus where it is.
     */
    @Override
    public boolean verifyMobile(EditText editText) {
        String mobile = editText.getText().toString();
        if (StringUtils.isEmpty(mobile)) {
            showToast(R.string.input_mobile);
            this.mobileLayout.getEditText().requestFocus();
            return false;
        } else if (!LoginApi.isValidMobile(mobile)) {
            showToast(R.string.moible_noncompliant);
            return false;
        } else {
            return true;
        }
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

    /**
     * Leaves the right-hand text unchanged while the request is pending.
     */
    @Override
    public void showRequesting() {
    }

    @Override
    public void onAuthCodeSent(String result) {
        // Closes the wait dialog opened by requestAuthCode before parsing the reply.
        dismissDialog();
        try {
            this.mobileLayout.getEditText().getText().toString();
            JSONObject jsonObject = new JSONObject(result);
            // optInt gives 0 when code is absent, so a reply without a code takes the error path.
            int code = jsonObject.optInt("code");
            if (code != 200) {
                // 8295 gets its own message. Any other non-200 code is looked up in ErrorMessages,
                // and either way the send button is restored.
                if (code == 8295) {
                    showToast("该手机账号已绑定其他账号");
                } else {
                    showToast(ErrorMessages.getInstance().getMessage(code));
                }
                stopCountdown();
                return;
            }
            this.authCodeLayout.getEditText().requestFocus();
            // On success, focus moves to the code field and the resend countdown starts.
            startCountdown();
            showToast(R.string.authcode_sended);
        } catch (JSONException e) {
            showToast(R.string.reg_info_error);
            stopCountdown();
        }
    }

    @Override
    public void onVerifySuccess(String result) {
        dismissDialog();
        try {
            JSONObject jsonObject = new JSONObject(result);
            int code = jsonObject.optInt("code");
            // A rejected code clears the code field and lowers submitting so the user can retry.
            // The base callback has already stopped the countdown.
            if (code != 200) {
                showToast(ErrorMessages.getInstance().getMessage(code));
                this.authCodeLayout.getEditText().setText("");
                this.submitting = false;
                return;
            }
            stopCountdown();
            CloudContact contact = LXApplication.getInstance().getContact2();
            // The cellphone saved on the contact is read from the field at this point.
            contact.setCellphone(this.mobileLayout.getEditText().getText().toString());
            LXApplication.getInstance().updateCloudContact(contact);
            // Listeners on the event bus learn of the bind through this intent action.
            this.eventBus.post(new Intent("com.lianxi.ismpbc.bind.accound.phone.success"));
            this.activity.finish();
        } catch (JSONException e) {
            e.printStackTrace();
            showToast(R.string.reg_info_error);
        }
    }

    /**
     * Empty code shows a toast and focuses the code field.
     */
    @Override
    public boolean verifyAuthCode(EditText editText) {
        if (StringUtils.isEmpty(editText.getText().toString())) {
            showToast(R.string.authritycode_cant_empty);
            this.authCodeLayout.getEditText().requestFocus();
            return false;
        }
        return true;
    }

    @Override
    public void sendAuthCodeRequest(HttpCallback2 callback2) {
        // The mobile is read from the field at send time, and 2 is passed as the second argument.
        LoginApi.sendSmsCode(this.mobileLayout.getEditText().getText().toString(), 2, callback2);
    }

    @Override
    public void submitVerification(HttpCallback2 callback) {
        String mobile = this.mobileLayout.getEditText().getText().toString();
        String authCode = this.authCodeLayout.getEditText().getText().toString();
        // Sends the mobile and code as they stand in the fields when the submission starts.
        LoginApi.bindCellphone(this.activity, mobile, authCode, callback);
    }
}
