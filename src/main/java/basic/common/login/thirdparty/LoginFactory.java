/*
 * Creates the login handler for a platform code and keeps the most recent one in a static field.
 * It logs the previous handler out first so that its event subscriptions and trackers are
 * released.
 */
package basic.common.login.thirdparty;

import android.app.Activity;

public class LoginFactory {
    private static ThirdLoginBase current;

    public static ThirdLoginBase createLogin(Activity activity, int type, ThirdLoginBase.LoginCallback callback) {
        if (null != current)
            current.logout();
        // An unknown type leaves current unchanged, so the already logged-out previous handler, or
        // null, is returned.
        switch (type) {
            case 9:
                current = new QQLogin(activity, callback);
                break;
            case 4:
                current = new WeixinLogin(activity, callback);
                break;

            case 6:
                current = new FacebookLogin(activity, callback);
                break;
            case 7:
                current = new GoogleLogin(activity, callback);
                break;

        }
        return current;
    }
}
