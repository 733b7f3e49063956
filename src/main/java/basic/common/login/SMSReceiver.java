package basic.common.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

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
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
    }


}
