package basic.common.TIM.model;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import basic.common.log.Logger;
import basic.common.util.GameUtil;
import basic.common.widget.application.LXApplication;

import com.lanterel.hifun.R;
import com.lanterel.hifun.api.Navigator;
import com.lanterel.hifun.model.game.RecommendGame;
import com.lanterel.hifun.model.message.CustomMessageWithdrawNotication;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;

/**
 * A message of app-defined data (a custom element), by what its data holds:
 * <ul>
 * <li>TYPING: {"userAction":14}, the 'typing' notice a one-to-one chat sends while the user types
 * (sent online only, never listed);</li>
 * <li>GAME: a shared game, the JSON of a RecommendGame; its card opens the game;</li>
 * <li>WITHDRAW_NOTICE: a withdrawal result, the "##"-separated text CustomMessageWithdrawNotication
 * reads; its card opens the notice's details;</li>
 * <li>INVALID: anything else.</li>
 * </ul>
 */
public class CustomMessage extends ChatMessage {

    private static final String TAG = "CustomMessage";
    private static final int ACTION_TYPING = 14;
    /**
     * The game source GameUtil.openGame reports for a game opened from a chat.
     */
    private static final int GAME_SOURCE_IM = 6;

    public enum Type {
        TYPING,
        GAME,
        WITHDRAW_NOTICE,
        INVALID
    }

    private Type type = Type.INVALID;
    private RecommendGame game;
    private CustomMessageWithdrawNotication withdrawNotication;

    public CustomMessage(TIMMessage message) {
        this.message = message;
        // Only the first custom element decides the type. Without one the message stays INVALID.
        for (int i = 0; i < message.getElementCount(); i++) {
            if (message.getElement(i).getType() == TIMElemType.Custom) {
                parse(((TIMCustomElem) message.getElement(i)).getData());
                break;
            }
        }
    }

    /**
     * A new message of the type (only TYPING is made by the app); desc is the element's
     * description.
     */
    public CustomMessage(Type type, String desc) {
        message = new TIMMessage();
        String data = "";
        if (type == Type.TYPING) {
            try {
                data = new JSONObject().put("userAction", ACTION_TYPING).toString();
            } catch (JSONException e) {
                Logger.error(TAG, "typing data: " + e);
            }
        }
        TIMCustomElem elem = new TIMCustomElem();
        // UTF-8, the same charset parse reads the data with.
        elem.setData(data.getBytes(Charset.forName("UTF-8")));
        elem.setDesc(desc);
        message.addElement(elem);
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    private void parse(byte[] data) {
        if (data == null) {
            return;
        }
        String text = new String(data, Charset.forName("UTF-8"));
        // Checked before JSON, so any data containing "##", even JSON, is taken as a withdrawal
        // notice.
        if (text.contains("##")) {
            type = Type.WITHDRAW_NOTICE;
            withdrawNotication = new CustomMessageWithdrawNotication(text);
            return;
        }
        try {
            JSONObject json = new JSONObject(text);
            // optInt gives 0 when the key is missing, so only userAction 14 is typing.
            if (json.optInt("userAction") == ACTION_TYPING) {
                type = Type.TYPING;
            } else if (json.has("play_url")) {
                type = Type.GAME;
                game = new RecommendGame(json);
            }
        } catch (JSONException e) {
            // Text that is not JSON stays INVALID.
            Logger.error(TAG, "not a custom message of the app: " + text);
        }
    }

    @Override
    public String getSummary() {
        switch (type) {
            case GAME:
                return LXApplication.getInstance().getString(R.string.summary_game);
            case WITHDRAW_NOTICE:
                return LXApplication.getInstance().getString(R.string.summary_withdraw);
            // TYPING and INVALID have no summary.
            default:
                return "";
        }
    }

    @Override
    protected void showContent(RelativeLayout bubble, final Context context) {
        TextView textView = new TextView(context);
        textView.setTextSize(16);
        // White text on own messages, black on others.
        textView.setTextColor(context.getResources().getColor(isSelf() ? R.color.white : R.color.black));
        bubble.addView(textView);
        // TYPING and INVALID leave an empty text with no tap action.
        if (type == Type.GAME) {
            textView.setText(getSummary() + " " + game.getName());
            bubble.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GameUtil.openGame(context, game, GAME_SOURCE_IM);
                }
            });
        } else if (type == Type.WITHDRAW_NOTICE) {
            textView.setText(getSummary());
            bubble.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Navigator.startWithdrawNotificationDetails(context, withdrawNotication);
                }
            });
        }
    }
}
