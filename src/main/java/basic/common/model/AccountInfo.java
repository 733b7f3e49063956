package basic.common.model;

/**
 * The login of the account (the old "lianxi" API's apiCode, kept as its token).
 */
public class AccountInfo {

    private String token;

    public void setToken(String token) {
        this.token = token;
    }
}
