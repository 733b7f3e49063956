/*
 * Holds what every platform handler shares: the activity and callback, the abstract startLogin,
 * onActivityResult and logout steps, and persistence in private SharedPreferences files. Each kind
 * of value lives in its own preferences file under the key openId_platform, and each save commits
 * synchronously. The static readers let code without a handler instance rebuild a user's name,
 * avatar, gender and union id, and map platform codes to names and codes. Subclasses save before
 * calling the callback, so a reader invoked from onSuccess sees the data.
 */
package basic.common.login.thirdparty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.HashMap;

import org.json.JSONObject;

import basic.common.log.Logger;

//所有第三方登陆的基类
public abstract class ThirdLoginBase {
    protected Activity activity;
    protected LoginCallback callback;

    //登陆成功或者失败的回调接口
    public interface LoginCallback {
        /**
         * platform is the numeric code, for example 9 for QQ and 4 for Weixin per getPlatformName.
         * openid is the key part that the static readers need.
         */
        void onSuccess(String openid, int platform);

        void onFailure(int platform);
    }

    public ThirdLoginBase(Activity activity, LoginCallback callback) {
        this.callback = callback;
        this.activity = activity;
    }

    //子类实现开始登陆
    public abstract void startLogin();

    // 子类？第三方 返回数据的时候
    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    // 子类一些资源利用的释放
    public abstract void logout();

    /**
     * Stores the raw profile text that getUserInfo later parses as JSON. A null openId or info
     * stores nothing. commit writes synchronously, so the value is readable as soon as this
     * returns.
     */
    public void saveLoginInfo(String openId, String info, int platform) {
        SharedPreferences sp = activity.getSharedPreferences("third_login_info", Context.MODE_PRIVATE);
        if (openId == null || info == null) return;
        sp.edit().putString(buildKey(openId, platform), info).commit();
    }

    /**
     * Follows the same pattern as saveLoginInfo, in its own file. getUserInfo reads this value
     * back only for QQ.
     */
    public void saveUnionInfo(String openId, String unionid, int platform) {
        SharedPreferences sp = activity.getSharedPreferences("third_login_unioninfo", Context.MODE_PRIVATE);
        if (openId == null || unionid == null) return;
        sp.edit().putString(buildKey(openId, platform), unionid).commit();
    }

    public void saveOsvToken(String openId, String token, int platform) {
        SharedPreferences sp = activity.getSharedPreferences("third_login_osv_token", Context.MODE_PRIVATE);
        if (openId == null || token == null) return;
        sp.edit().putString(buildKey(openId, platform), token).commit();
    }

    public void saveOsvId(String openId, String id, int platform) {
        SharedPreferences sp = activity.getSharedPreferences("third_login_osv_id", Context.MODE_PRIVATE);
        if (openId == null || id == null) return;
        sp.edit().putString(buildKey(openId, platform), id).commit();
    }

    public void saveOsvLogo(String openId, String logo, int platform) {
        SharedPreferences sp = activity.getSharedPreferences("third_login_osv_logo", Context.MODE_PRIVATE);
        if (openId == null || logo == null) return;
        sp.edit().putString(buildKey(openId, platform), logo).commit();
    }

    public void saveOsvName(String openId, String name, int platform) {
        SharedPreferences sp = activity.getSharedPreferences("third_login_osv_name", Context.MODE_PRIVATE);
        if (openId == null || name == null) return;
        sp.edit().putString(buildKey(openId, platform), name).commit();
    }

