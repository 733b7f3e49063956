/*
 * Stand-in for the Facebook SDK's FacebookCallback (com.facebook core), which can't run here: how
 * a login or share stand-in reports its outcome.
 */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
