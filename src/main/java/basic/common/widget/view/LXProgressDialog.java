/*
 * Shows a modal dialog with a progress spinner and a text line from lx_progressdialog. The context
 * must be an Activity, or the cast in the constructor fails. show, dismiss and hide do nothing
 * while that activity is finishing, so calls that arrive as it closes are ignored.
 */
package basic.common.widget.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanterel.hifun.R;

public class LXProgressDialog extends Dialog {

    private TextView dialogText;
    private ImageView resultIcon;
    private ProgressBar progressBar;
    private Activity activity;

    public LXProgressDialog(Context context, final String text) {
        // The shorter constructor makes the dialog cancelable.
        this(context, text, true);
    }

    public LXProgressDialog(Context context, final String text, boolean cancelable) {
        super(context, R.style.dialog);
        this.activity = (Activity) context;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Called before setContentView, because a window feature cannot be requested once content
        // has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View layout = inflater.inflate(R.layout.lx_progressdialog, null);
        this.progressBar = (ProgressBar) layout.findViewById(R.id.progressbar);
        this.resultIcon = (ImageView) layout.findViewById(R.id.result_info);
        this.dialogText = (TextView) layout.findViewById(R.id.dialog_text);
        this.dialogText.setText(text);
        setContentView(layout);
        setCancelable(cancelable);
    }

    @Override
    public void show() {
        // Skipped when the activity is finishing, so a late show on a closing screen is ignored.
        if (activity != null && !activity.isFinishing()) {
            super.show();
        }
    }

    @Override
    public void dismiss() {
        if (activity != null && !activity.isFinishing()) {
            super.dismiss();
        }
    }

    @Override
    public void hide() {
        if (activity != null && !activity.isFinishing()) {
            super.hide();
        }
    }

    public void setMessage(String message) {
        // Changes the text in place, so it can be called while the dialog is showing.
        this.dialogText.setText(message);
    }
}