    /**
     * Returns an empty map when nothing was stored for the key, when the stored text is not valid
     * JSON, or when the code is not 9, 4, 1, 6 or 7. Otherwise it fills thirdLogo, thirdName and
     * thirdGender, plus unionid or thirdId depending on the platform.
     */
    public static HashMap<String, String> getUserInfo(Context context, String openId, int platform) {
        SharedPreferences sp = context.getSharedPreferences("third_login_info", Context.MODE_PRIVATE);
        String res = sp.getString(buildKey(openId, platform), null);
        HashMap<String, String> result = new HashMap<>();
        if (res != null) {
            try {
                JSONObject json = new JSONObject(res);
                // QQ keeps its union info in a separate file, so unionid is null when none was
                // saved. optString yields an empty string for any missing field.
                if (platform == 9) {
                    result.put("thirdLogo", json.optString("figureurl_qq_2"));
                    result.put("thirdName", json.optString("nickname"));
                    result.put("thirdGender", json.optString("gender"));
                    SharedPreferences sp2 = context.getSharedPreferences("third_login_unioninfo", Context.MODE_PRIVATE);
                    String res2 = sp2.getString(buildKey(openId, platform), null);
                    result.put("unionid", res2);
                    Logger.d("login", "res = " + res);
                } else if (platform == 4) {
                    if (json.has("headimgurl")) {
                        String logo = json.optString("headimgurl");
                        try {
                            if (logo.lastIndexOf("/") > -1) {
                                // Replaces the last path segment with 132, so a/b/0 becomes
                                // a/b/132. A URL with no slash gets no thirdLogo.
                                logo = logo.substring(0, logo.lastIndexOf("/")) + "/132";
                                result.put("thirdLogo", logo);
                            }
                        } catch (Exception ex) {
                            result.put("thirdLogo", logo);
                        }
                    }
                    result.put("thirdName", json.optString("nickname"));
                    result.put("unionid", json.optString("unionid"));

                    // sex 1 and 2 become gender text. Any other value, or one that is not a number
                    // and so reads as 0, gives an empty string.
                    if (json.has("sex"))
                        result.put("thirdGender", getGenderText(json.optInt("sex")));
                } else if (platform == 1) {
                    result.put("thirdLogo", json.optString("avatar_hd"));
                    result.put("thirdName", json.optString("name"));
                    result.put("thirdGender", json.optString("gender"));
                } else if (platform == 6) {
                    // The parsed JSON is not read in this branch; the fields come from the
                    // per-field files. This branch is still reached only when a third_login_info
                    // entry exists and parses as JSON. Absent entries give null values.
                    result.put("thirdId", context.getSharedPreferences("third_login_osv_id", Context.MODE_PRIVATE).getString(buildKey(openId, platform), null));
                    result.put("thirdLogo", context.getSharedPreferences("third_login_osv_logo", Context.MODE_PRIVATE).getString(buildKey(openId, platform), null));
                    result.put("thirdName", context.getSharedPreferences("third_login_osv_name", Context.MODE_PRIVATE).getString(buildKey(openId, platform), null));
                    result.put("thirdGender", context.getSharedPreferences("third_login_osv_gender", Context.MODE_PRIVATE).getString(buildKey(openId, platform), null));
                } else if (platform == 7) {
                    // Performs the same lookups as platform 6, using the platform-7 key.
                    result.put("thirdId", context.getSharedPreferences("third_login_osv_id", Context.MODE_PRIVATE).getString(buildKey(openId, platform), null));
                    result.put("thirdLogo", context.getSharedPreferences("third_login_osv_logo", Context.MODE_PRIVATE).getString(buildKey(openId, platform), null));
                    result.put("thirdName", context.getSharedPreferences("third_login_osv_name", Context.MODE_PRIVATE).getString(buildKey(openId, platform), null));
                    result.put("thirdGender", context.getSharedPreferences("third_login_osv_gender", Context.MODE_PRIVATE).getString(buildKey(openId, platform), null));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }

    public void saveOauthToken(String openId, String token, int platform) {
        SharedPreferences sp = activity.getSharedPreferences("third_login_oauthtoken", Context.MODE_PRIVATE);
        if (openId == null || token == null) return;
        sp.edit().putString(buildKey(openId, platform), token).commit();
    }

    /**
     * Returns null when no token was stored for the key.
     */
    public static String getOauthToken(Context context, String openId, int platform) {
        SharedPreferences sp = context.getSharedPreferences("third_login_oauthtoken", Context.MODE_PRIVATE);
        return sp.getString(buildKey(openId, platform), null);
    }

    public static String buildKey(String openId, int platform) {
        // For example, openId abc with platform 9 gives abc_9. A null openId yields null_9, though
        // every save helper returns early on a null openId.
        return openId + "_" + platform;
    }

    public static String getPlatformCode(int platform) {
        // Only 4 and 9 have their own codes; every other platform, including 6 and 7, gets the
        // default.
        if (platform == 4) {
            return "A0002";
        } else if (platform == 9) {
            return "A0003";
        } else {
            return "A0001";
        }
    }

    public static String getPlatformName(int platform) {
        // An unknown code gives an empty string.
        String platformName = "";
        if (platform == 4) {
            platformName = "Weixin";
        } else if (platform == 9) {
            platformName = "QQ";
        } else if (platform == 1) {
            platformName = "Sinaweibo";
        } else if (platform == 6) {
            platformName = "FaceBook";
        } else if (platform == 7) {
            platformName = "Google";
        }

        return platformName;
    }

    private static String getGenderText(int sex) {
        if (sex == 1) return "男";
        if (sex == 2) return "女";
        return "";
    }
}
