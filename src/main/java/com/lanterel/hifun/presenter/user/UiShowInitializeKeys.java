/*
 * Holds named key constants; shop is the only key defined here.
 */
package com.lanterel.hifun.presenter.user;

public class UiShowInitializeKeys {
    public final static String shop= "shop";

    private final String TAG = UiShowInitializeKeys.class.getSimpleName();



    public UiShowInitializeKeys() {
    }
}
