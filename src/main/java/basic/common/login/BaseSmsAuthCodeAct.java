/*
 * Base screen for SMS verification flows: it checks the phone and code fields, requests a code,
 * runs a one-second resend countdown and fills the code field from an incoming SMS. Subclasses
 * supply the network calls and the button states through the abstract methods. requestAuthCode
 * resets the countdown and sends the request; a subclass calls startCountdown on success, and the
 * runnable and handler then tick until stopCountdown restores the send button. initData registers
 * the SMS receiver and onDestroyed unregisters it.
 */
package basic.common.login;

import android.annotation.SuppressLint;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Telephony;
import android.widget.EditText;

import basic.common.http.HTTPException;
import basic.common.http.HttpCallback2;
import basic.common.log.Logger;
import basic.common.util.StringUtils;
import basic.common.widget.activity.AbsBaseFragmentActivity;

import com.lanterel.hifun.R;

public abstract class BaseSmsAuthCodeAct extends AbsBaseFragmentActivity {
    /**
     * Each run posts message 101000 to the handler, which decides whether to schedule the next
     * run.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            BaseSmsAuthCodeAct.this.countdownHandler.sendEmptyMessage(101000);
        }
    };
    private SMSReceiver smsReceiver;
    public boolean submitting = false;
    public int countdownTotal = 60;
    /**
     * Starts equal to countdownTotal at construction; resetCountdown restores it before each new
     * request.
     */
    private int countdownRemaining = this.countdownTotal;
    // Counts down one step per message until the send button is restored
    @SuppressLint({"HandlerLeak"})
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Once the activity is finishing, the message is dropped and no further tick is
            // posted, which ends the chain.
            if (BaseSmsAuthCodeAct.this.isFinishing()) {
                return;
            }
            if (msg.what == 101000) {
                // Decrements before showing. With a total of 60, the first tick shows 59 and the
                // sixtieth shows 0; the next tick reaches -1 and calls stopCountdown.
                BaseSmsAuthCodeAct.this.countdownRemaining--;
                if (BaseSmsAuthCodeAct.this.countdownRemaining >= 0) {
                    BaseSmsAuthCodeAct.this.tickCountdown();
                } else {
                    BaseSmsAuthCodeAct.this.stopCountdown();
                }
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onFirstShow(boolean isFirst) {
    }

    @Override
    protected void onReceiveExtras(Bundle savedInstanceState) {
    }

    @Override
    public void initData() {
        // The callback looks up the field by id only when a code arrives, and skips filling it if
        // the screen has no such view.
        this.smsReceiver = new SMSReceiver(this.activity, new SMSReceiver.SmsCallback() {
            @Override
            public void onAuthCodeReceived(String authCode) {
                // Every screen of this kind holds its code field under this id.
                LoginEditLayout authCodeLayout = getView(R.id.cv_single_authcode);
                if (authCodeLayout != null) {
                    authCodeLayout.getEditText().setText(authCode);
                }
            }
        });
        registerReceiver(this.smsReceiver, new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION));
    }

    @Override
    public void onDestroyed() {
        unregisterReceiver(this.smsReceiver);
    }

    public void stopCountdown() {
        // Removing the pending runnable stops the tick chain; the handler stays usable for a later
        // startCountdown.
        this.countdownHandler.removeCallbacks(this.countdownRunnable);
        showSendButton();
    }

    private void tickCountdown() {
        showCountdown(this.countdownRemaining);
        // Reposts the runnable, so each shown value lasts about one second.
        this.countdownHandler.postDelayed(this.countdownRunnable, 1000L);
    }

    private void resetCountdown() {
        showRequesting();
        this.countdownRemaining = this.countdownTotal;
    }

    /**
     * Returns false for null, empty or invalid input. Empty and invalid input also move focus back
     * to the field so the user can correct it.
     */
    public boolean verifyMobile(EditText editText) {
        if (editText == null) {
            Logger.log("login", "BaseSmsAuthCodeAct verifiMobile editText is null");
            return false;
        }
        String mobile = editText.getText().toString();
        if (StringUtils.isEmpty(mobile)) {
            Logger.toast(this.activity, "请输入手机号");
            editText.requestFocus();
            return false;
        } else if (!LoginApi.isValidMobile(mobile)) {
            showToast(R.string.moible_noncompliant);
            editText.requestFocus();
            return false;
        } else {
            return true;
        }
    }

    public boolean verifyAuthCode(EditText editText) {
        if (editText == null) {
            Logger.log("login", "BaseSmsAuthCodeAct verifiAuthCode editText is null");
            return false;
        } else if (StringUtils.isEmpty(editText.getText().toString())) {
            Logger.toast(this.activity, "验证码不能为空");
            editText.requestFocus();
            return false;
        } else {
            return true;
        }
    }

    public void requestAuthCode(EditText editText) {
        if (verifyMobile(editText)) {
            // submitting is raised here; subclasses lower it when verification is rejected.
            this.submitting = true;
            showWaitDialogDefault();
            // Resetting before the request means a resend restarts from the full total.
            // showRequesting lets the subclass show a pending state meanwhile.
            resetCountdown();
            sendAuthCodeRequest(new HttpCallback2() {
                @Override
                public void onComplete(Object tag, String result) {
                    // The wait dialog is left for the subclass to dismiss inside onAuthCodeSent.
                    BaseSmsAuthCodeAct.this.onAuthCodeSent(result);
                }

                @Override
                public void onError(Object tag, HTTPException e) {
                    BaseSmsAuthCodeAct.this.dismissDialog();
                    Logger.toastNetError(BaseSmsAuthCodeAct.this.activity);
                    // A network failure restores the send button so the user can retry at once.
                    BaseSmsAuthCodeAct.this.stopCountdown();
                }
            });
        }
    }

    public void verifyAndSubmit(EditText mobile, EditText code) {
        // Stops at the first failing check, so an invalid mobile leaves the code field unchecked.
        if (!verifyMobile(mobile) || !verifyAuthCode(code)) {
            return;
        }
        showWaitDialogDefault();
        submitVerification(new HttpCallback2() {
            @Override
            public void onComplete(Object tag, String result) {
                // Any server response, accepted or rejected, ends the countdown before the
                // subclass parses it. On a network error the countdown keeps running.
                BaseSmsAuthCodeAct.this.stopCountdown();
                BaseSmsAuthCodeAct.this.onVerifySuccess(result);
            }

            @Override
            public void onError(Object tag, HTTPException e) {
                BaseSmsAuthCodeAct.this.dismissDialog();
                Logger.toast(BaseSmsAuthCodeAct.this.activity, BaseSmsAuthCodeAct.this.getString(R.string.net_error));
            }
        });
    }

    public void startCountdown() {
        // Only schedules the first tick; the handler keeps rescheduling until the remaining count
        // drops below zero or stopCountdown runs.
        this.countdownHandler.postDelayed(this.countdownRunnable, 1000L);
    }

    public abstract void showSendButton();

    public abstract void showRequesting();

    public abstract void showCountdown(int remaining);

    public abstract void sendAuthCodeRequest(HttpCallback2 callback2);

    public abstract void submitVerification(HttpCallback2 callback2);

    public abstract void onAuthCodeSent(String result);

    public abstract void onVerifySuccess(String result);
}
