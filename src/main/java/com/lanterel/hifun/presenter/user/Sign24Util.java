/*
 * Holds per-hour sign-in slots for a 24-hour view and persists one selected slot per account.
 * getMyData builds 24 SignIn24 entries for hours 0 to 23 when the list is empty, each stamped with
 * the hour at build time. The chosen slot is written through AppPaths into a folder named after
 * the account id under the app files directory. Reading it back prefers the file over the
 * in-memory copy.
 */
package com.lanterel.hifun.presenter.user;

import basic.common.model.SignIn24;
import basic.common.util.AppPaths;
import basic.common.widget.application.LXApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Sign24Util {
    private static Sign24Util instantce;
    private final String TAG = Sign24Util.class.getSimpleName();
    private List<SignIn24> myData;
    private SignIn24 clickBoxSignIn24;

    /**
     * File name for the saved slot; changing it means earlier saved files are no longer found by
     * getSignIn24FromFile.
     */
    public static final String LOCAL_SignIn24 = "signin24_1";
    public static final int SIGNIN24_VERSION = 1;

    public static Sign24Util getInstance() {
        if (instantce == null) {
            instantce = new Sign24Util();
        }
        return instantce;
    }

    public Sign24Util() {
        myData = new ArrayList<>();
    }

    public List<SignIn24> getMyData() {
        // Built only while the list is empty, and later calls return the same list. current_hour
        // therefore keeps the hour of the first build: a list built at 09:40 still holds 9 in
        // every entry hours later.
        if (myData == null || myData.size() == 0) {
            Date curDate = new Date();
            // HH formats the hour as 00 to 23 in the default time zone, so parseInt yields 0 to
            // 23.
            String curHour = new SimpleDateFormat("HH").format(curDate);
            for (int hour = 0; hour < 24; hour++) {
                SignIn24 signIn24 = new SignIn24();
                signIn24.setHour(hour);
                signIn24.setCurrent_hour(Integer.parseInt(curHour));
                myData.add(signIn24);
            }
        }
        return myData;
    }

    public void setMyData(List<SignIn24> myData) {
        this.myData = myData;
    }

    public SignIn24 getClickBoxSignIn24() {
        // A saved file wins over memory. If loading returns null, the last value set in memory is
        // returned, which may itself be null.
        SignIn24 temp = this.getSignIn24FromFile();
        if (temp != null) {
            clickBoxSignIn24 = temp;
        }
        return clickBoxSignIn24;
    }

    public void setClickBoxSignIn24(SignIn24 clickBoxSignIn24) {
        this.clickBoxSignIn24 = clickBoxSignIn24;
        // Setting also writes the slot to disk, so it survives a restart for the same account.
        this.saveSignIn24ToFile(clickBoxSignIn24);
    }

    public void saveSignIn24ToFile(SignIn24 signIn24) {
        // The path is the files directory plus the account id plus a slash, so each account keeps
        // its own saved slot.
        String path = LXApplication.getInstance().getFilesDir().getPath() + "/"
                + LXApplication.getInstance().getAccountId() + "/";
        AppPaths.saveObject(path, LOCAL_SignIn24, signIn24);
    }

    public SignIn24 getSignIn24FromFile() {
        String path = LXApplication.getInstance().getFilesDir().getPath() + "/"
                + LXApplication.getInstance().getAccountId() + "/";
        // The loaded object is cast to SignIn24, so the file must hold that type.
        return (SignIn24) AppPaths.loadObject(path + LOCAL_SignIn24);
    }
}
