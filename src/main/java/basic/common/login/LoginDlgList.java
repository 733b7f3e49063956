/*
 * Runs a sign-in screen that offers Facebook and Google login and turns the chosen platform's user
 * id into an app session. A Facebook click builds a helper through LoginFactory that calls back
 * into onSuccess, and a Google click starts the sign-in intent whose result comes back through
 * onActivityResult; both paths store thirdId and oauthType and then call checkBind. checkBind asks
 * the server about the binding and may show an override dialog before doLogin sends profile data
 * to loginThirdParty. handleLoginResult stores the returned token, posts events on eventBus and
 * closes the screen; eventBus registration in initData lets a posted close action finish it.
 */
package basic.common.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import basic.common.http.HttpCallback;
import basic.common.log.Logger;
import basic.common.login.thirdparty.LoginFactory;
import basic.common.login.thirdparty.ThirdLoginBase;
import basic.common.util.StringUtils;
import basic.common.widget.activity.AbsBaseFragmentActivity;
import basic.common.widget.application.LXApplication;
import basic.common.widget.view.LXDialog;
import basic.common.widget.view.LXProgressDialog;
import basic.common.widget.view.Topbar;

import basic.common.util.StatusBarUtil;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.lanterel.hifun.R;
import com.lanterel.hifun.api.Navigator;
import com.lanterel.hifun.presenter.user.UserInitializeUtil;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 登录
 */
public class LoginDlgList extends AbsBaseFragmentActivity implements View.OnClickListener, ThirdLoginBase.LoginCallback {
    /**
     * Created only when the Facebook button is clicked; it receives forwarded activity results and
     * is logged out in onDestroy.
     */
    private ThirdLoginBase thirdLoginHelper;
    /**
     * Created by doLogin for each login request and dismissed by its callbacks or by onDestroy.
     */
    private LXProgressDialog progressDialog2;
    /**
     * Platform user id, set from onSuccess or from the Google account, then passed to checkBind
     * and doLogin.
     */
    private String thirdId;
    /**
     * Platform code that drives branching in doLogin and the analytics calls: 6 is used for the
     * Facebook helper and 7 for Google.
     */
    private int oauthType;
    private Topbar topbar;
    private TextView titleView;
    private TextView agreeView;
    private View otherLoginView;
    private TextView facebookView;
    private TextView googleView;

    @Override
    protected int getLayoutId() {
        return R.layout.act_login_with_list;
    }

    @Override
    protected void setStatusBarColor() {
        StatusBarUtil.setColor(this, 0, topbar);//设置状态栏颜色
        StatusBarUtil.setLightMode(this);//设置状态栏字体颜色
    }

    @Override
    protected void initContent(View view) {
        // Analytics events are sent each time the content is initialised.
        TCAgent.onEvent(activity, "登陆页_展示_打开次数");
        TCAgent.onEvent(activity, "登录列表页", "页面展示");
        initViews2();
        initGoogleClient();

    }

    private void initViews2() {
        topbar = (Topbar) getView(R.id.topbar);
        titleView = (TextView) getView(R.id.tv_title);
        agreeView = (TextView) getView(R.id.tv_agree);
        otherLoginView = getView(R.id.view_other_login);
        facebookView = (TextView) getView(R.id.tv_facebook);
        googleView = (TextView) getView(R.id.tv_google);
        // The top bar is made transparent with its divider hidden, so the layout background shows
        // through behind it.
        topbar.setBackgroundResource(R.color.transparent);
        topbar.getLine().setVisibility(View.GONE);
        facebookView.setOnClickListener(this);
        googleView.setOnClickListener(this);

        initTopbar();
        // Both text setups below write to titleView and agreeView, so they must run after the
        // getView calls above have bound those fields.
        launchStartActivityIfNeeded();
        initViews();
    }

