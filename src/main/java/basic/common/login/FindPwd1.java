/*
 * First step of password recovery: the user enters a phone number, requests an SMS code and
 * submits it, building on BaseSmsAuthCodeAct. Server replies are JSON with an ok flag and a msg
 * text. When the code is accepted, the safe code from the reply's data object is passed with the
 * phone and title to FindPwd2, and this screen closes. initContent binds the views, then runs
 * prepareViews, setupInputs, setupListeners and the onViewsReady hook in that order.
 */
package basic.common.login;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import basic.common.http.HttpCallback2;
import basic.common.log.Logger;
import basic.common.widget.application.LXApplication;
import basic.common.widget.view.Topbar;

import com.lanterel.hifun.R;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPwd1 extends BaseSmsAuthCodeAct {
    public Button nextButton;
    private View rootView;
    public LoginEditLayout authCodeLayout;
    public LoginEditLayout mobileLayout;
    public Topbar topbar;
    public ImageView bindIcon;
    public TextView phoneText;
    private String title = "找回密码";

    @Override
    protected int getLayoutId() {
        return R.layout.act_login_find_pwd_1;
    }

    @Override
    protected void initContent(View contentView) {
        this.rootView = contentView;
        // The title from the launching intent replaces the default; it is shown in the top bar and
        // passed on to FindPwd2.
        this.title = getIntent().getStringExtra("title");
        this.nextButton = (Button) findViewById(R.id.btn_goon);
        this.authCodeLayout = (LoginEditLayout) findViewById(R.id.cv_single_authcode);
        this.mobileLayout = (LoginEditLayout) findViewById(R.id.cv_single_mobile);
        this.topbar = (Topbar) findViewById(R.id.topbar);
        this.bindIcon = (ImageView) getView(R.id.iv_bind);
        this.phoneText = (TextView) getView(R.id.tv_phone);
        this.bindIcon.setVisibility(8);
        prepareViews();
        setupInputs();
        setupListeners();
        onViewsReady();
    }

    /**
     * Lets callers replace the stored root view after creation.
     */
    public void setRootView(View view) {
        this.rootView = view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void showSendButton() {
        this.authCodeLayout.setRightText("发送验证码");
        this.authCodeLayout.getRightText().setEnabled(true);
        this.authCodeLayout.setRightImg(R.drawable.bg_login_get_code_bg);
        this.authCodeLayout.getRightText().setTextColor(getResources().getColor(R.color.public_txt_color_6a70f8));
    }

    @Override
    public void showCountdown(int remaining) {
        // Disables the send text so no second request starts while the count runs; for example, 30
        // shows the resend label with 30.
        this.authCodeLayout.getRightText().setEnabled(false);
        this.authCodeLayout.setRightText("重发验证码(" + remaining + ")");
        this.authCodeLayout.setRightImg(R.drawable.bg_login_get_code_again_bg);
        this.authCodeLayout.getRightText().setTextColor(getResources().getColor(R.color.public_txt_color_666666));
    }

    /**
     * Called from resetCountdown before the request is sent, so the send text is already disabled
     * while the reply is awaited.
     */
    @Override
    public void showRequesting() {
        this.authCodeLayout.getRightText().setEnabled(false);
        this.authCodeLayout.setRightText("正在获取...");
        this.authCodeLayout.setRightImg(R.drawable.bg_login_get_code_bg);
        this.authCodeLayout.getRightText().setTextColor(getResources().getColor(R.color.public_txt_color_6a70f8));
    }

    @Override
    public void onAuthCodeSent(String result) {
        dismissDialog();
        try {
            JSONObject jsonObject = new JSONObject(result);
            // optBoolean gives false when ok is missing, so such a reply shows msg and restores
            // the send button.
            boolean ok = jsonObject.optBoolean("ok");
            String msg = jsonObject.optString("msg");
            if (ok) {
                this.authCodeLayout.getEditText().requestFocus();
                // On success no toast is shown; focus moves to the code field and the countdown
                // starts.
                startCountdown();
                return;
            }
            Logger.toast(this.activity, msg);
            stopCountdown();
        } catch (JSONException e) {
            e.printStackTrace();
            // An unparseable reply is reported with a fixed message, and the send button returns.
            Logger.toast(this.activity, "输入帐号不存在，请重新输入...");
            stopCountdown();
        }
    }

    @Override
    public void onVerifySuccess(String result) {
        dismissDialog();
        try {
            JSONObject jsonObject = new JSONObject(result);
            boolean ok = jsonObject.optBoolean("ok");
            String msg = jsonObject.optString("msg");
            if (ok) {
                // The safe code from the reply's data object is what FindPwd2 sends with the new
                // password.
                String safeCode = jsonObject.optJSONObject("data").optString("safeCode");
                Intent intent = new Intent(this.activity, FindPwd2.class);
                intent.putExtra("phoneStr", this.mobileLayout.getEditText().getText().toString());
                intent.putExtra("safeCode", safeCode);
                intent.putExtra("title", this.title);
                startActivity(intent);
                // Closing this screen means going back from FindPwd2 does not return here.
                finish();
                return;
            }
            // A rejected code lowers submitting and shows the server's msg. The base callback has
            // already stopped the countdown.
            this.submitting = false;
            Logger.toast(this.activity, msg);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.toast(this.activity, "帐号不存在");
        }
    }

    private void setupInputs() {
        String phone = LoginApi.getSavedUserName(this.activity);
        // Pre-fills the phone only when a saved user name exists, a user is logged in and the
        // saved auth type is 0. The cursor is then placed at the end of the text.
        if (phone != null && LXApplication.getInstance().isLoggedIn() && LoginApi.getSavedAuthType(this.activity) == 0) {
            this.mobileLayout.getEditText().setText(phone);
            this.mobileLayout.getEditText().setSelection(phone.length());
        }
        this.mobileLayout.setIcon(R.drawable.login_icon_phone);
        this.authCodeLayout.setIcon(R.drawable.login_icon_code);
        this.authCodeLayout.setEditTextHint("请输入验证码");
        this.authCodeLayout.setRightImg(R.drawable.bg_login_get_code_bg);
        this.authCodeLayout.getRightText().setTextColor(getResources().getColor(R.color.public_txt_color_6a70f8));
        this.authCodeLayout.setRightText("获取验证码");
        // Shows the top bar with the title read in initContent, so setupInputs must run after that
        // read.
        this.topbar.setVisibility(0);
        this.topbar.setTitle(this.title);
        this.topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onBackClick(View view) {
                FindPwd1.this.finish();
            }

            @Override
            public void onRightClick(View view) {
            }

            @Override
            public void onTitleClick(View view) {
            }
        });
    }

    private void setupListeners() {
        this.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The base class validates both fields before submitting.
                FindPwd1.this.verifyAndSubmit(FindPwd1.this.mobileLayout.getEditText(), FindPwd1.this.authCodeLayout.getEditText());
            }
        });
        this.authCodeLayout.getRightText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The base class validates the number, resets the countdown and sends the request.
                FindPwd1.this.requestAuthCode(FindPwd1.this.mobileLayout.getEditText());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void prepareViews() {
    }

    @Override
    public void sendAuthCodeRequest(HttpCallback2 callback2) {
        // Reads the phone from the field at send time.
        LoginApi.sendFindPwdCode(this.mobileLayout.getEditText().getText().toString(), callback2);
    }

    @Override
    public void submitVerification(HttpCallback2 callback2) {
        // Sends the phone and code as typed; the reply goes to onVerifySuccess after the base has
        // stopped the countdown.
        LoginApi.checkFindPwdCode(this.mobileLayout.getEditText().getText().toString(),
                this.authCodeLayout.getEditText().getText().toString(), callback2);
    }

    /**
     * Empty hook that runs last in initContent, after the views and listeners are set up.
     */
    public void onViewsReady() {
    }
}
