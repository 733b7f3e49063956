/*
 * Stand-in for the QQ Open SDK's UiError (com.tencent.tauth), which can't run here (see Tencent):
 * why a request failed.
 */
package com.tencent.tauth;

public class UiError {

    public int errorCode;
    public String errorMessage;

    public UiError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
