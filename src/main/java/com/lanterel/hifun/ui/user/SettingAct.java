/*
 * Shows the settings screen as a single ListView of rows built once from a list, where tapping a
 * row runs that row's own click listener. Besides toggles and navigation rows, it links a Facebook
 * or Google identity to the logged-in account. The Facebook helper or the Google sign-in result
 * stores a uid and type in fields, then `bindThirdAccount` sends them to the server and, on
 * success, updates the cached contact and the row label. Logout goes through the presenter, whose
 * success and error callbacks both log out locally and close the screen. The update check runs
 * only after the storage permission result arrives.
 */
package com.lanterel.hifun.ui.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import basic.common.config.ApiConfig;
import basic.common.controller.IPermissionEnum;
import basic.common.http.HTTPException;
import basic.common.http.HttpCallback2;
import basic.common.log.Logger;
import basic.common.login.LoginApi;
import basic.common.login.thirdparty.LoginFactory;
import basic.common.login.thirdparty.ThirdLoginBase;
import basic.common.model.AccountInfo;
import basic.common.model.BaseBean;
import basic.common.model.CloudContact;
import basic.common.util.ErrorMessages;
import basic.common.util.ImageLoader2;
import basic.common.util.IntentNavigator;
import basic.common.util.StringUtils;
import basic.common.widget.activity.AbsBaseFragmentActivity;
import basic.common.widget.application.LXApplication;
import basic.common.widget.view.LXDialog;
import basic.common.widget.view.Topbar;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.lanterel.hifun.R;
import com.lanterel.hifun.adapter.SetItemAdapter;
import com.lanterel.hifun.api.Navigator;
import com.lanterel.hifun.config.MsgSettings;
import com.lanterel.hifun.contact.set.SetContact;
import com.lanterel.hifun.model.user.SetItem;
import com.lanterel.hifun.presenter.set.SetPresenter;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Acts as the list's click listener, the third-party login callback and the presenter's view, so
 * results from all three flows come back to this activity.
 */
