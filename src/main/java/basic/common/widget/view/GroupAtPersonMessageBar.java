/*
 * Shows a reminder bar inflated from layout_at_person_message_bar and forwards taps to a
 * MessageBarListener. A tap on the bar body and a tap on its close view report separately. Both
 * pass the atPersonMessage field as it stands at tap time, which can be null. The bar starts
 * hidden, so whoever uses it must make it visible.
 */
package basic.common.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanterel.hifun.R;

/**
 * 提醒条
 */
public class GroupAtPersonMessageBar extends RelativeLayout{

    private TextView messageText;
    private View closeView;
    private ImageView iconView;
    private Context context;
    private MessageBarListener listener;
    /**
     * 是否可点击
     */
    private boolean clickable = true;
    public GroupAtPersonMessageBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public GroupAtPersonMessageBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    private AtPersonMessages.AtPersonMessage atPersonMessage;

    private void init(Context context){
        this.context = context;
        // Hidden before the layout is inflated, so the bar never appears until its visibility is
        // changed.
        hide();
        LayoutInflater.from(context).inflate(R.layout.layout_at_person_message_bar, this);
        messageText = (TextView) findViewById(R.id.msg);
        closeView = findViewById(R.id.close);
        iconView = (ImageView) findViewById(R.id.icon);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A body tap needs both a listener and clickable set to true.
                if(listener != null && clickable) {
                    listener.onMessageClick(atPersonMessage);
                }
            }
        });
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the body tap, the close tap ignores the clickable flag and needs only a
                // listener.
                if(listener != null){
                    listener.onCloseClick(atPersonMessage);
                }
            }
        });

    }

    public static interface MessageBarListener{
        public void onMessageClick(AtPersonMessages.AtPersonMessage atPersonMessage);
        public void onCloseClick(AtPersonMessages.AtPersonMessage atPersonMessage);
    }

    /**
     * 点击消息提醒条
     * @param listener
     */
    public void setOnClickMessageBarListener(MessageBarListener listener){
        // The listener is read at tap time, so it can be set or replaced after init.
        this.listener = listener;
    }

    /**
     * 隐藏消息提醒条
     */
    public void hide(){
        this.setVisibility(View.GONE);
    }

}