    private void initTopbar() {
        topbar.setTitle("");
        topbar.getLine().setVisibility(View.GONE);
        topbar.setButtonImage(R.drawable.topbar_back_white, 1);
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onBackClick(View v) { //返回按钮
                // Back closes the screen without logging in.
                finish();
            }

            @Override
            public void onRightClick(View v) { //右上角view
            }

            @Override
            public void onTitleClick(View v) { //点击标题
            }
        });
    }

    /**
     * Builds the title text and styles the amount inside it with a ClickableSpan, showing it in a
     * different color with no underline; no activity is started here.
     */
    public void launchStartActivityIfNeeded() {
        String tips = "You are expected to \n" +
                "earn " +
                "$18" +
                " this month";

        try {

            SpannableString spannableString = new SpannableString(tips);
            ClickableSpan agree = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.public_txt_color_31373F));//设置链接颜色
                    ds.setUnderlineText(false);//设置链接文字不带下划线
                }

                @Override
                public void onClick(View widget) {

                }
            };

            // The span range comes from indexOf on tips: "You are expected to " is 20 characters,
            // the newline is 1 and "earn " is 5, so "$18" spans from 26 up to 29, exclusive.
            spannableString.setSpan(agree, tips.indexOf(
                    "$18")
                    , tips.indexOf("$18")
                            + "$18".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod is what lets the span receive touches, and the transparent
            // highlight stops a colored background from flashing on tap.
            titleView.setHighlightColor(getResources().getColor(R.color.transparent));
            titleView.setMovementMethod(LinkMovementMethod.getInstance());
            titleView.setText(spannableString);
        } catch (Exception e) {
            // If building the span fails for any reason, the same text is shown without styling.
            e.printStackTrace();
            titleView.setText(tips);
        }
    }

    /**
     * Makes the agreement sentence a link that opens the user agreement through Navigator.
     */
    public void initViews() {

        String where = "";
        // The doubled backslash in the Java literal shows as a single backslash between the two
        // policy names.
        String tips = where + "By signing up，you agree to our Agreements\\Privacy Policies" + "";

        try {

            SpannableString spannableString = new SpannableString(tips);
            ClickableSpan agree = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.public_txt_color_C7C7C7));//设置链接颜色
                    ds.setUnderlineText(false);//设置链接文字不带下划线
                }

                @Override
                public void onClick(View widget) {
                    Navigator.startUserAgreement(activity);
                }
            };

            // The span starts where the sentence is found inside tips and ends after its length,
            // so the whole sentence acts as one link.
            spannableString.setSpan(agree, tips.indexOf(
                    "By signing up，you agree to our Agreements\\Privacy Policies")
                    , tips.indexOf("By signing up，you agree to our Agreements\\Privacy Policies")
                            + "By signing up，you agree to our Agreements\\Privacy Policies".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            agreeView.setHighlightColor(getResources().getColor(R.color.transparent));
            agreeView.setMovementMethod(LinkMovementMethod.getInstance());
            agreeView.setText(spannableString);
        } catch (Exception e) {
            e.printStackTrace();
            agreeView.setText(tips);
        }
    }

    /**
     * Built in initGoogleClient during initContent; the sign-out and revoke methods check it for
     * null, but startGoogleSignIn uses it directly.
     */
    private GoogleSignInClient googleSignInClient;

    private void initGoogleClient() {
        // On top of the default sign-in, these options request the account id, profile and email;
        // the id becomes thirdId, and the profile supplies the display name and photo.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestId()
                .requestProfile()
                .requestEmail()
                .build();
        googleSignInClient = GoogleSignIn.getClient(this, gso);
    }

    private void startGoogleSignIn() {
        Intent signInIntent = googleSignInClient.getSignInIntent();
        // Request code 2001 is the value onActivityResult matches to route the result to
        // handleGoogleSignInResult.
        startActivityForResult(signInIntent, 2001);
    }

    /**
     * 退出Google
     */
    private void signOutGoogle() {
        // Signs the Google client out; the completion listener is tied to this activity and takes
        // no action.
        if (googleSignInClient != null) {
            googleSignInClient.signOut()
                    .addOnCompleteListener(this,
                            new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                }
                            });
        }
    }

    /**
     * 撤销授权
     */
    private void revokeGoogleAccess() {
        if (googleSignInClient != null) {
            // Revokes the grant given to this app, so the next Google sign-in asks the user to
            // consent again.
            googleSignInClient.revokeAccess()
                    .addOnCompleteListener(this,
                            new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                }
                            });
        }
    }

    @Override
    public void onDestroy() {
        // Dismisses a still-visible progress dialog before the activity is destroyed, so its
        // window does not outlive the activity.
        if (progressDialog2 != null && progressDialog2.isShowing()) {
            progressDialog2.dismiss();
            progressDialog2 = null;
        }
        // Present only if Facebook login was started from this screen.
        if (thirdLoginHelper != null) {
            thirdLoginHelper.logout();
        }
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_google://google 登录
                // oauthType is set as soon as the button is tapped; handleGoogleSignInResult sets
                // it to 7 again once an account is returned.
                oauthType = 7;
                startGoogleSignIn();
                TCAgent.onEvent(activity, "登陆页_Google登陆_点击次数");
                break;
            case R.id.tv_facebook:
                // Each click creates a new helper that replaces any earlier one; it reports back
                // through this activity's onSuccess and onFailure.
                thirdLoginHelper = LoginFactory.createLogin(activity, 6, this);
                thirdLoginHelper.startLogin();
                TCAgent.onEvent(activity, "登陆页_Facebook登陆_点击次数");
                break;

            default:
                break;
        }
    }

    /**
     * 检查绑定
     */
    private void checkBind(String thirdId, final int platform) {
        // Shows a wait dialog, then asks the server whether this platform id is bound, and
        // dismisses the dialog in every callback.
        showWaitDialogDefault();
        LoginApi.checkBind(thirdId, platform, new HttpCallback() {
            @Override
            public void onSucceed(Object data, JSONObject rst) {
                dismissDialog();
                try {
                    if (rst != null) {
                        // The int under "msg" decides the path. With status 1 and a gold total
                        // above 0, the override dialog is shown. With status 1 and a total of 0,
                        // ads are disabled and doLogin runs. Any other status goes straight to
                        // doLogin. A null rst does nothing further.
                        int status = rst.optInt("msg");
                        if (status == 1 && LXApplication.getInstance().getContact2().getGoldInfo().getTotal() > 0) {
                            showOverrideDialog(platform);
                        } else {
                            if (status == 1) {
                                LXApplication.getInstance().setAdEnabled(false);
                            }
                            doLogin();
                        }
                    }
                } catch (Exception e) {
                    // Any exception while reading the result is printed and the flow stops, so no
                    // login request is sent.
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Object data, String code) {
                dismissDialog();
            }

            @Override
            public void onError(Object data, String desc, String errorCode, int type) {
                super.onError(data, desc, errorCode, type);
                dismissDialog();
                // Platforms 4 and 9 get their own failure analytics events, carrying the
                // description and the error type.
                if (platform == 4) {
                    TCAgent.onEvent(activity, "微信登录", "微信 isBind 失败：" + desc + ";code=" + type);
                } else if (platform == 9) {
                    TCAgent.onEvent(activity, "QQ登录", "QQ isBind 失败：" + desc + ";code=" + type);
                }
                // Error type 5001 also requests a token through UserInitializeUtil before the
                // toast is shown.
                if (type == 5001) {
                    UserInitializeUtil.getInstance().getToken();
                }
                showToast(desc);
            }

        });
    }

    /**
     * Asks whether the existing record should be covered. Confirm disables ads and runs doLogin,
     * while cancel posts the close action and finishes the screen.
     */
    private void showOverrideDialog(final int platform) {
        if (platform == 6) {
            TCAgent.onEvent(activity, "Facebook登陆成功_覆盖用户弹窗_打开次数");
        } else if (platform == 7) {
            TCAgent.onEvent(activity, "Google登陆成功_覆盖用户弹窗_打开次数");
        }

        LXDialog.Builder builder = new LXDialog.Builder(activity);
        builder.setTitle("This account has been registered,\ndo you want to cover the existing record?");
        builder.setMessage("If you choose \"Confirm\", \nthe current player account will not be merged into that account");
        builder.setPositiveButton("Confirm", new LXDialog.Builder.ButtonClickListener() {
            @Override
            public void onClick3(DialogInterface dialog, View v) {
                if (platform == 6) {
                    TCAgent.onEvent(activity, "Facebook登陆成功_覆盖用户弹窗_按钮YES_点击次数");
                } else if (platform == 7) {
                    TCAgent.onEvent(activity, "Google登陆成功_覆盖用户弹窗_按钮YES_点击次数");
                }
                LXApplication.getInstance().setAdEnabled(false);
                doLogin();
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new LXDialog.Builder.ButtonClickListener() {
            @Override
            public void onClick3(DialogInterface dialog, View v) {
                if (platform == 6) {
                    TCAgent.onEvent(activity, "Facebook登陆成功_覆盖用户弹窗_按钮NO_点击次数");
                } else if (platform == 7) {
                    TCAgent.onEvent(activity, "Google登陆成功_覆盖用户弹窗_按钮NO_点击次数");
                }
                // The close intent reaches every eventBus subscriber for that action, including
                // this activity's own onEventMainThread.
                eventBus.post(new Intent("com.lanterel.hifun.action.login.success.close"));
                finish();
            }
        });
        LXDialog dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        // Outside touches and back cannot dismiss the dialog, so the user must pick one of the two
        // buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Gathers the display data for the current oauthType, sends it with the platform id and
     * current token to loginThirdParty, and keeps a progress dialog up until the server replies.
     */
    private void doLogin() {
        progressDialog2 = new LXProgressDialog(activity, "Logging in");
        progressDialog2.show();
        String loginToken = LXApplication.getInstance().getToken2();
        String thirdLogo = "";
        String thirdName = "";
        String unionId = "";
        int thirdGender = 0;
        // Google (7) uses the name and photo captured from the account. Facebook (6) reads both
        // from SharedPreferences. Any other code asks ThirdLoginBase.getUserInfo and also fills
        // unionId and the gender.
        if (oauthType == 7) {
            thirdLogo = avatarUrl;
            thirdName = userName;
        } else if (oauthType != 6) {
            HashMap<String, String> map = ThirdLoginBase.getUserInfo(activity, thirdId, oauthType);
            thirdLogo = map.get("thirdLogo");
            thirdName = map.get("thirdName");
            String thirdGenderstr = map.get("thirdGender");
            unionId = map.get("unionid");
            loginToken = LXApplication.getInstance().getToken2();
            ThirdLoginBase.getPlatformCode(oauthType);
            Logger.logDebug("login", "thirdLogo = " + thirdLogo + ",thirdName=" + thirdName + ",thirdGender=" + thirdGenderstr);
            // The gender is 1 for "男" and 2 for "女"; any other value, including a missing one,
            // leaves it at 0.
            if ("男".equals(thirdGenderstr)) {
                thirdGender = 1;
            } else if ("女".equals(thirdGenderstr)) {
                thirdGender = 2;
            }
        } else {
            SharedPreferences sp = activity.getSharedPreferences("third_login_osv_logo", Context.MODE_PRIVATE);
            // Both values are looked up under the key built from thirdId and oauthType; a missing
            // entry yields null, which is passed on as is.
            thirdLogo = sp.getString(ThirdLoginBase.buildKey(thirdId, oauthType), null);
            SharedPreferences sp2 = activity.getSharedPreferences("third_login_osv_name", Context.MODE_PRIVATE);
            thirdName = sp2.getString(ThirdLoginBase.buildKey(thirdId, oauthType), null);
        }

        LoginApi.loginThirdParty(thirdId, unionId, oauthType, loginToken, thirdLogo, thirdName, thirdGender, new HttpCallback() {

            @Override
            public void onSucceed(Object data, JSONObject rst) {
                // The null check covers the case where onDestroy has already dismissed the dialog
                // and cleared the field.
                if (progressDialog2 != null) {
                    progressDialog2.dismiss();
                }
                if (oauthType == 6) {
                    TCAgent.onEvent(activity, "登陆页_Facebook登陆_登陆成功");
                } else if (oauthType == 7) {
                    TCAgent.onEvent(activity, "登陆页_Google登陆_登陆成功");
                } else if (oauthType == 7) {
                    signOutGoogle();
                    revokeGoogleAccess();
                }
                handleLoginResult(rst);
            }

            @Override
            public void onError(Object data, String desc, String errorCode, int type) {
                super.onError(data, desc, errorCode, type);
                if (progressDialog2 != null) {
                    progressDialog2.dismiss();
                }
                showToast(desc);

                if (oauthType == 4) {
                    TCAgent.onEvent(activity, "微信登录", "三方登录失败：" + desc + ";code=" + type);
                } else if (oauthType == 9) {
                    TCAgent.onEvent(activity, "QQ登录", "三方登录失败：" + desc + ";code=" + type);
                } else if (oauthType == 7) {//退出google登录
                    signOutGoogle();
                    revokeGoogleAccess();
                }
            }

            @Override
            public void onError(Object obj, String rst) {
            }
        });
    }

    /**
     * 处理成功登录的结果
     */
    private void handleLoginResult(JSONObject rst) {
        try {
            if (rst != null) {
                // Expects a "msg" object holding "token" and "isReg"; if that object is absent,
                // the resulting exception is caught and the generic error toast is shown.
                JSONObject msg = rst.optJSONObject("msg");
                String token = msg.optString("token");
                int isReg = msg.optInt("isReg");
                // The token is stored before the events are posted, so subscribers that react to
                // them already see it.
                LXApplication.getInstance().updateToken(token);
                Navigator.postMyProfileNeed(EventBus.getDefault());
                // Carries isReg and oauthType to whichever subscriber finishes the login process.
                Intent intent = new Intent("com.lanterel.hifun.action.update.login.process.end");
                intent.putExtra("isReg", isReg);
                intent.putExtra("oauthType", oauthType);
                eventBus.post(intent);
                activity.finish();
            } else {
                Logger.toast(activity, "未知错误");
            }
        } catch (Exception e) {
            Logger.toast(activity, "未知错误");
        }
    }

    /**
     * Filled only from a Google account and read by doLogin when oauthType is 7; avatarUrl keeps
     * its previous value when the account has no photo.
     */
    private String avatarUrl;
    private String userName;

    @Override
    public void onSuccess(String openId, int platformCode) {
        // An empty id stops the flow before thirdId or oauthType change, with only a toast and
        // analytics for platforms 4 and 9.
        if (StringUtils.isEmpty(openId)) {
            if (progressDialog2 != null) {
                progressDialog2.dismiss();
            }
            Logger.toast(activity, "获取授权信息失败");
            if (platformCode == 4) {
                TCAgent.onEvent(activity, "微信登录", "获取授权信息失败");
            } else if (platformCode == 9) {
                TCAgent.onEvent(activity, "QQ登录", "获取授权信息失败");
            }
            return;
        }
        thirdId = openId;
        // The platform code reported by the helper replaces the one set at click time, and
        // checkBind continues the flow.
        oauthType = platformCode;
        checkBind(thirdId, oauthType);
    }

    @Override
    public void onFailure(int platform) {
        // A failed grant only shows a toast; no state is changed.
        Toast.makeText(activity, "privilege grant failed", Toast.LENGTH_SHORT).show();
    }


    @Override
    public void initData() {
        // Registration makes onEventMainThread receive posted intents; it is undone in
        // onDestroyed.
        eventBus.register(this);
    }


    @Override
    public void onDestroyed() {
        eventBus.unregister(this);
    }




    /**
     * eventbus接受消息
     */
    @Override
    public void onEventMainThread(Intent intent) {
        // Only the close action is handled; any other action or a null intent is ignored.
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if ("com.lanterel.hifun.action.login.success.close".equals(action)) {
            finish();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is first given to the Facebook helper when one exists, then to the base
        // class, and finally checked for the Google request code 2001.
        if (thirdLoginHelper != null) {
            thirdLoginHelper.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 2001) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleGoogleSignInResult(task);
        }
    }


    private void handleGoogleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when sign-in failed or was cancelled, which leads to
            // the failure toast below.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);

            account.getIdToken();
            Logger.logInfo("login", "id--------" + account.getId() + "----name----" + account.getDisplayName() + "---photo--" + account.getPhotoUrl());
            userName = account.getDisplayName();
            if (account.getPhotoUrl() != null) {
                avatarUrl = account.getPhotoUrl().toString();
            }
            // The Google account id becomes thirdId with code 7, and checkBind then follows the
            // same path as the Facebook callback.
            thirdId = account.getId();
            oauthType = 7;
            checkBind(thirdId, oauthType);   // 这里直接处理登录后结果

        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            Logger.logError("login", "signInResult:failed code=" + e.getStatusCode());
            showToast("Google Sign In Fail");
        }
    }


}
