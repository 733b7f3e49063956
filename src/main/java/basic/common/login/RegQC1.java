/*
 * Runs the login-by-SMS-code screen: the user types a mobile number, asks for a code, and then
 * logs in with it. Both buttons go through the permission flow, and onPermissionResult routes
 * them: code 2002 asks for the SMS code, and code 2001 checks the number and then asks the server
 * whether it is already bound. A bound number on a guest account that holds gold triggers an
 * overwrite prompt; otherwise the login is submitted. The overrides sendAuthCodeRequest and
 * submitVerification issue the two requests through LoginApi, and onAuthCodeSent and
 * onVerifySuccess handle their JSON replies. The event bus, registered in initData and released in
 * onDestroyed, carries the login-close action that finishes this screen.
 */
package basic.common.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import basic.common.controller.IPermissionEnum;
import basic.common.http.HttpCallback;
import basic.common.http.HttpCallback2;
import basic.common.util.ErrorMessages;
import basic.common.util.StringUtils;
import basic.common.widget.application.LXApplication;
import basic.common.widget.view.LXDialog;
import basic.common.widget.view.Topbar;

import com.lanterel.hifun.R;
import com.lanterel.hifun.api.Navigator;
import com.lanterel.hifun.presenter.user.UserInitializeUtil;
import com.tendcloud.tenddata.TCAgent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class RegQC1 extends BaseSmsAuthCodeAct {

    private Topbar topbar;
    private Button loginButton;
    private LoginEditLayout mobileLayout;
    private LoginEditLayout authCodeLayout;


    @Override
    protected void initContent(View view) {
        // Most actions send two analytics events: a numbered id, and a named event with a detail
        // label.
        TCAgent.onEvent(activity, "event007");
        TCAgent.onEvent(activity, "手机验证码登录", "页面展示");

            topbar = (Topbar) getView(R.id.topbar);
            loginButton = (Button) getView(R.id.regGoon);
            mobileLayout = (LoginEditLayout) getView(R.id.cv_single_mobile);
            authCodeLayout = (LoginEditLayout) getView(R.id.cv_single_authcode);
            // tickCountdown styles the two input fields, and resetCountdown sets the title and
            // click listeners. Both use the views found just above, so these calls must follow
            // those lookups.
            tickCountdown();
            resetCountdown();
    }

    public void launchStartActivityIfNeeded() {

    }


    public void tickCountdown() {
            authCodeLayout.setIcon(R.drawable.login_icon_code);
            mobileLayout.setIcon(R.drawable.login_icon_phone);
            authCodeLayout.getEditText().setHint(R.string.input_authcode_hint);
        authCodeLayout.getEditText().setHint(R.string.input_authcode_hint);
            authCodeLayout.setRightImg(R.drawable.bg_login_get_code_bg);
            authCodeLayout.getRightText().setTextColor(getResources().getColor(R.color.public_txt_color_f54b5b));
            // This is the starting state of the code button: enabled with red text. showSendButton
            // restores the same look under a different label.
            authCodeLayout.setRightText("获取验证码");
    }

    @Override
    public void onBackPressed() {
            // Finishes directly, without the superclass's back handling.
            finish();
    }

    public void resetCountdown() {

            topbar.setTitle("登录");
            topbar.setRightButton("密码登录", 4);
            topbar.setmListener(new Topbar.TopbarListener() {
                @Override
                public void onTitleClick(View v) {

                }

                @Override
                public void onRightClick(View v) {
                    TCAgent.onEvent(activity, "event011");
                    TCAgent.onEvent(activity, "手机验证码登录", "点击密码登录");
                    // The password screen opens on top. This screen stays underneath until a
                    // login-close event finishes it.
                    startActivity(new Intent(activity, LoginDlgPsd.class));
                }

                @Override
                public void onBackClick(View v) {
                    finish();
                }
            });

            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TCAgent.onEvent(activity, "event009");
                    TCAgent.onEvent(activity, "手机验证码登录", "点击登录按钮");
                    // The tap goes through the permission flow with an empty permission list, and
                    // the work runs in onPermissionResult under code 2001; the code button below
                    // uses 2002.
                    requestPermissions(2001, new IPermissionEnum.PERMISSION[0]);
                }
            });

            authCodeLayout.getRightText().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TCAgent.onEvent(activity, "event008");
                    TCAgent.onEvent(activity, "手机验证码登录", "点击获取验证码");
                    requestPermissions(2002, new IPermissionEnum.PERMISSION[0]);
                }
            });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_login_reg_qc_1;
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
     * msg is the reply body as JSON. A missing 'code' reads as 0 through optInt and takes the
     * error path, and a body that is not JSON lands in the catch. Both failure paths call
     * stopCountdown, so the code can be requested again.
     */
    @Override
    public void onAuthCodeSent(String msg) {
        dismissDialog();
        try {
            String mobile = mobileLayout.getEditText().getText().toString();
            JSONObject jsonObj = new JSONObject(msg);
            int code = jsonObj.optInt("code");
            if (code == 200) {
                authCodeLayout.getEditText().requestFocus();
                // The countdown starts only after the server accepts the send with code 200.
                startCountdown();
                showToast(R.string.authcode_sended);
            } else {
                String errMsg = ErrorMessages.getInstance().getMessage(code);
                TCAgent.onEvent(activity, "手机验证码登录", "发送验证码失败：" + errMsg + ";code=" + code);
                showToast(errMsg);
                stopCountdown();
            }
        } catch (Exception ex) {
            showToast(R.string.reg_info_error);
            TCAgent.onEvent(activity, "手机验证码登录", "发送验证码失败：接口报错或网络异常");
            stopCountdown();
        }
    }

    /**
     * Code 200 stores the token, posts the profile request and two bus events, and closes the
     * screen. Any other code shows the mapped error message and lets the user retry.
     */
    @Override
    public void onVerifySuccess(String msg) {
        dismissDialog();
        try {
            JSONObject jsonObject = new JSONObject(msg);
            int code = jsonObject.optInt("code");
            if (code == 200) {
                stopCountdown();
                // If the reply has no 'msg' object, data is null and the next line throws. The
                // catch then shows the generic error toast.
                JSONObject data = jsonObject.optJSONObject("msg");
                String token = data.optString("token");
                int isReg = data.optInt("isReg");

                // The token is stored before the events are posted, so anything they trigger runs
                // with the new token in place.
                LXApplication.getInstance().updateToken(token);
                Navigator.postMyProfileNeed(EventBus.getDefault());
                // The close event finishes this screen through onEventMainThread, along with any
                // other registered screen. The process-end event carries isReg and oauthType 1.
                eventBus.post(new Intent("com.lanterel.hifun.action.login.success.close"));

                Intent loginIntent = new Intent("com.lanterel.hifun.action.update.login.process.end");
                loginIntent.putExtra("isReg", isReg);
                loginIntent.putExtra("oauthType", 1);
                eventBus.post(loginIntent);

                TCAgent.onEvent(activity, "event010");
                TCAgent.onEvent(activity, "手机验证码登录", "登录接口：登陆成功");
                activity.finish();
            } else {
                String errMsg = ErrorMessages.getInstance().getMessage(code);
                TCAgent.onEvent(activity, "手机验证码登录", "登录接口失败：" + errMsg + ";code=" + code);
                showToast(errMsg);
                // On rejection the typed code is cleared and submitting is reset, so a new code
                // can be entered and login pressed again.
                authCodeLayout.getEditText().setText("");
                submitting = false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            TCAgent.onEvent(activity, "手机验证码登录", "登录接口失败：接口报错或网络异常");
            showToast(R.string.reg_info_error);
        }

    }

    /**
     * Only emptiness is checked; any non-empty code is sent as typed.
     */
    @Override
    public boolean verifyAuthCode(EditText view) {
        String code = view.getText().toString();
        if (StringUtils.isEmpty(code)) {
            showToast(R.string.authritycode_cant_empty);
            authCodeLayout.getEditText().requestFocus();
            return false;
        }
        return true;
    }

        /**
         * Returns the code button to its pressable red state.
         */
        @Override
        public void showSendButton() {
            authCodeLayout.setRightText("发送验证码");
            authCodeLayout.getRightText().setEnabled(true);
            authCodeLayout.setRightImg(R.drawable.bg_login_get_code_bg);
            authCodeLayout.getRightText().setTextColor(getResources().getColor(R.color.public_txt_color_f54b5b));
        }

        /**
         * Disables the button while the send request is in flight.
         */
        @Override
        public void showRequesting() {
            authCodeLayout.getRightText().setEnabled(false);
            authCodeLayout.setRightText("正在获取...");
        }

        /**
         * left is formatted into resend_authcode_not_line, and the button stays disabled with grey
         * text until showSendButton runs.
         */
        @Override
        public void showCountdown(int left) {
            authCodeLayout.getRightText().setEnabled(false);
            authCodeLayout.setRightText(String.format(getString(R.string.resend_authcode_not_line), left));
            authCodeLayout.setRightImg(R.drawable.bg_login_get_code_again_bg);
            authCodeLayout.getRightText().setTextColor(getResources().getColor(R.color.public_txt_color_666666));
        }

        /**
         * An empty field shows a toast and takes focus. A number that fails isValidMobile, such as
         * '1234', only shows a toast.
         */
        @Override
        public boolean verifyMobile(EditText view) {
            String mobile = view.getText().toString();
            if (StringUtils.isEmpty(mobile)) {
                showToast(R.string.input_mobile);
                mobileLayout.getEditText().requestFocus();
                return false;
            }
            if (!LoginApi.isValidMobile(mobile)) {
                showToast(R.string.moible_noncompliant);
                return false;
            }
            return true;
        }

        /**
         * Returns true whatever the outcome. Code 2001 checks the mobile number and then its
         * binding, and 2002 sets submitting before it asks for the code.
         */
        @Override
        public boolean onPermissionResult(int requestCode, IPermissionEnum.PERMISSION[] permissisons, boolean[] granted) {
            super.onPermissionResult(requestCode, permissisons, granted);
            if (isPermissionGranted(granted)) {
                // 2001: login button, 2002: request auth code
                if (requestCode == 2001) {
                    if (verifyMobile(mobileLayout.getEditText())) {
                        checkAccountBinding(mobileLayout.getEditText().getText().toString(), 1);
                    }
                } else if (requestCode == 2002) {
                    submitting = true;
                    requestAuthCode(mobileLayout.getEditText());
                }
            } else {
                TCAgent.onEvent(activity, "手机验证码登录", "点击按钮：没有所需权限，无法进行此操作");
                showToast("没有所需权限，无法进行此操作");
            }
            return true;
        }

        /**
         * Sends the mobile text as typed, with ruleId 1.
         */
        @Override
        public void sendAuthCodeRequest(HttpCallback2 requestCallback) {
            LoginApi.sendSmsCode(mobileLayout.getEditText().getText().toString(), 1, requestCallback);
        }

        @Override
        public void submitVerification(HttpCallback2 requestCallback) {
            // Both fields are read at submit time, so whatever they hold then is what goes out.
            String mobile = mobileLayout.getEditText().getText().toString();
            String authcode = authCodeLayout.getEditText().getText().toString();
            LoginApi.loginBySms(activity, mobile, authcode, requestCallback);
        }

        @Override
        public void initData() {
            super.initData();
            // This pairs with the unregister in onDestroyed; onEventMainThread receives events
            // only while registered.
            eventBus.register(this);
        }

        @Override
        public void onDestroyed() {
            super.onDestroyed();
            eventBus.unregister(this);
        }

        /**
         * Null events are ignored, and only the login-close action finishes the screen; the
         * process-end intent this screen posts gets no handling here.
         */
        @Override
        public void onEventMainThread(Intent event) {
            if (event == null) {
                return;
            }
            if ("com.lanterel.hifun.action.login.success.close".equals(event.getAction())) {
                finish();
            }
        }

        private void checkAccountBinding(String unicode, int type) {
            // Every reply path first dismisses the loading dialog. A null result stops there, with
            // nothing submitted.
            LoginApi.checkBind(unicode, type, new HttpCallback() {
                @Override
                public void onSucceed(Object tag, JSONObject result) {
                    dismissDialog();
                    if (result != null) {
                        try {
                            int msg = result.optInt("msg");
                            // For example, msg 1 with a guest gold total of 50 shows the dialog,
                            // msg 1 with a total of 0 turns ads off and submits, and any other msg
                            // submits directly. If getContact2 or getGoldInfo returns null, the
                            // catch prints the error and nothing is submitted.
                            if (msg == 1 && LXApplication.getInstance().getContact2().getGoldInfo().getTotal() > 0L) {
                                showOverwriteDialog();
                            } else {
                                if (msg == 1) {
                                    LXApplication.getInstance().setAdEnabled(false);
                                }
                                verifyAndSubmit(mobileLayout.getEditText(), authCodeLayout.getEditText());
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(Object tag, String msg) {
                    dismissDialog();
                }

                @Override
                public void onError(Object tag, String url, String msg, int errorNo) {
                    // Besides dismissing the dialog, errorNo 5001 asks UserInitializeUtil for a
                    // new token.
                    super.onError(tag, url, msg, errorNo);
                    dismissDialog();
                    TCAgent.onEvent(activity, "手机验证码登录", "绑定接口：" + url + ";code=" + errorNo);
                    if (errorNo == 5001) {
                        UserInitializeUtil.getInstance().getToken();
                    }
                    showToast(url);
                }
            });

        }

        /**
         * The dialog can't be dismissed with back or an outside touch, so one of its two buttons
         * always decides.
         */
        private void showOverwriteDialog() {
            TCAgent.onEvent(activity, "event021");
            TCAgent.onEvent(activity, "手机验证码登录", "覆盖弹窗");
            LXDialog.Builder builder = new LXDialog.Builder(activity);
            builder.setTitle("该账号已注册,是否覆盖现有记录？");
            builder.setMessage("选择是，当前游客账号的收益不会合并到该账号哦～");
            builder.setPositiveButton("是", new LXDialog.Builder.ButtonClickListener() {
                @Override
                public void onClick3(DialogInterface dialog, View v) {
                    TCAgent.onEvent(activity, "event022");
                    TCAgent.onEvent(activity, "手机验证码登录", "覆盖弹窗_YES");
                    LXApplication.getInstance().setAdEnabled(false);
                    // Yes turns ads off and continues with the same submit as the path without the
                    // dialog.
                    verifyAndSubmit(mobileLayout.getEditText(), authCodeLayout.getEditText());
                }
            });
            builder.setNegativeButton("否", new LXDialog.Builder.ButtonClickListener() {
                @Override
                public void onClick3(DialogInterface dialog, View v) {
                    TCAgent.onEvent(activity, "event023");
                    TCAgent.onEvent(activity, "手机验证码登录", "覆盖弹窗_NO");
                    // No closes every screen listening for the login-close event, then this one.
                    eventBus.post(new Intent("com.lanterel.hifun.action.login.success.close"));
                    finish();
                }
            });
            LXDialog dialog = builder.create();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface arg0) {

                }
            });
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        }
    }
