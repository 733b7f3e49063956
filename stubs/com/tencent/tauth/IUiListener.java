/*
 * Stand-in for the QQ Open SDK's IUiListener (com.tencent.tauth), which can't run here (see
 * Tencent): how a login, a user-info request or a share answers.
 */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
