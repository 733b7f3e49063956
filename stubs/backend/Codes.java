// Stands in for the app's backend server (not rebuilt here): the result codes it answers with, the
// numbers the app's ErrorMessages table knows.
package backend;

import java.util.HashMap;
import java.util.Map;

public final class Codes {
    public static final int OK = 200;
    public static final int NOT_FOUND = 4004;
    public static final int LOGIN_FIRST = 5001;
    public static final int NOT_OPEN = 8288;
    public static final int PHONE_FORMAT = 8119;
    public static final int SAME_PASSWORD = 6106;
    public static final int COUPON_USED = 7027;
    public static final int ACCOUNT_EMPTY = 7051;
    public static final int ELEMENT_INVALID = 7054;
    public static final int GOLD_SHORT = 7059;
    public static final int BAD_INVITE_CODE = 8045;
    public static final int SMS_CODE_WRONG = 8110;
    public static final int PASSWORD_WRONG = 8201;
    public static final int COLLECTED = 8246;
    public static final int FOLLOWED = 8247;
    public static final int BLOCKED = 8252;
    public static final int NOT_BLOCKED = 8253;
    public static final int FOLLOW_SELF = 8254;
    public static final int REPORT_SELF = 8268;
    public static final int OWN_INVITE_CODE = 8273;
    public static final int NOT_BOTHERED = 8274;
    public static final int BOTHERED = 8275;
    public static final int NO_PHONE = 8282;
    public static final int NO_WECHAT = 8283;
    public static final int DRAWS_USED = 8289;
    public static final int ONE_YUAN_ONCE = 8291;
    public static final int BOUND_ELSEWHERE = 8295;
    public static final int BOX_NOT_READY = 8297;
    public static final int INVITE_BOUND = 8280;
    public static final int SHARE_FIRST = 8301;
    public static final int WEEK_FIRST = 8302;
    public static final int SIGNED = 8303;
    public static final int SMS_EXPIRED = 1005;
    public static final int NO_USER = 1006;

    private static final Map<Integer, String> TEXTS = new HashMap<>();

    static {
        TEXTS.put(NOT_FOUND, "Not found");
        TEXTS.put(LOGIN_FIRST, "Please login first");
        TEXTS.put(NOT_OPEN, "Unopened time");
        TEXTS.put(PHONE_FORMAT, "Incorrect phone number format");
        TEXTS.put(SAME_PASSWORD, "The password cannot be the same as last time.");
        TEXTS.put(COUPON_USED, "You have already redeemed");
        TEXTS.put(ACCOUNT_EMPTY, "Account is not allowed to be empty");
        TEXTS.put(ELEMENT_INVALID, "ElementId is invalid");
        TEXTS.put(GOLD_SHORT, "Gold coin shortage");
        TEXTS.put(BAD_INVITE_CODE, "Incorrect invitation code, please enter the correct invitation code");
        TEXTS.put(SMS_CODE_WRONG, "Incorrect code");
        TEXTS.put(PASSWORD_WRONG, "Incorrect password");
        TEXTS.put(COLLECTED, "Please don't repeat collection");
        TEXTS.put(FOLLOWED, "Please don't repeat follow");
        TEXTS.put(BLOCKED, "Please don't repeat block");
        TEXTS.put(NOT_BLOCKED, "The other side is not on the blocklist.");
        TEXTS.put(FOLLOW_SELF, "Can't follow yourself");
        TEXTS.put(REPORT_SELF, "Can't report yourself");
        TEXTS.put(OWN_INVITE_CODE, "Please do not fill in your own invitation code");
        TEXTS.put(NOT_BOTHERED, "Did not add the other party to the non-interruptions");
        TEXTS.put(BOTHERED, "Don't add no interruptions over and over again");
        TEXTS.put(NO_PHONE, "Unbound phone");
        TEXTS.put(NO_WECHAT, "Unbound WeChat");
        TEXTS.put(DRAWS_USED, "The draw has run out");
        TEXTS.put(ONE_YUAN_ONCE, "The amount of 1 RMB can only be withdrawn once");
        TEXTS.put(BOUND_ELSEWHERE, "This account has been bound to another account.");
        TEXTS.put(BOX_NOT_READY, "Less than 4 hours");
        TEXTS.put(INVITE_BOUND, "You have already bound the invitation code.");
        TEXTS.put(SHARE_FIRST, "Share before you can exchange");
        TEXTS.put(WEEK_FIRST, "You need to login for 7 days~");
        TEXTS.put(SIGNED, "Please don't sign in again");
        TEXTS.put(SMS_EXPIRED, "SMS verification has expired");
        TEXTS.put(NO_USER, "User does not exist");
    }

    private Codes() {
    }

    public static String text(int code) {
        String text = TEXTS.get(code);
        return text == null ? "Error " + code : text;
    }
}
