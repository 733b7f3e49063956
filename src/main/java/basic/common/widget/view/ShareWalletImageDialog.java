package basic.common.widget.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lanterel.hifun.R;

/**
 * 分享收入图片弹窗: a bottom sheet that asks where the wallet's income picture goes. The listener
 * gets 1 for Facebook, 2 for WhatsApp and 3 for the system share of the saved picture; the
 * dialog closes on any of them.
 */
public class ShareWalletImageDialog extends Dialog {

    private ShareDialogListener shareListener;

    public interface ShareDialogListener {
        void onShareSelected(int shareTo);
    }

    public ShareWalletImageDialog(Context context) {
        super(context, R.style.transparentFrameWindowStyle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.cus_share_wallet_image_dialog);
        setCanceledOnTouchOutside(true);
        // These numbers are what the listener receives; callers switch on them, so keep them
        // unchanged.
        bindOption(R.id.tv_facebook, 1);
        bindOption(R.id.tv_whatsapp, 2);
        bindOption(R.id.tv_more, 3);
    }

    private void bindOption(int viewId, final int shareTo) {
        findViewById(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the listener runs, so the listener can start the share
                // screen.
                dismiss();
                if (shareListener != null) {
                    shareListener.onShareSelected(shareTo);
                }
            }
        });
    }

    public void setShareListener(ShareDialogListener shareListener) {
        this.shareListener = shareListener;
    }

    /**
     * Shows the dialog along the bottom of the screen, as wide as the screen.
     */
    public void showDialog() {
        Window window = getWindow();
        // Gravity is set before show, so the dialog first appears at the bottom.
        window.setGravity(Gravity.BOTTOM);
        show();
        // Width and height are set after show, which is when the window has its own layout. The
        // dialog then spans the screen and fits its content's height.
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }
}
