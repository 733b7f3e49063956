/*
 * Provides a custom Dialog along with a Builder that collects text, button labels, listeners and
 * flags. create inflates lx_dialog into a new LXDialog, looks up its views and applies each
 * setting. Fields left at null, false or 0 fall back to the layout's defaults. Each button runs
 * its listener and then dismisses the dialog only when cancelable is true. In create, that flag
 * decides only whether the buttons and the exit button close the dialog. dismiss notifies a
 * DismissListener before the window is removed.
 */
package basic.common.widget.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import basic.common.util.StringUtils;
import basic.common.widget.image.CircularImage;
import basic.common.widget.image.CusBgColorEditText;

import com.lanterel.hifun.R;

/**
 * 对话框
 */

public class LXDialog extends Dialog {
    private EditText editText;
    private DismissListener dismissListener;

    public LXDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void dismiss() {
        // The listener runs on every call, before super.dismiss() removes the window.
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
        super.dismiss();
    }

    public interface DismissListener {
        void onDismiss();
    }

    private void setEditText(EditText editText) {
        // Called at the end of create, so the dialog keeps the edit text the builder found in its
        // layout.
        this.editText = editText;
    }

    public static class Builder {

        public interface ButtonClickListener {
            void onClick3(DialogInterface dialog, View which);
        }

        private Context context;
        private String message;
        private String message2;
        private String title;
        private String positiveText;
        private String negativeText;
        private ButtonClickListener positiveListener;
        private ButtonClickListener negativeListener;
        private ViewGroup customViewContainer;
        private RelativeLayout customView;
        private boolean editTextVisible;
        /**
         * Defaults to true, so the buttons close the dialog unless this is turned off.
         */
        private boolean cancelable = true;
        /**
         * For these four ints, 0 means keep the layout's value. Any other value is used as a color
         * resource id.
         */
        private int messageColor;
        private int messageGravity;
        private int positiveTextColor;
        private int negativeTextColor;
        /**
         * setNegativeButton resets this to false, so call order matters: setHideCancel(true)
         * followed by setNegativeButton shows the cancel button again.
         */
        private boolean hideCancel;
        /**
         * Shown only when above 0; circularIcon picks the circular view over the plain image view.
         */
        private int iconResource;
        private boolean circularIcon;
        private boolean exitVisible;

        /**
         * 初始化变量定义
         */
        private Button positiveButton;
        private Button negativeButton;
        private TextView titleView;
        private TextView messageView;
        private TextView message2View;
        private ImageButton exitButton;
        private ImageView iconView;
        private CircularImage circularImage;
        private CusBgColorEditText editText;
        private View middleView;
        private View divider;

        /**
         * Constructor using a context for this builder.
         */
        public Builder(Context context) {
            this.context = context;
        }

