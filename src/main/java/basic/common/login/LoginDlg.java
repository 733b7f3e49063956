/*
 * Password login screen. Its login button routes through requestPermissions, and
 * onPermissionResult calls login only when the grant check passes; login validates the fields,
 * records the accepted values and calls LoginApi.loginByPassword. handleLoginResult decodes the
 * reply: success stores the apiCode token and closes, sometimes opening the main screen first.
 * Refusals go to the static handleLoginError, which LoginAuthCodeAct shares, and which maps codes
 * to the image-code screen, a toast or a message screen. The embedded LXauthBottomLayout provides
 * third-party login and is cancelled in onDestroy.
 */
package basic.common.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import basic.common.controller.IPermissionEnum;
import basic.common.http.HTTPException;
import basic.common.http.HttpCallback2;
import basic.common.log.Logger;
import basic.common.util.DeviceUtils;
import basic.common.util.StringUtils;
import basic.common.widget.activity.AbsBaseFragmentActivity;
import basic.common.widget.application.LXApplication;
import basic.common.widget.view.Topbar;

import com.lanterel.hifun.R;

import org.json.JSONObject;

//用户名密码登录
public class LoginDlg extends AbsBaseFragmentActivity implements
		View.OnKeyListener {
	/**
	 * Filled from the launching intent; when non-empty, a successful login sets RESULT_OK for the
	 * caller instead of opening the main screen.
	 */
	private String onOkActivity = "";
	/**
	 * Kept after validation so the asynchronous reply handler can pass the same credentials to the
	 * image-code screen.
	 */
	private String mobileValue = "";
	private String passwordValue = "";

	private Button loginButton;
	private LoginEditLayout mobileLayout;
	private LoginEditLayout passwordLayout;
	private TextView forgetPwdView;
	private TextView regView;

	private LXauthBottomLayout thirdAuthLayout;
	private RelativeLayout rootLayout;
	private Topbar topbar;

	@Override
	protected int getLayoutId() {
		return R.layout.login_layout;
	}

	@Override
	protected void initContent(View view) {
		DeviceUtils.prepareActivity(activity);

		rootLayout = (RelativeLayout) getView(R.id.loginDlgLayout);
		loginButton = (Button) getView(R.id.btn_goon);
		forgetPwdView = (TextView) getView(R.id.tv_forget_pwd);
		passwordLayout = (LoginEditLayout) getView(R.id.cv_single_authcode);
		mobileLayout = (LoginEditLayout) getView(R.id.cv_single_mobile);
		thirdAuthLayout = (LXauthBottomLayout) getView(R.id.login_reg_auth_layout);
		regView = (TextView) getView(R.id.tv_reg);
		topbar = (Topbar) getView(R.id.topbar);
		initViews();
	}

	private void initViews() {
		launchStartActivityIfNeeded();

		mobileLayout.setIcon(R.drawable.login_icon_phone);
		passwordLayout.setEditTextHint(getString(R.string.input_pwd_hint));
		passwordLayout.setIcon(R.drawable.login_icon_password);
		passwordLayout.setPasswordMode();

		passwordLayout.getEditText().setOnKeyListener(this);
		// A saved passport prefills the mobile field only when it is non-empty and passes the
		// mobile check, and the cursor is placed at its end.
		if (StringUtils.isNotEmpty(LoginApi.getSavedPassport(activity))
				&& LoginApi.isValidMobile(LoginApi.getSavedPassport(activity))) {
			mobileLayout.getEditText().setText(LoginApi.getSavedPassport(activity));
			mobileLayout.getEditText().setSelection(
					LoginApi.getSavedPassport(activity).length());
		}

		bindListeners();
	}

	private void bindListeners() {
		loginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The request lists no permissions; login runs later from onPermissionResult, and
				// only if isPermissionGranted accepts the results.
				requestPermissions(new IPermissionEnum.PERMISSION[0]);
			}
		});

		forgetPwdView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, FindPwd1.class);
				intent.putExtra("title", "找回密码");
				startActivity(intent);
			}
		});

		regView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The register link only closes this screen.
				finish();
			}
		});

		topbar.setTitle("登录");
		topbar.setmListener(new Topbar.TopbarListener() {

			@Override
			public void onMiddleClick(View view) {

			}

			@Override
			public void onRightClick(View view) {

			}

			@Override
			public void onLeftClick(View view) {
				finish();
			}
		});
	}

	@Override
	protected void onReceiveExtras(Bundle extras) {
		onOkActivity = getIntent().getStringExtra("onOkActivity");
		StringUtils.isNotEmpty(getIntent().getStringExtra("msg"));
	}
	
	protected void login(final String mobile, final String password) {
		// Old errors are cleared first, then checks run in order (mobile, password, password
		// rules) and stop at the first failure.
		mobileLayout.getEditText().setError(null);
		passwordLayout.getEditText().setError(null);
		if (StringUtils.isEmpty(mobile)) {
			mobileLayout.getEditText().setError(getString(R.string.login_passport_empty));
			mobileLayout.getEditText().requestFocus();
			return;
		}
		if (StringUtils.isEmpty(password)) {
			passwordLayout.getEditText().setError(getString(R.string.login_password_empty));
			passwordLayout.getEditText().requestFocus();
			return;
		}
		if (!LoginApi.isValidPassword(password)) {
			Logger.showToast(activity,getString(R.string.password_noncompliant));
			return;
		}
		// The values are recorded only after every check has passed.
		mobileValue = mobile;
		passwordValue = password;
		showWaitDialog(R.string.logining);
		LoginApi.loginByPassword(mobile, password, new HttpCallback2() {
			
			@Override
			public void onError(Object tag, HTTPException error) {
				dismissDialog();
				Logger.showNetworkError(activity);
			}
			
			@Override
			public void onComplete(Object tag,String response) {
				dismissDialog();
				handleLoginResult(response);
			}
		});
	}

	public void handleLoginResult(String response) {
		try {
			JSONObject jsonObject=new JSONObject(response);
			long code=jsonObject.optLong("code");
			boolean ok=jsonObject.optBoolean("ok");
			String msg=jsonObject.optString("msg");
			// On success, a missing data object makes the next line throw, which is then handled as
			// the error path with code 0 unless the body is a number.
			JSONObject jsonData= jsonObject.optJSONObject("data");
			if (jsonData == null && !ok) jsonData = new JSONObject();
			int loginStatus=jsonData.optInt("loginStatus");
			String token=jsonData.optString("apiCode");
			if (ok) {
				// Both branches store the token. Only a status other than 2 calls finishOrReturn,
				// and both then finish. For example, with status 2 the screen closes without
				// setting a result or opening the main screen.
				if (loginStatus == 2) {
					LXApplication.getInstance().getAccountInfo().setToken(token);
				}
				else {
					LXApplication.getInstance().getAccountInfo().setToken(token);
					finishOrReturn(activity);
				}
				finish();
			}
			else
				handleLoginError(activity, mobileValue, passwordValue, code, jsonObject.optString("msg"));
			
		}
		catch (Exception e) {
			long code = 0;
			try {
				code = Long.parseLong(response);
			}
			catch (NumberFormatException ne) {
			}
			handleLoginError(activity, mobileValue, passwordValue, code,"");
		}
	}

	/**
	 * Static so LoginAuthCodeAct can reuse it; a null context returns at once. -6 opens the
	 * image-code screen with the credentials and finishes the caller when it is an Activity. -101,
	 * -1014 and -1015 open the message screen with the server msg, or the default text when msg is
	 * empty. Any other code shows the failure string plus ":" and msg, which the parse-failure
	 * path passes as "".
	 */
	public static void handleLoginError(Context activity, String mobile, String password, long code,String msg) {
		if (activity == null) return;
		 if (code == -6) {// 需要输入验证码
			Intent intent = new Intent(activity, LoginAuthCodeAct.class);
			intent.putExtra("mobile", mobile);
			intent.putExtra("password", password);
			activity.startActivity(intent);
			if(activity instanceof  Activity){
				((Activity)activity).finish();
			}
		}
		else if (code == -7) {
			Logger.showToast(activity,"验证码不正确");
		}
		else if(code==-101||code==-1014||code==-1015){
			Intent intent = new Intent(activity, LoginMsgDialogAct.class);
			String msg2="您的帐号存在违规情况，已做“冻结”账户处理。";
			if(!StringUtils.isEmpty(msg)){
				msg2=msg;
			}
			intent.putExtra("msg", msg2);
			activity.startActivity(intent);
		}
		else {
			Logger.showToast(activity,activity.getString(R.string.login_faile) + ":" + msg);
		}
	}


	/**
	 * Only sets the result or starts the main screen; the caller finishes the Activity itself.
	 */
	protected void finishOrReturn(Context activity) {
		if (StringUtils.isNotEmpty(onOkActivity)) {
			setResult(Activity.RESULT_OK);
		}
		else {
			LoginApi.goMainAct(activity);
		}
	}

	@Override
	public boolean onPermissionResult(int requestCode, IPermissionEnum.PERMISSION[] permissions, boolean[] grantResults) {
		if(isPermissionGranted(grantResults)){
			login(mobileLayout.getEditTextString(), passwordLayout.getEditTextString());
		}
		// Returns true whether or not the grant succeeded.
		return true;
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
			}
		}
		// Returning false leaves every key, Enter included, to the field's normal handling.
		return false;
	}
	
	@Override
	protected void onDestroy() {
		// Dismisses the bottom layout's dialog if it is still showing and logs out the helper it
		// last started.
		if (thirdAuthLayout != null) {
			thirdAuthLayout.cancel();
		}
		super.onDestroy();
	}

	private void launchStartActivityIfNeeded() {
		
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
