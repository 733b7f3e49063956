package basic.common.statics;

/**
 * Codes for ad load results, plus ad source and format names. None is final, so any code can
 * reassign them.
 */
public class AdConstants {
    public static int STATUS_SUCCESS = 200;
    public static int STATUS_LOADING = 100;
    public static int STATUS_NO_FILL = 301;
    public static int STATUS_TIMEOUT = 600;
    public static int ERROR_PARAM = 9002;
    public static int ERROR_NETWORK = 9003;
    public static int ERROR_SERVER = 9004;
    public static int ERROR_UNKNOWN = 9005;

    /**
     * Result codes AdManager hands to an AdCallback: SUCCESS or FAILURE of a load or a show
     * (LIMITED when the type's frequency limits refuse it), then SHOWN and one of the two closes of
     * a shown ad.
     */
    public static int SUCCESS = 200;
    public static int FAILURE = 100;
    public static int LIMITED = 101;
    public static int SHOWN = 201;
    public static int CLOSED_COMPLETED = 202;
    public static int CLOSED_SKIPPED = 203;

    public static String ADMOB_SOURCE = "admob";
    public static String FACEBOOK_SOURCE = "facebook";

    public static String REWARD_AD_TYPE = "RewardAd";
    public static String INTERSTITIAL_AD_TYPE = "InterstitialAd";
}
