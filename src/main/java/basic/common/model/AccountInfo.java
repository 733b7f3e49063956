package basic.common.model;

import basic.common.widget.application.LXApplication;

/**
 * The login of the account through the old "lianxi" API: its apiCode is the account's token.
 */
public class AccountInfo {

    public void setToken(String token) {
        LXApplication.getInstance().updateToken(token);
    }
}