        public Builder setHideCancel(boolean hideCancel) {
            this.hideCancel = hideCancel;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String positiveText, ButtonClickListener listener) {
            this.positiveText = positiveText;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeText, ButtonClickListener listener) {
            this.negativeText = negativeText;
            this.negativeListener = listener;
            // Supplying a negative button implies it should be visible.
            this.hideCancel = false;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public LXDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final LXDialog dialog = new LXDialog(context, R.style.transparentFrameWindowStyle);
            View layout = inflater.inflate(R.layout.lx_dialog, null);

            // Requested before addContentView, because a window feature cannot be requested once
            // content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            bindViews(layout);

            /**
             * 数据相关设置
             */
            // set the title
            if (StringUtils.isNotEmpty(title)) {
                titleView.setText(title);
                titleView.setVisibility(View.VISIBLE);
                titleView.getPaint().setFakeBoldText(true);
            } else {
                titleView.setVisibility(View.GONE);
            }

            // set the message
            if (message != null) {
                messageView.setText(message);
                messageView.setVisibility(View.VISIBLE);

                // Without a title the message becomes the headline, in black, 17 sp and bold. With
                // a title it is grey, 15 sp and plain.
                if (StringUtils.isEmpty(title)) {
                    messageView.setTextColor(context.getResources().getColor(R.color.black));
                    messageView.setTextSize(17);
                    messageView.getPaint().setFakeBoldText(true);
                } else {
                    messageView.setTextColor(context.getResources().getColor(R.color.public_txt_color_555555));
                    messageView.setTextSize(15);
                    messageView.getPaint().setFakeBoldText(false);
                }
            } else {
                messageView.setVisibility(View.GONE);
            }

            //设置其他message2, 主要为了加多一个label，非主要说明，没有的所时候gone掉
            if (StringUtils.isNotEmpty(message2)) {
                message2View.setText(message);
                message2View.setVisibility(View.VISIBLE);
            } else {
                message2View.setVisibility(View.GONE);
            }

            // Applied after the title-based styling, so a set messageColor always wins.
            if (messageColor != 0) {
                messageView.setTextColor(context.getResources().getColor(messageColor));
            }

            if (messageGravity != 0) {
                messageView.setGravity(messageGravity);
            }

            // set the custom view
            if (customView != null) {
                // A view can have only one parent, so it is detached from any earlier container
                // first. Otherwise addView would throw.
                if (customView.getParent() != null) {
                    ViewGroup p = (ViewGroup) customView.getParent();
                    p.removeView(customView);
                }

                customViewContainer.setVisibility(View.VISIBLE);
                customViewContainer.addView(customView);

            }

            editText.setVisibility(editTextVisible ? View.VISIBLE : View.GONE);

            negativeButton.setVisibility(hideCancel ? View.GONE : View.VISIBLE);
            middleView.setVisibility(hideCancel ? View.GONE : View.GONE);
            exitButton.setVisibility(exitVisible ? View.VISIBLE : View.GONE);

            //头像
            if (circularIcon && iconResource > 0) {
                iconView.setVisibility(View.GONE);
                circularImage.setVisibility(View.VISIBLE);
                circularImage.setBackground(context.getResources().getDrawable(iconResource));
            } else if (!circularIcon && iconResource > 0) {
                iconView.setVisibility(View.VISIBLE);
                circularImage.setVisibility(View.GONE);
                iconView.setBackgroundResource(iconResource);
            } else {
                iconView.setVisibility(View.GONE);
                circularImage.setVisibility(View.GONE);
            }

            // A null label falls back to R.string.ok, and the negative button likewise falls back
            // to R.string.cancel.
            positiveButton.setText(positiveText != null ? positiveText : context.getString(R.string.ok));
            if (positiveTextColor != 0) {
                positiveButton.setTextColor(context.getResources().getColor(positiveTextColor));
            }
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (positiveListener != null) {
                        positiveListener.onClick3(dialog, v);
                    }
                    // The listener runs first. With cancelable false the dialog stays open, and
                    // the listener must dismiss it itself.
                    if (cancelable) {
                        dialog.dismiss();
                    }
                }
            });

            negativeButton.setText(negativeText != null ? negativeText : context.getString(R.string.cancel));
            if (negativeTextColor != 0) {
                negativeButton.setTextColor(context.getResources().getColor(negativeTextColor));
            }
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (negativeListener != null) {
                        negativeListener.onClick3(dialog, v);
                    }
                    if (cancelable) {
                        dialog.dismiss();
                    }
                }
            });

            exitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The exit button has no listener of its own; it only closes the dialog when
                    // cancelable is true.
                    if (cancelable) {
                        dialog.dismiss();
                    }
                }
            });

            dialog.setEditText(editText);
            return dialog;
        }

        private void bindViews(View layout) {
            positiveButton = (Button) layout.findViewById(R.id.btn_dialog_ok);
            negativeButton = (Button) layout.findViewById(R.id.btn_dialog_cancel);
            titleView = (TextView) layout.findViewById(R.id.tv_dialog_title);
            messageView = (TextView) layout.findViewById(R.id.tv_dialog_msg);
            message2View = (TextView) layout.findViewById(R.id.tv_dialog_msg2);
            exitButton = (ImageButton) layout.findViewById(R.id.ibtn_exit);
            iconView = (ImageView) layout.findViewById(R.id.img);
            circularImage = (CircularImage) layout.findViewById(R.id.circularImage);
            editText = (CusBgColorEditText) layout.findViewById(R.id.edittext);
            customViewContainer = (ViewGroup) layout.findViewById(R.id.cus_view_container);
            divider = (View) layout.findViewById(R.id.divider_view);
            // The divider is always hidden, whatever the other settings are.
            divider.setVisibility(View.GONE);
            middleView = (View) layout.findViewById(R.id.iv_middle_view);
        }
    }
}
