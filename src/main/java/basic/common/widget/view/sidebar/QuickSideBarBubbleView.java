/*
 * Floating indicator shown beside a side bar. It is inflated from a layout holding a text view and
 * an image view, and showText and showImage switch which of the two is visible.
 */
package basic.common.widget.view.sidebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanterel.hifun.R;

public class QuickSideBarBubbleView extends RelativeLayout {

    private TextView textView;
    private ImageView imageView;

    public QuickSideBarBubbleView(Context context) {
        super(context);
        initView();
    }

    public QuickSideBarBubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public QuickSideBarBubbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_quick_side_bar_bubble, this);
        textView = (TextView) findViewById(R.id.text);
        imageView = (ImageView) findViewById(R.id.img);
    }

    public void setOffsetY(float y) {
        // Centres the bubble on y: a 100px-tall bubble at y = 300 is translated to 250. It uses
        // the current height, so the result is only right after layout.
        setTranslationY(-getHeight() / 2f + y);
    }

    public void showText(String text) {
        textView.setVisibility(VISIBLE);
        textView.setText(text);
        imageView.setVisibility(GONE);
    }

    public void showImage() {
        imageView.setVisibility(VISIBLE);
        textView.setVisibility(GONE);
    }

}
