package basic.common.config;

/**
 * Hosts and keys of the shared part. Every host of the app's own is built, when the class loads,
 * from the one setting that names the app's server: the system property hifun.server (default
 * http://localhost:18080).
 */
public class ApiConfig {

    private static final String SERVER = trimSlash(System.getProperty("hifun.server", "http://localhost:18080"));

    /**
     * 1 development, 2 test, anything else a release build; ShareConfig marks shared links from a
     * development build with env=0.
     */
    public static final int CURRENT_ENVIRONMENT = 3;

    /**
     * The environment the screens show: 1 opens the test-button entry in the settings, 1 and 2
     * label the version in the about page.
     */
    public static int environment = CURRENT_ENVIRONMENT;

    /**
     * Logger writes to the log only when this is on: in development and test builds.
     */
    public static final boolean debugEnabled = CURRENT_ENVIRONMENT == 1 || CURRENT_ENVIRONMENT == 2;

    /**
     * The server without a trailing slash; paths are appended as "/h5/...", "/mspace/...".
     */
    public static final String apiHost = SERVER;

    /**
     * Root of the old account API ("account/login", "relation/...", "file/upload").
     */
    public static final String apiBaseUrl = SERVER + "/";

    /**
     * Root of the ad service: the ad list (v1/ads) and the ad event receiver (v1/receiver).
     */
    public static final String baseUrl = SERVER + "/ad/";

    /**
     * Prefix of the uploaded media paths ("/upload/...").
     */
    public static final String mediaDomain = SERVER;

    /**
     * WeChat's OAuth API (sns/...), which the WeChat login asks for the user's token and profile:
     * https://api.weixin.qq.com unless the system property hifun.wxapi names another host.
     */
    public static final String wxApiUrl = trimSlash(System.getProperty("hifun.wxapi", "https://api.weixin.qq.com")) + "/";

    /**
     * QQ app id: a plain stand-in, no real id.
     */
    public static final String qqAppId = "qq-stand-in-app-id";

    /**
     * WeChat app id, app secret and pay key: plain stand-ins, no real keys.
     */
    public static final String wxAppId = "wx-stand-in-app-id";
    public static final String signKey = "stand-in-wechat-app-secret";
    public static final String signSecret = "stand-in-wechat-pay-key";

    private static String trimSlash(String server) {
        while (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server;
    }
}