public class SettingAct extends AbsBaseFragmentActivity
        implements AdapterView.OnItemClickListener, ThirdLoginBase.LoginCallback, SetContact.View {
    private ListView mSettingList;
    private SetItemAdapter adapter;
    /**
     * The toggle and the two account rows are kept as fields so later callbacks can relabel them
     * and redraw the adapter.
     */
    private SetItem                    notificationItem;
    private SetItem                    googleItem;
    private SetItem                    facebookItem;
    private SetItem                    phoneItem;
    /**
     * Positions in this list match ListView positions one to one, because the adapter is built on
     * this same list and onItemClick indexes it directly.
     */
    private ArrayList<SetItem>         items;
    /**
     * Holds the "parentActivity" extra when one is supplied; otherwise it stays null.
     */
    private String                     parentActivityName;
    private SetContact.Presenter       presenter;
    private AccountInfo                accountInfo;
    /**
     * Created only when the Facebook row is tapped; logged out after each login callback and again
     * in onDestroy.
     */
    private ThirdLoginBase             thirdLoginHelper;
    /**
     * thirdUid and thirdLoginType are written by onSuccess or handleSignInResult just before
     * bindThirdAccount reads them. The type selects both the profile source and the row updated on
     * success.
     */
    private String                     thirdUid;
    private int                        thirdLoginType;
    // google sign in
    private GoogleSignInClient googleSignInClient;
    /**
     * Copied from the signed-in Google account so the bind step can read them after the sign-in
     * result has been handled.
     */
    private String googleDisplayName, googlePhotoUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.act_set_list;
    }

    @Override
    protected void initContent(View view) {
        // Takes the current account from the application once, when the content is first set up.
        accountInfo = LXApplication.getInstance().getAccountInfo();
        Topbar topBar = (Topbar) getView(R.id.topbar);
        topBar.setTitleWithButtonAndListener(activity.getString(R.string.setting_title), 0, null);

        mSettingList = (ListView) view.findViewById(R.id.set_list);
        mSettingList.setOnItemClickListener(this);
        // The rows must exist before the adapter is created, since the adapter is handed this
        // list.
        buildSettingItems();

        adapter = new SetItemAdapter(this, items);
        mSettingList.setAdapter(adapter);

        // The presenter calls back into logoutResult or onError on this view.
        presenter = new SetPresenter(this);
        // The Google client must exist before the Google row can be tapped, because
        // startGoogleSignIn uses it without a null check.
        initGoogleSignInClient();
    }

    @Override
    protected void onReceiveExtras(Bundle extras) {
        // With no extras, parentActivityName stays null.
        if (extras != null) {
            parentActivityName = extras.getString("parentActivity");
        }
    }

    @Override
    protected void onFirstShow(boolean isBackFromOther) {

    }

    @Override
    public void initData() {
        // Registration here is paired with unregistering in onDestroyed, so events reach
        // onEventMainThread only while the screen is alive.
        eventBus.register(this);
    }

    @Override
    public void onDestroyed() {
        eventBus.unregister(this);
    }

    @Override
    public void onEventMainThread(Intent intent) {
        if (intent == null) return;

        String action = intent.getAction();
        // A profile update only redraws the rows; the list itself is not rebuilt.
        if ("com.lianxi.action.update.my.profile".equals(action)) {
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }

        // The phone-bind event relabels the phone row as "Linked" only when both the row and the
        // adapter exist.
        if("com.lianxi.ismpbc.bind.accound.phone.success".equals(action)) {
            if(phoneItem != null && adapter != null) {
                phoneItem.setName("Linked");
                adapter.notifyDataSetChanged();
            }
        }
    }

    //init google for login
    private void initGoogleSignInClient(){
        // Asks for the account id, profile and email; handleSignInResult uses the id as the linked
        // uid and the profile for name and photo.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestId()
                .requestProfile()
                .requestEmail()
                .build();
        // Build a GoogleSignInClient with the options specified by gso.
        googleSignInClient = GoogleSignIn.getClient(this, gso);

    }
    //google sign in
    private void startGoogleSignIn(){
        Intent signInIntent = googleSignInClient.getSignInIntent();
        // Request code 2001 must match the check in onActivityResult, which is the only place the
        // Google result is handled.
        startActivityForResult(signInIntent, 2001);
    }
    //google sign out
    private void signOutGoogle(){
        // Sign-out is asynchronous and its result is ignored. Passing the activity to
        // addOnCompleteListener scopes the listener to this activity's lifecycle.
        if(googleSignInClient != null)
            googleSignInClient.signOut()
                .addOnCompleteListener(SettingAct.this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                    }
                });
    }

    //google revoke Access
    private void revokeGoogleAccess() {
        // Revoking access drops the app's grant for the Google account, not just the local
        // session; the result is ignored as well.
        if(googleSignInClient != null)
            googleSignInClient.revokeAccess()
                .addOnCompleteListener(SettingAct.this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                    }
                });
    }

    /**
     * Every message first dismisses the wait dialog. Codes 1001 and 1002 are forwarded as 1005,
     * which finishes the screen; 1003 and 1004 show the cache-clear failure and success toasts.
     * Any other code only reaches the superclass.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            dismissDialog();
            switch (msg.what) {
                case 1001:
                case 1002:
                    sendEmptyMessage(1005);
                    break;
                case 1003:
                    showToast("清除缓存图片失败");
                    break;
                case 1004:
                    showToast("清除缓存图片成功");
                    break;

                case 1005:
                    finish();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Rows are appended in display order, and SetItem(true) entries go between groups; one of them
     * carries the "Account and Security" text. For a non-guest outside environment 1 this yields
     * 16 rows, with logout at index 14. For a guest it yields 9 rows: the account section and the
     * logout row are left out, but the break after logout is still added.
     */
    private void buildSettingItems() {
        items = new ArrayList<>();
        SetItem item = new SetItem(true);
        items.add(item);
        //消息通知详情
        notificationItem = new SetItem("Message Notifications", new SetItem.ClickLisener() {

            @Override
            public void onclick() {
                // The tap flips the checked state, saves it through MsgSettings and redraws the
                // list; the wait dialog is shown and dismissed within the same call.
                showWaitDialogDefault();
                notificationItem.setChecked(!notificationItem.isChecked());
                MsgSettings.setShowDetail(activity, notificationItem.isChecked());
                adapter.notifyDataSetChanged();
                dismissDialog();
            }
        });
        notificationItem.setType(1);
        notificationItem.setType(1);
        // The starting state is read from the stored setting, so the toggle matches what was saved
        // last time.
        notificationItem.setChecked(MsgSettings.isShowDetail(activity));
        items.add(notificationItem);

        // Guests get none of the account, block-list or privacy rows.
        if (!LXApplication.getInstance().isGuest()) {
            item = new SetItem(true);
            item.setText("Account and Security");
            items.add(item);

            //绑定 facebook
            facebookItem = new SetItem("Facebook account", new SetItem.ClickLisener() {

                @Override
                public void onclick() {
                    // A tap starts Facebook login only when the cached contact has no Facebook
                    // uid; taps on a linked row do nothing.
                    if (StringUtils.isEmpty(LXApplication.getInstance().getContact2().getFacebook_uid())) {
                        // 6: facebook
                        thirdLoginHelper = LoginFactory.createLogin(activity, 6, SettingAct.this);
                        thirdLoginHelper.startLogin();
                    }
                }
            });
            facebookItem.setType(2);
            // The label comes from the cached contact when the list is built: "Linked" if a uid is
            // present, otherwise empty.
            if(StringUtils.isNotEmpty(LXApplication.getInstance().getContact2().getFacebook_uid())) {
                facebookItem.setName("Linked");
            } else {
                facebookItem.setName("");
            }
            items.add(facebookItem);

            //绑定gmail
            googleItem = new SetItem("Google account", new SetItem.ClickLisener() {

                @Override
                public void onclick() {
                    // As with Facebook, the tap acts only while no Google uid is cached. The type
                    // is set before the sign-in intent launches.
                    if (StringUtils.isEmpty(LXApplication.getInstance().getContact2().getGoogle_uid())) {
                        // 7: google
                        thirdLoginType = 7;
                        //Start to sign in
                        startGoogleSignIn();
                    }
                }
            });
            googleItem.setType(2);
            if(StringUtils.isNotEmpty(LXApplication.getInstance().getContact2().getGoogle_uid())){
                googleItem.setName("Linked");
            } else {
                googleItem.setName("");
            }
            items.add(googleItem);

            item = new SetItem(true);
            items.add(item);
            //黑名单
            SetItem blackItem = new SetItem("Blocked List", new SetItem.ClickLisener() {
                @Override
                public void onclick() {
                    Navigator.startBlackList(activity);
                }
            });
            blackItem.setType(2);
            items.add(blackItem);
            //隐私
            SetItem privacyItem = new SetItem("Privacy", new SetItem.ClickLisener() {
                @Override
                public void onclick() {
                    Navigator.startSettingPrivacy(activity);
                }
            });
            privacyItem.setType(2);
            items.add(privacyItem);
        }

        //关于
        SetItem aboutItem = new SetItem("About", new SetItem.ClickLisener() {
            @Override
            public void onclick() {
                Navigator.startSettingAbout(activity);
            }
        });
        aboutItem.setType(2);
        items.add(aboutItem);

        item = new SetItem(true);
        items.add(item);
        //清除缓存
        SetItem blackItem = new SetItem("Clear Cache", new SetItem.ClickLisener() {
            @Override
            public void onclick() {
                showClearCacheDialog();
            }
        });
        blackItem.setType(2);
        items.add(blackItem);

        item = new SetItem(true);
        items.add(item);
        //检测更新
        SetItem versionItem = new SetItem("Check for update", new SetItem.ClickLisener() {
            @Override
            public void onclick() {
                Toast.makeText(activity, getString(R.string.wait), Toast.LENGTH_SHORT).show();
                // The update check itself starts in onPermissionResult, only once write-storage
                // access is granted; the toast is shown right away either way.
                requestPermissions(new IPermissionEnum.PERMISSION[]{IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE});
            }
        });
        versionItem.setType(2);
        items.add(versionItem);

        item = new SetItem(true);
        items.add(item);

        //test
        if (ApiConfig.environment == 1) {
            SetItem viewItem = new SetItem("测试按钮入口", new SetItem.ClickLisener() {
                @Override
                public void onclick() {
                    Navigator.startTestButton(activity);
                }
            });
            viewItem.setType(2);
            items.add(viewItem);

            item = new SetItem(true);
            items.add(item);
        }

        SetItem logoutItem = new SetItem("Log Out", new SetItem.ClickLisener() {
            @Override
            public void onclick() {
                showLogoutDialog();
            }
        });
        // The logout row is always built, but it is added to the list only for non-guests.
        logoutItem.setType(-1);
        if (!LXApplication.getInstance().isGuest())
            items.add(logoutItem);

        item = new SetItem(true);
        items.add(item);
    }

    @Override
    public boolean onPermissionResult(int permissionCode, IPermissionEnum.PERMISSION[] permissions, boolean[] grantResults) {
        super.onPermissionResult(permissionCode, permissions, grantResults);
        // Only the first permission in the result is inspected. The method returns true whether or
        // not it was granted.
        if(permissions[0] == IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE){
            if (grantResults[0]) {
                IntentNavigator.postCheckUpdate(activity,false);
            }
        }
        return true;
    }

    private void showClearCacheDialog() {
        new LXDialog.Builder(activity).setMessage("Clear Cache？").setPositiveButton(getString(R.string.ok), new LXDialog.Builder.ButtonClickListener() {

            @Override
            public void onClick3(DialogInterface dialog, View view) {
                // Clearing runs synchronously on the UI thread between showing and dismissing the
                // wait dialog.
                showWaitDialogDefault();
                clearCache();
                dismissDialog();
            }
        }).create().show();
    }

    private void clearCache() {
        // Clears the disk cache first and then the in-memory cache, both through the shared
        // ImageLoader2 instance.
        ImageLoader2.getInstance().clearDiskCache(activity);
        ImageLoader2.getInstance().clearMemory(activity);
    }

    private void showLogoutDialog() {
        new LXDialog.Builder(activity).setMessage("Sign out of your account?").setPositiveButton("Confirm", new LXDialog.Builder.ButtonClickListener() {

            @Override
            public void onClick3(DialogInterface dialog, View view) {
                showWaitDialogDefault();
                // The current token goes to the presenter, which reports back through logoutResult
                // or onError.
                presenter.logout(LXApplication.getInstance().getToken2());
            }
        }).create().show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked position is used directly as an index into items and runs that row's
        // listener.
        SetItem item = items.get(position);
        item.getListener().onclick();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity, and the key event is still passed to the superclass
        // afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases any third-party session still held by the Facebook helper when the screen is
        // destroyed.
        if (thirdLoginHelper != null) {
            thirdLoginHelper.logout();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 退出登录返回结果
     */
    @Override
    public void logoutResult(BaseBean baseBean) {
        dismissDialog();

        // Local logout and finish happen here, and the same two steps run in onError, so the user
        // is signed out on this device whether or not the server call succeeded.
        LoginApi.logout(activity, eventBus);

        finish();
    }

    /**
     * 退出登录出错
     */
    @Override
    public void onError() {
        dismissDialog();

        LoginApi.logout(activity, eventBus);

        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The Facebook helper sees every result first, and the Google check on code 2001 follows
        // the superclass call.
        if(thirdLoginHelper != null){
            thirdLoginHelper.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
        // google登录的回调处理
        if (requestCode == 2001) {
            // Turns the returned intent into a task whose result is read in handleSignInResult.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when sign-in failed or was cancelled; the catch block
            // logs the status code and shows "fail", and no bind is attempted.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);

            // Signed in successfully
            String idToken = account.getIdToken();
            Logger.debug("SettingAct","id--------"+account.getId() +"----name----"+account.getDisplayName()+"---photo--"+account.getPhotoUrl());
            // keep name and photo for binding
            googleDisplayName = account.getDisplayName();
            // The photo URL may be null. In that case googlePhotoUrl keeps its earlier value,
            // which is null on the first sign-in.
            if(account.getPhotoUrl()!=null){
                googlePhotoUrl = account.getPhotoUrl().toString();
            }
            // The Google account id becomes the uid sent to the bind request.
            thirdUid = account.getId();
            thirdLoginType = 7;
            bindThirdAccount();
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            Logger.error("SettingAct", "signInResult:failed code=" + e.getStatusCode());
            showToast("fail");
        }
    }

    // 绑定第三方账号
    private void bindThirdAccount() {

        // Profile data is chosen by type: type 7 uses the cached Google name and photo, and type 6
        // reads shared preferences keyed by ThirdLoginBase.buildKey(uid, type). Any other type
        // uses ThirdLoginBase.getUserInfo. The bind request itself carries the uid, unionid and
        // type.
        showWaitDialogDefault();
        // 获取第三方用户的信息
        String thirdLogo;
        String thirdName;
        String thirdGender;
        // unionid stays empty unless the generic branch fills it from the stored user info.
        String unionid = "";
        String accessToken = LXApplication.getInstance().getToken2();
        if(thirdLoginType==7){//google 第三方登录绑定
         thirdLogo =googlePhotoUrl;
         thirdName = googleDisplayName;
        }else if(thirdLoginType == 6){//facebook
            thirdLogo = activity.getSharedPreferences("third_login_osv_logo", 0).getString(ThirdLoginBase.buildKey(thirdUid, thirdLoginType), null);
            thirdName = activity.getSharedPreferences("third_login_osv_name", 0).getString(ThirdLoginBase.buildKey(thirdUid, thirdLoginType), null);
            thirdGender = null;
        }else{
            HashMap<String, String> userInfo = ThirdLoginBase.getUserInfo(activity, thirdUid, thirdLoginType);
            thirdLogo = userInfo.get("thirdLogo");
            thirdName = userInfo.get("thirdName");
            thirdGender = userInfo.get("thirdGender");
            unionid = userInfo.get("unionid");
            accessToken = LXApplication.getInstance().getToken2();
            String platCode = ThirdLoginBase.getPlatformCode(thirdLoginType);
            Logger.info("SettingAct", "thirdLogo = " + thirdLogo + ",thirdName=" + thirdName + ",thirdGender=" + thirdGender);
            if(!"男".equals(thirdGender)){
                boolean b = "女".equals(thirdGender);
            }
        }

        // Both callbacks dismiss the wait dialog shown at the start of this method.
        LoginApi.bindThirdParty(activity, thirdUid, unionid, thirdLoginType, new HttpCallback2() {
            @Override
            public void onError(Object tag, HTTPException e) {
                dismissDialog();
                Logger.toastNetError(activity);
                // After a network error the Google session is signed out and access revoked, so
                // the Google sign-in state is cleared after a failed bind.
                if(thirdLoginType==7){
                    signOutGoogle();
                    revokeGoogleAccess();
                }
            }

            @Override
            public void onComplete(Object tag, String response) {
                dismissDialog();

                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    // optInt returns 0 when "code" is missing, which falls into the error branch
                    // and looks up a message for 0.
                    int code = jsonObject.optInt("code");
                    // On 200, the uid is stored in the contact field for the type and the matching
                    // row is relabelled. The list is redrawn and the updated contact is saved back
                    // to the application.
                    if (code == 200) {
                        CloudContact contact = LXApplication.getInstance().getContact2();
                        // 4: wechat, 9: qq, 6: facebook, 7: google
                        if(thirdLoginType == 4){
                            contact.setWechat_uid(thirdUid);
                            googleItem.setName("Linked");
                        }else if(thirdLoginType == 9){
                            contact.setQq_uid(thirdUid);
                            facebookItem.setName("Linked");
                        } else if(thirdLoginType == 6){
                            contact.setFacebook_uid(thirdUid);
                            facebookItem.setName("Linked");
                        } else if(thirdLoginType == 7){
                            contact.setGoogle_uid(thirdUid);
                            googleItem.setName("Linked");
                            // For Google the session is cleared even after a successful bind; the
                            // linked state is kept in the contact.
                            signOutGoogle();
                            revokeGoogleAccess();
                        }

                        adapter.notifyDataSetChanged();
                        LXApplication.getInstance().updateCloudContact(contact);
                    } else {
                        String msg;
                        // Code 8295 gets a fixed "already bound to another account" text: one of
                        // two Chinese strings for types 4 and 9, and English for all others. Any
                        // other code is mapped through ErrorMessages.
                        if (code == 8295) {
                            msg = (thirdLoginType == 4) ? "该微信账号已绑定其他账号" :
                                    ((thirdLoginType == 9) ? "该QQ账号已绑定其他账号" : "This account has been bound to other accounts.");
                        }else {
                            msg = ErrorMessages.getInstance().getMessage(code);
                        }
                        showToast(msg);
                    }
                } catch (Exception ex) {
                    // Reached when the response is not valid JSON or when any later step throws;
                    // only a generic toast is shown.
                    Logger.toast(activity, "unknown error");
                }
            }
        });
    }

    @Override
    public void onSuccess(String uid, int loginType) {
        // An empty uid from the helper aborts the bind. In both branches the helper is logged out
        // afterwards.
        if (StringUtils.isEmpty(uid)) {
            Logger.toast(activity, "Failure to obtain authorization information");
        } else {
            thirdUid = uid;
            thirdLoginType = loginType;
            bindThirdAccount();
        }

        if (thirdLoginHelper != null) {
            thirdLoginHelper.logout();
        }
    }

    @Override
    public void onFailure(int error) {
        // A failed Facebook authorization shows a toast and releases the helper; no bind is
        // attempted.
        showToast("privilege grant failed");
        if (thirdLoginHelper != null) {
            thirdLoginHelper.logout();
        }
    }

    /**
     * Part of the presenter's view interface; it does nothing here, and the wait dialog is
     * dismissed in logoutResult and onError instead.
     */
    @Override
    public void dismissLoading() {
    }

    @Override
    public void setHiddenGpsResult(int code, BaseBean baseBean) {

    }

    @Override
    public void composite(Disposable disposable) {

    }
}
