/*
 * Shows a fixed layout whose single button closes the dialog and then calls an optional listener.
 */
package basic.common.widget.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.lanterel.hifun.R;

/**
 * 兑换成功弹窗: tells the user a store exchange went through; the button closes it and tells the
 * listener.
 */
public class CusCongratulationsDialog extends Dialog {

    private CongratulationsListener listener;

    public interface CongratulationsListener {
        void onConfirm();
    }

    public CusCongratulationsDialog(Context context) {
        super(context, R.style.transparentFrameWindowStyle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.cus_congratulations_dialog);
        findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal comes before the callback and happens whether or not a listener is
                // set, so the listener never has to close this dialog.
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
    }

    public void setListener(CongratulationsListener listener) {
        this.listener = listener;
    }
}
