/*
 * Screen for a password login that needs an image code: it takes mobile and password from the
 * launching intent, downloads a code image for that mobile on a worker thread and lets the user
 * type the code. The top bar's right button sends all three through LoginApi.postLogin; success
 * stores the apiCode token and closes, and refusals go through handleError. Replies that are not
 * usable JSON go through both LoginDlg.handleLoginError and handleError. The loading flag is set
 * on the UI thread and cleared by the handler, so at most one download runs at a time.
 */
package basic.common.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import basic.common.config.ApiConfig;
import basic.common.http.HTTPException;
import basic.common.http.HttpCallback2;
import basic.common.log.Logger;
import basic.common.util.StringUtils;
import basic.common.widget.application.LXApplication;
import basic.common.widget.view.Topbar;

import com.lanterel.hifun.R;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

//输入图片验证码
public class LoginAuthCodeAct extends LoginDlg  {

	private EditText authCodeEdit;
	private ImageView authCodeImage;
	/**
	 * Read from the launching intent; mobile must be present because it is URL-encoded for every
	 * image request.
	 */
	private String mobile;
	private String password;

	
	@Override
	protected int getLayoutId() {
		return R.layout.act_login_authcode;
	}

	@Override
	protected void initContent(View view) {
		initAuthCodeViews();
	}
	
	@Override
	protected void onReceiveExtras(Bundle extras) {
		mobile= getIntent().getStringExtra("mobile");
		password= getIntent().getStringExtra("password");
	}
	
	private void initAuthCodeViews() {
		
		Topbar topbar=(Topbar) getView(R.id.topbar);

		topbar.setTitle("登录");
		topbar.setButtonTexts("", "", getResources().getString(R.string.ok));
		topbar.setmListener(new Topbar.TopbarListener() {
			@Override
			public void onMiddleClick(View view) {
			}

			@Override
			public void onRightClick(View view) {
				submit();
			}

			@Override
			public void onLeftClick(View view) {
				finish();
			}
		});
		authCodeEdit=(EditText) getView(R.id.edit);
		authCodeImage=(ImageView) getView(R.id.image);

		TextView hintText=(TextView) getView(R.id.hintText);
		// Tapping the hint asks for a fresh image; the tap is ignored while a download is still
		// running.
		hintText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadAuthCodeImage();
			}
		});
		loadAuthCodeImage();
		

	}
	
	private boolean loading=false;

	@SuppressLint("HandlerLeak")
	private Handler imageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				Drawable d = (Drawable) msg.obj;
				authCodeImage.setImageDrawable(d);
				loading=false;
				break;
			case 1002:
				authCodeImage.setImageResource(R.drawable.login_authocode_image_fail);
				loading=false;
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	private void loadAuthCodeImage() {
		
		if(loading) return;
		
		loading=true;
		// If encoding fails the URL stays empty, downloadImage returns null and the handler shows
		// the fallback image.
		String codeUrl="";
		try {
			codeUrl = ApiConfig.apiBaseUrl + "account/getRandomImage?mobileOrEmail=" + URLEncoder.encode(mobile,"GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Log.v("login", "downAuthCode codeUrl="+codeUrl);
		// The anonymous Runnable can only capture a final local, hence this copy.
		final String imageUrl=codeUrl;
		new Thread(new Runnable() {
			@Override
			public void run() {
				Drawable drawable = downloadImage(imageUrl);
				if (drawable != null) {
					// Results go back through the handler because views may only be changed on the
					// UI thread.
					imageHandler.obtainMessage(1001, drawable).sendToTarget();
				} else {
					imageHandler.obtainMessage(1002).sendToTarget();
				}
			}
		}).start();
	}

	
	public void submit() {
		
		String authcode = authCodeEdit.getText().toString();
		if (StringUtils.isEmpty(authcode)) {
			showToast(R.string.authritycode_cant_empty);
			return;
		}
		
		// The wait dialog is shown before the request, and both callbacks dismiss it before doing
		// anything else.
		showWaitDialogDefault();
        
		LoginApi.postLogin(mobile, password, authcode, new HttpCallback2() {
			
			@Override
			public void onError(Object tag, HTTPException error) {
				dismissDialog();
				Logger.showNetworkError(activity);
			}
			
			@Override
			public void onComplete(Object tag, String response) {
				dismissDialog();
				try {
					JSONObject jsonObject=new JSONObject(response);
					long code=jsonObject.optLong("code");
					boolean ok=jsonObject.optBoolean("ok");
					String msg=jsonObject.optString("msg");
					JSONObject jsonData= jsonObject.optJSONObject("data");
					// A refusal without a data object keeps the code and message from the reply; a
					// success without one, or a body that is not JSON, falls through to the catch block.
					if (jsonData == null && !ok) jsonData = new JSONObject();
					int loginStatus=jsonData.optInt("loginStatus");
					String token=jsonData.optString("apiCode");
					if(ok){
						LXApplication.getInstance().getAccountInfo().setToken(token);
						finish();
					}else handleError(code);
				} catch (Exception e) {
					// A body that is a bare number becomes the code; for example "-7" gives -7,
					// while any other text leaves 0.
					long code = 0;
					try {
						code = Long.parseLong(response);
					} catch (NumberFormatException ne) {
					}
					// Both handlers run on this path. With -7, handleLoginError shows a toast and
					// handleError clears the field, reloads the image and shows its own toast.
					// With -6, handleLoginError opens a new copy of this screen and finishes this
					// one.
					handleLoginError(activity, LoginAuthCodeAct.this.mobile,LoginAuthCodeAct.this.password, code,"");
					handleError(code);
				}
				
			}
		});
	}
	
	private void handleError(long code){
		
		// -1 shows a password message, opens LoginDlg again and closes this screen. -7 clears the
		// typed code and fetches a new image. -101 opens the message screen over this one. Code 2
		// is silent, and any other code shows the generic failure with the code appended, such as
		// " CODE:-3".
		if (code == -1) {
			Logger.showToast(activity,getString(R.string.passport_password_error));
			Intent intent = new Intent(activity, LoginDlg.class);
			activity.startActivity(intent);
			finish();
		} else if (code == -7) {
			authCodeEdit.setText("");
			loadAuthCodeImage();
			Logger.showToast(activity, getString(R.string.login_authcode_error));
		}else if(code==-101){
			Intent intent = new Intent(activity, LoginMsgDialogAct.class);
			intent.putExtra("msg", "您的帐号存在违规情况，已做“冻结”账户处理。");
			startActivity(intent);
		} else if (code != 2) {
			Logger.showToast(activity, getString(R.string.login_faile)+" CODE:"+code);
		}
		
	}
	
	/**
	 * Runs on the worker thread. Returns null for an empty URL, a null stream or any exception,
	 * and the caller treats null as failure; createFromStream can itself return null, which the
	 * caller handles the same way.
	 */
	public Drawable downloadImage(String url) {
		if (StringUtils.isEmpty(url)) {
			return null;
		}
		try {
			URL m = new URL(url);
			// A content handler that returns something other than an InputStream throws
			// ClassCastException here, which the catch turns into null.
			InputStream i = (InputStream) m.getContent();
			if (i != null) {
				Drawable d = Drawable.createFromStream(i, "src");
				i.close();
				return d;
			} else {
				return null;
			}
		} catch (Exception e) {
			return null;
		}
	}


}
