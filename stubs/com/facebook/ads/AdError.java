/*
 * Stand-in for Facebook Audience Network's AdError (com.facebook.ads), which can't run here. The
 * stand-in ads always load, so none is ever handed to a listener; the app's listeners read it.
 */
package com.facebook.ads;

public class AdError {

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
