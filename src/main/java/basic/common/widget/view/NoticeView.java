/*
 * Turns a ViewFlipper into a text ticker. The constructor fixes the interval and the slide
 * animations. setNoticeList rebuilds the children, one single-line TextView per string. Each
 * child's click reports its index and text to a listener that is read at tap time. Nothing here
 * starts flipping; ViewFlipper's startFlipping or its auto-start setting has to do that.
 */
package basic.common.widget.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lanterel.hifun.R;

import java.util.List;

/**
 * A one-line ticker: shows the notices one after the other, each sliding up out of the view as
 * the next comes in, while flipping. A tap on a notice is reported with its position and text.
 */
public class NoticeView extends ViewFlipper {

    /**
     * Milliseconds each notice stays up before the next one, in the unit setFlipInterval takes.
     */
    private static final int FLIP_INTERVAL = 3000;

    public interface OnNoticeClickListener {
        void onNoticeClick(int position, String notice);
    }

    private OnNoticeClickListener onNoticeClickListener;

    public NoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(FLIP_INTERVAL);
        setInAnimation(context, R.anim.notice_in);
        setOutAnimation(context, R.anim.notice_out);
    }

    /**
     * Replaces the notices shown.
     */
    public void setNoticeList(List<String> notices) {
        // Old children are removed first, so repeated calls replace the notices rather than append
        // to them. An empty list leaves the ticker blank, and a null list throws at size().
        removeAllViews();
        for (int i = 0; i < notices.size(); i++) {
            // Copied into finals so each click handler keeps its own index and text; for example,
            // the third notice always reports position 2.
            final int position = i;
            final String notice = notices.get(i);
            TextView textView = new TextView(getContext());
            textView.setText(notice);
            // A single line cut with an ellipsis at the end, so a long notice never makes the row
            // taller.
            textView.setSingleLine();
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            textView.setTextColor(getResources().getColor(R.color.public_txt_color_555555));
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onNoticeClickListener != null) {
                        onNoticeClickListener.onNoticeClick(position, notice);
                    }
                }
            });
            // Each child fills the flipper, so only one notice is visible at a time.
            addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void setOnNoticeClickListener(OnNoticeClickListener onNoticeClickListener) {
        this.onNoticeClickListener = onNoticeClickListener;
    }
}
