package basic.common.config;

/**
 * The H5 pages the app opens in its web views: paths on the app's server (ApiConfig.apiHost).
 * The pages that take the user's token end with "token=", so the callers append it.
 */
public class H5Urls {

    /**
     * Built from apiHost, which has no trailing slash, so the pages sit at <server>/h5/.
     */
    private static final String H5 = ApiConfig.apiHost + "/h5/";

    /**
     * Like inviteUrl, realnameUrl and tutorialUrl, this ends in "token=" and needs the token
     * appended before it is opened.
     */
    public static final String LOTTERY_URL = H5 + "lottery/index.html?token=";

    public static final String inviteUrl = H5 + "invite/index.html?token=";

    /**
     * The invite link shared with friends; callers append "username=...&code=...".
     */
    public static final String inviteLandingUrl = H5 + "invite/landing.html?";

    public static final String realnameUrl = H5 + "realname/index.html?token=";

    /**
     * The withdrawal-password page.
     */
    public static final String tutorialUrl = H5 + "withdraw/password.html?token=";

    /**
     * The protocol pages and the icon take no token.
     */
    public static final String cashWithdrawalProtocolUrl = H5 + "protocol/withdraw.html";

    public static final String userPrivacyUrl = H5 + "protocol/privacy.html";

    /**
     * The app icon shown with shared links.
     */
    public static final String appIconUrl = H5 + "img/app_icon.png";
}
