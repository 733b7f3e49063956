/*
 * Shows a small message screen with a title, a message and a single OK button that closes it. The
 * text comes from the intent's "msg" and "strTitle" extras, and an empty or missing title falls
 * back to the info string.
 */
package basic.common.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import basic.common.util.StringUtils;
import basic.common.widget.activity.AbsBaseFragmentActivity;

import com.lanterel.hifun.R;

public class LoginMsgDialogAct extends AbsBaseFragmentActivity {
    private String message = "";
    private String title = "";

    @Override
    protected void initContent(View rootView) {
        launchStartActivityIfNeeded();
    }

    @Override
    protected void onReceiveExtras(Bundle extras) {
        // Reads the activity's own intent rather than the extras bundle passed in.
        Intent intent = getIntent();
        message = intent.getStringExtra("msg");
        title = intent.getStringExtra("strTitle");
        if (StringUtils.isEmpty(title))
            title = getString(R.string.info);
    }

    /**
     * Copies title and message into the views, so both must already hold their values when this
     * runs.
     */
    public void launchStartActivityIfNeeded() {
        TextView titleView = (TextView) getView(R.id.alertTitle);
        TextView messageView = (TextView) getView(R.id.message);
        messageView.setVisibility(View.VISIBLE);
        Button bt_ok = (Button) getView(R.id.button1);
        bt_ok.setText(R.string.ok);
        Button bt_cancel = (Button) getView(R.id.button2);
        bt_cancel.setText(R.string.cancel);
        // The cancel button is made visible and then hidden, so only OK shows, although cancel
        // still gets a click handler below.
        bt_cancel.setVisibility(View.VISIBLE);
        bt_cancel.setVisibility(View.GONE);
        bt_ok.setBackgroundResource(R.drawable.selector_lx_dialog_single);
        titleView.setText(title);
        messageView.setText(message);
        bt_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bt_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_login_msg;
    }

}
