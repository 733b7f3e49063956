/*
 * Stand-in for Google Play services' ApiException (com.google.android.gms.common.api), which
 * can't run here: a failed call and its status code.
 */
package com.google.android.gms.common.api;

public class ApiException extends Exception {

    private final int statusCode;

    public ApiException(int statusCode) {
        super(statusCode + "");
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
