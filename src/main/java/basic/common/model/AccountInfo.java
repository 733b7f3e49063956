package basic.common.model;

import basic.common.widget.application.LXApplication;

import com.lanterel.hifun.api.Navigator;

import org.greenrobot.eventbus.EventBus;

/**
 * The login of the account through the old "lianxi" API: its apiCode is the account's token, whose
 * profile is then wanted, as after the other logins.
 */
public class AccountInfo {

    public void setToken(String token) {
        // The token is stored before the profile request is posted, so that request goes out with
        // the new token.
        LXApplication.getInstance().updateToken(token);
        Navigator.postMyProfileNeed(EventBus.getDefault());
    }
}
