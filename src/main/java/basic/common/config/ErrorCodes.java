package basic.common.config;

/**
 * Server result codes that need more than a message.
 */
public class ErrorCodes {

    /**
     * "Please login first": the token names no session.
     */
    private static final int LOGIN_FIRST = 5001;

    /**
     * Codes after which the screens log out and show the login screen.
     */
    public static boolean isSpecialCode(int code) {
        // Only 5001 counts. Any other code is left to the caller's message handling.
        return code == LOGIN_FIRST;
    }
}
