/*
 * Joins the parts of an incoming SMS and passes the first standalone run of 4 to 8 digits to the
 * callback given at construction.
 */
package basic.common.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SMSReceiver extends BroadcastReceiver {
    private SmsCallback listener;
    private Context context;

    public SMSReceiver(Context context,SmsCallback callback)
    {
        super();
        this.context = context;
        this.listener = callback;
    }

    public static interface SmsCallback
    {
        /**
         * A text arrived that holds a verification code (its first run of 4 to 8 digits).
         */
        void onAuthCodeReceived(String authCode);
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        StringBuilder body = new StringBuilder();
        // A long text can arrive split into several messages; their bodies are joined in order,
        // and null parts are skipped.
        for (SmsMessage message : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
            if (message != null) {
                body.append(message.getMessageBody());
            }
        }
        // The lookarounds reject digits inside a longer run: in 'order 1234567890, code 4821' the
        // ten-digit run gives no match and 4821 is found.
        Matcher matcher = Pattern.compile("(?<!\\d)\\d{4,8}(?!\\d)").matcher(body);
        // The text is ignored when it has no match or there is no listener.
        if (matcher.find() && listener != null) {
            listener.onAuthCodeReceived(matcher.group());
        }
    }


}
