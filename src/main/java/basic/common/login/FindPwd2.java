/*
 * Second step of password recovery: the user types a new password twice, and it is sent with the
 * phone and safe code received from FindPwd1. It fills in CustomLoginAct's steps. setupViews turns
 * both fields into password inputs, checkInput validates them, requestLogin sends the reset and
 * onLoginResult reads the ok flag of the JSON reply.
 */
package basic.common.login;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import basic.common.http.HttpCallback2;
import basic.common.log.Logger;
import basic.common.util.StringUtils;
import basic.common.widget.view.Topbar;

import com.lanterel.hifun.R;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPwd2 extends CustomLoginAct {
    private String title = "找回密码";
    private String phone;
    private String safeCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the phone, safe code and title that FindPwd1 put on the intent.
        readExtras();
    }

    private void readExtras() {
        this.phone = getIntent().getStringExtra("phoneStr");
        this.safeCode = getIntent().getStringExtra("safeCode");
        this.title = getIntent().getStringExtra("title");
    }

    @Override
    public void setupViews() {
        this.firstInput.setIcon(R.drawable.login_icon_password);
        this.secondInput.setIcon(R.drawable.login_icon_password);
        this.firstInput.setEditTextHint("请输入新密码");
        this.secondInput.setEditTextHint("确认新密码");
        this.firstInput.setPasswordMode();
        this.secondInput.setPasswordMode();
        this.topbar.setVisibility(0);
        this.topbar.setTitle(this.title);
        this.topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onBackClick(View view) {
                FindPwd2.this.finish();
            }

            @Override
            public void onRightClick(View view) {
            }

            @Override
            public void onTitleClick(View view) {
            }
        });
    }

    @Override
    public void requestLogin(HttpCallback2 callback2) {
        // Only the first field is sent, because checkInput has already made sure the second
        // matches it after trimming.
        LoginApi.resetPassword(this.phone, this.safeCode, this.firstInput.getEditText().getText().toString().trim(), callback2);
    }

    @Override
    public void onLoginResult(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            boolean ok = jsonObject.optBoolean("ok");
            jsonObject.optString("msg");
            // If ok is true, the success text is shown and the screen closes. If ok is false or
            // parsing fails, the failure text is shown and the screen stays open for a retry.
            if (ok) {
                Logger.toast(this.activity, getString(R.string.find_pwd_success));
                finish();
            } else {
                Logger.toast(this.activity, getString(R.string.update_pwd_fail));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.toast(this.activity, getString(R.string.update_pwd_fail));
        }
    }

    @Override
    public boolean checkInput() {
        // Both values are trimmed, so "abc " and "abc" count as the same password.
        String code1 = this.firstInput.getEditText().getText().toString().trim();
        String code2 = this.secondInput.getEditText().getText().toString().trim();
        // Checks run in order and stop at the first failure: empty first field, invalid first
        // field, empty second field, then mismatch.
        if (StringUtils.isEmpty(code1)) {
            Toast.makeText(this.activity, "请输入新密码", 0).show();
            return false;
        } else if (!LoginApi.isValidPassword(code1)) {
            Toast.makeText(this.activity, "密码不符合规范", 0).show();
            return false;
        } else if (StringUtils.isEmpty(code2)) {
            Toast.makeText(this.activity, "请再输人一次密码", 0).show();
            return false;
        } else if (!code1.equals(code2)) {
            Toast.makeText(this.activity, "两次输入的密码不一样请重新输入！", 0).show();
            // A mismatch clears both fields so the user types both again.
            this.firstInput.getEditText().setText("");
            this.secondInput.getEditText().setText("");
            return false;
        } else {
            return true;
        }
    }
}
