/*
 * Sends the account, login, binding and password-recovery requests, and holds the logout and
 * screen-navigation steps the login screens share. Each request method fills a RequestParams, sets
 * a cmd equal to its URL path, and passes both to HttpClient.request with the caller's callback,
 * so replies are never parsed or stored here. Passwords are MD5-hashed through NetworkUtil before
 * they are sent; SMS codes and account names go out as given. The static checks at the end are the
 * input rules the login screens apply before calling these requests.
 */
package basic.common.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;

import basic.common.config.ApiConfig;
import basic.common.config.AppInfo;
import basic.common.controller.ActivityStack;
import basic.common.http.HttpCallback;
import basic.common.http.HttpClient;
import basic.common.http.RequestCallback;
import basic.common.http.RequestParams;
import basic.common.log.Logger;
import basic.common.util.ImageLoader2;
import basic.common.util.NetworkUtil;
import basic.common.util.PrefsUtils;
import basic.common.util.StringUtils;
import basic.common.util.DeviceUtils;
import basic.common.util.ActivityTransitionUtil;
import basic.common.widget.application.LXApplication;

import com.lanterel.hifun.config.AppConfig;
import com.lanterel.hifun.presenter.user.UserInitializeUtil;
import com.lanterel.hifun.service.WebSocketHander;
import com.lanterel.hifun.ui.common.MainActivity;
import com.tencent.android.tpush.XGPushManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class LoginApi {

    public static final String LOGIN_URL = ApiConfig.apiBaseUrl + "account/login";

    public static final String THIRD_LOGIN_URL = AppConfig.apiRootUrl + "login/third/";

    public static final String IS_BIND_URL = AppConfig.apiRootUrl + "user/isBind/";

    public static final String SMS_LOGIN_URL = AppConfig.apiRootUrl + "login/cellphoneSMS/";

    public static final String PASSWORD_LOGIN_URL = AppConfig.apiRootUrl + "login/cellphonePS/";

    public static final String UPDATE_PASSWORD_URL = AppConfig.apiRootUrl + "userSafe/upPs/";

    public static final String SEND_SMS_URL = AppConfig.apiRootUrl + "system/sendSMS/";

    public static final String BIND_CELLPHONE_URL = AppConfig.apiRootUrl + "userSafe/bindCellphone/";

    public static final String BIND_THIRD_URL = AppConfig.apiRootUrl + "userSafe/bindThird/";

    public static final String FIND_PWD_SMS_URL = ApiConfig.apiBaseUrl + "account/sendFindPwdCode";

    public static final String FIND_PWD_CHECK_URL = ApiConfig.apiBaseUrl + "account/checkFindPwdCode";

    public static final String RESET_PWD_URL = ApiConfig.apiBaseUrl + "account/resetPwd";

    /**
     * Sends an empty random value; call postLogin directly to pass one.
     */
    public static void loginByPassword(String account, String pwd, RequestCallback callback) {
        postLogin(account, pwd, "", callback);
    }

    /**
     * The callback gets the raw server reply.
     */
    public static void postLogin(String account, String pwd, String random, RequestCallback response) {
        RequestParams params = buildLoginParams(account, pwd, random);
        params.setCmd("login");
        HttpClient.request(LOGIN_URL, params, response);
    }

    /**
     * The password is sent as its MD5 hash, and the device id and name come from the application
     * instance; deviceName falls back to the literal 未知设备 when the name lookup is empty. If a
     * device lookup throws, the catch puts the hashed password again and the form goes out without
     * any device field not yet added.
     */
    @NonNull
    private static RequestParams buildLoginParams(String account, String pwd,
                                                           String random) {

        RequestParams params = new RequestParams();
        params.put("mobileOrEmail", account);
        params.put("random", random);
        params.put("branch", 2);

        try {
            params.put("password", NetworkUtil.md5(pwd));
            params.put("mobileId", DeviceUtils.getDeviceId(LXApplication.getInstance()));
            params.put("deviceName", StringUtils.isNotEmpty(DeviceUtils.getDeviceName(LXApplication.getInstance())) ? DeviceUtils.getDeviceName(LXApplication.getInstance()) : "未知设备");
        } catch (Exception ex) {
            ex.printStackTrace();
            params.put("password", NetworkUtil.md5(pwd));
        }
        return params;
    }



    /**
     * The openId is sent as uniqueId together with the app's channel code, and the reply reaches
     * the HttpCallback as it came.
     */
    public static void loginThirdParty(String openId, String unionId, int type, String token, String avatar, String nickname, int sex,
                                       final HttpCallback callback) {

        RequestParams params = new RequestParams();
        params.put("uniqueId", openId);
        params.put("unionId", unionId);
        params.put("type", type);
        params.put("channelId", AppInfo.getChannelCode());
        params.put("nickname", nickname);
        params.put("avatar", avatar);
        params.put("sex", sex);
        params.setCmd("login/third");

        HttpClient.request(THIRD_LOGIN_URL, params, callback);
    }

    /**
     * RegQC1 calls this with the typed mobile number as unicode and type 1, and reads an integer
     * 'msg' from the reply.
     */
    public static void checkBind(String unicode, int type,
                                 final HttpCallback callback) {

        RequestParams params = new RequestParams();
        params.put("unicode", unicode);
        params.put("type", type);
        params.setCmd("user/isBind");

        HttpClient.request(IS_BIND_URL, params, callback);
    }

    /**
     * The SMS code is sent exactly as typed, without hashing.
     */
    public static void loginBySms(Context context, String phone,
                                  String smsAuthCode, RequestCallback callback) {
        RequestParams params = new RequestParams();
        params.put("cellphone", phone);
        params.put("smsCode", smsAuthCode);
        params.setCmd("login/cellphoneSMS");

        HttpClient.request(SMS_LOGIN_URL, params, callback);
    }

    /**
     * The caller passes the plain password; it is hashed here under the field name ps, as in
     * updatePassword.
     */
    public static void loginByCellphonePassword(Context context, String phone,
                                                String password, RequestCallback callback) {
        RequestParams params = new RequestParams();
        params.put("cellphone", phone);
        params.put("ps", NetworkUtil.md5(password));
        params.setCmd("login/cellphonePS");

        HttpClient.request(PASSWORD_LOGIN_URL, params, callback);
    }

    /**
     * Only the SMS code and the hashed new password are sent, with no account or phone field.
     */
    public static void updatePassword(Context context, String smsAuthCode,
                                      String password, RequestCallback callback) {
        RequestParams params = new RequestParams();
        params.put("smsCode", smsAuthCode);
        params.put("ps", NetworkUtil.md5(password));
        params.setCmd("userSafe/upPs");

        HttpClient.request(UPDATE_PASSWORD_URL, params, callback);
    }

    public static void bindCellphone(Context context, String phone,
                                     String smsAuthCode, RequestCallback callback) {
        RequestParams params = new RequestParams();
        params.put("cellphone", phone);
        params.put("smsCode", smsAuthCode);
        params.setCmd("userSafe/bindCellphone");

        HttpClient.request(BIND_CELLPHONE_URL, params, callback);
    }

    /**
     * The idCard argument is sent as the unionId field, the same slot loginThirdParty fills from
     * unionId.
     */
    public static void bindThirdParty(Context context, String openId, String idCard, int type, RequestCallback callback) {

        RequestParams params = new RequestParams();
        params.put("uniqueId", openId);
        params.put("unionId", idCard);
        params.put("type", type);
        params.setCmd("userSafe/bindThird");

        HttpClient.request(BIND_THIRD_URL, params, callback);
    }

    /**
     * ruleId is passed through unchanged; RegQC1 passes 1.
     */
    public static void sendSmsCode(String phone, int ruleId, RequestCallback callback) {
        RequestParams params = new RequestParams();
        params.put("cellphone", phone);
        params.put("ruleId", ruleId);
        params.setCmd("system/sendSMS");

        HttpClient.request(SEND_SMS_URL, params, callback);
    }

    /**
     * Password recovery on the old account API (FindPwd1, FindPwd2): an SMS code to the account's
     * phone, the code traded for a safeCode, and the new password set with the safeCode.
     */
    public static void sendFindPwdCode(String account, RequestCallback callback) {
        RequestParams params = new RequestParams();
        params.put("mobileOrEmail", account);
        params.setCmd("account/sendFindPwdCode");

        HttpClient.request(FIND_PWD_SMS_URL, params, callback);
    }

    /**
     * Second recovery step: sends the account with the code as typed, and leaves the reply to the
     * callback.
     */
    public static void checkFindPwdCode(String account, String smsAuthCode, RequestCallback callback) {
        RequestParams params = new RequestParams();
        params.put("mobileOrEmail", account);
        params.put("authCode", smsAuthCode);
        params.setCmd("account/checkFindPwdCode");

        HttpClient.request(FIND_PWD_CHECK_URL, params, callback);
    }

    /**
     * The new password is hashed the same way buildLoginParams hashes the login password.
     */
    public static void resetPassword(String account, String safeCode, String pwd, RequestCallback callback) {
        RequestParams params = new RequestParams();
        params.put("mobileOrEmail", account);
        params.put("safeCode", safeCode);
        params.put("password", NetworkUtil.md5(pwd));
        params.setCmd("account/resetPwd");

        HttpClient.request(RESET_PWD_URL, params, callback);
    }

    /**
     * The three getSaved methods read the prefs group just_login_info, which no method in this
     * class writes.
     */
    public static String getSavedUserName(Context context) {
        return PrefsUtils.getStringOrEmpty(context, "just_login_info", "just_login_user_name");
    }

    public static int getSavedAuthType(Context context) {
        return PrefsUtils.getIntOrZero(context, "just_login_info", "just_login_user_auth_type");
    }

    public static String getSavedPassport(Context context) {
        return PrefsUtils.getStringOrEmpty(context, "just_login_info", "just_login_user_passport");
    }

    /**
     * Unregisters the push account, clears both image caches, closes the socket, clears the
     * account, guest token and the notify and ad flags, and then reopens main.
     */
    public static void logout(Context ctx, EventBus bus) {
        try {

            // The account id is read before clearAccountInfo runs below.
            XGPushManager.delAccount(LXApplication.getInstance(), "" + LXApplication.getInstance().getAccountId());
            ImageLoader2.getInstance().clearDiskCache(ctx);
            ImageLoader2.getInstance().clearMemory(ctx);
            WebSocketHander.getInstance().close();
            LXApplication.getInstance().setWsServer(null);
            LXApplication.getInstance().clearAccountInfo();
            LXApplication.getInstance().saveGuestToken("");
            LXApplication.getInstance().setNotifyEnabled(false);
            LXApplication.getInstance().setAdEnabled(false);
            // A fresh token is requested only after the account is cleared. An exception at any
            // step is logged under the tag login, and every later step, including the return to
            // main, is skipped.
            UserInitializeUtil.getInstance().getTokenOrGetOne();
            goMainAct(ctx);

        } catch (Exception ex) {
            Logger.log("login", ex.getMessage());
        }
    }

    /**
     * logout already reopens main, so the login screen starts on top of it. It still opens if
     * logout stopped early on an exception.
     */
    public static void logoutAndShowLogin(Context context, EventBus bus) {
        logout(context, bus);
        goLoginAct(context);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the screen. A null context is only
     * logged, and the error text travels in the msg extra.
     */
    public static void goLoginActAndShowErrorMsg(Context context, String errorMsg) {
        if (context == null) {
            Logger.log("login", "goLoginActAndShowErroMsg context is null!!!");
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, LoginDlgList.class);
        intent.putExtra("msg", errorMsg);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void goLoginAct(Context context) {
        goLoginActAndShowErrorMsg(context, "");
    }

    /**
     * Returns true when the user is a guest and the login screen was opened, so the caller should
     * drop the action it was about to take.
     */
    public static boolean goLoginIfNeeded(Context context) {
        if (LXApplication.getInstance().isGuest()) {
            goLoginAct(context);
            return true;
        }
        return false;
    }

    public static void goMainAct(Context ctx) {
        enterMainAct(ctx, null);
    }

    /**
     * Every activity on the stack is finished before main starts. CLEAR_TOP with SINGLE_TOP reuses
     * a main instance if one is still on the stack.
     */
    public static void enterMainAct(Context ctx, Intent data) {
        if (ctx == null) {
            Log.e("lx", "enterMainAct context is null !!!");
            return;
        }

        ActivityStack.getInstance().finishAll();

        Intent intent = new Intent(ctx, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ctx.startActivity(intent);
        try {
            // For a context that is not an Activity the cast throws ClassCastException, and the
            // catch prints it. The plain startActivity above has already run by then.
            ActivityTransitionUtil.startActivityWithAnim((Activity) ctx, intent, android.R.anim.fade_in, android.R.anim.fade_out);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    /**
     * The password must be 6 to 18 characters, each a letter, a digit or one of @ ! # $ % ^ & * .
     * ~. For example, 'abc12' fails on length, 'abc 123' fails on the space, and 'abc123!' passes.
     */
    public static boolean isValidPassword(String password) {
        Pattern pattern = Pattern.compile("^[\\@A-Za-z0-9\\!\\#\\$\\%\\^\\&\\*\\.\\~]{6,18}$");
        Matcher matcher = pattern.matcher(password);
        return matcher.matches();
    }

    /**
     * The number must be exactly 11 digits with a leading 1: '12345678901' passes, while a
     * 10-digit number or one that starts with '+' fails. A null argument throws from matcher.
     */
    public static boolean isValidMobile(String number) {
        Pattern pattern = Pattern.compile("^[1][0-9]{10}$");
        Matcher matcher = pattern.matcher(number);
        return matcher.matches();
    }

    /**
     * Removes tabs, carriage returns, newlines and every other run of whitespace, so ' a b\n'
     * becomes 'ab'. Null returns an empty string instead of throwing.
     */
    public static String removeWhitespace(String value) {
        if (value != null) {
            Pattern pattern = Pattern.compile("\t|\r|\n|\\s*");
            Matcher matcher = pattern.matcher(value);
            return matcher.replaceAll("");
        } else {
            return "";
        }
    }
}
