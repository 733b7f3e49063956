/*
 * Collects one line of text and only checks that it is non-blank after trimming. Blank input shows
 * a toast and keeps the dialog open. Anything else closes the dialog and passes the trimmed text
 * to the optional listener, with no format check.
 */
package basic.common.widget.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import basic.common.log.Logger;
import basic.common.util.StringUtils;

import com.lanterel.hifun.R;

/**
 * 输入账号弹窗: asks for the PayPal address a store exchange is paid to. An empty address is
 * refused and the dialog stays open; otherwise it closes and hands the trimmed address on.
 */
public class CusEnterEmailDialog extends Dialog {

    private Context context;
    private EditText emailEdit;
    private OnEmailEnteredListener emailEnteredListener;

    public interface OnEmailEnteredListener {
        void onEmailEntered(String email);
    }

    public CusEnterEmailDialog(Context context) {
        super(context, R.style.transparentFrameWindowStyle);
        this.context = context;
        initView();
    }

    private void initView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.cus_enter_email_dialog);
        emailEdit = (EditText) findViewById(R.id.et_email);
        findViewById(R.id.tv_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming first means input of only spaces, such as "   ", becomes empty and is
                // refused like no input at all.
                String email = emailEdit.getText().toString().trim();
                if (StringUtils.isEmpty(email)) {
                    Logger.showToast(context, context.getString(R.string.store_paypal_empty));
                    // Returning here skips dismiss, so the dialog stays up and the user can
                    // correct the entry.
                    return;
                }
                dismiss();
                if (emailEnteredListener != null) {
                    emailEnteredListener.onEmailEntered(email);
                }
            }
        });
    }

    public void setOnEmailEnteredListener(OnEmailEnteredListener emailEnteredListener) {
        this.emailEnteredListener = emailEnteredListener;
    }
}
