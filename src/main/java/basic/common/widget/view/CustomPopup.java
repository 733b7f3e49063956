package basic.common.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A pop-up window around a given view, built with its Builder and closed with onDismiss.
 */
public class CustomPopup extends PopupWindow {

    /**
     * Private, so a pop-up is made only through the Builder.
     */
    private CustomPopup(Context context) {
        super(context);
    }

    /**
     * The parent only supplies the window to show in; x and y are offsets from the given gravity.
     */
    public void show(View parent, int gravity, int x, int y) {
        showAtLocation(parent, gravity, x, y);
    }

    /**
     * Closes the pop-up.
     */
    public void onDismiss() {
        dismiss();
    }

    /**
     * setCancelable and setFocusable write the same flag, as do setCanceledOnTouchOutside and
     * setOutsideTouchable. The last call wins.
     */
    public static class Builder {
        private final Context context;
        private View view;
        private boolean focusable;
        private boolean outsideTouchable;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * It must be set before build: it becomes the pop-up's content.
         */
        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        /**
         * A cancelable pop-up takes the focus, so the back key closes it.
         */
        public Builder setCancelable(boolean cancelable) {
            this.focusable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            this.outsideTouchable = cancel;
            return this;
        }

        public Builder setFocusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        public Builder setOutsideTouchable(boolean touchable) {
            this.outsideTouchable = touchable;
            return this;
        }

        /**
         * Each call makes a new pop-up, so one Builder can make several. The pop-up is as big as
         * its content.
         */
        public CustomPopup build() {
            CustomPopup popup = new CustomPopup(context);
            popup.setContentView(view);
            popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setFocusable(focusable);
            popup.setOutsideTouchable(outsideTouchable);
            // The content view draws its own background; a background must be set for the back
            // key and outside touches to reach the pop-up.
            popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            return popup;
        }

        /**
         * Same as build.
         */
        public CustomPopup create() {
            return build();
        }
    }
}
