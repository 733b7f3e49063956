package basic.common.TIM.model;

import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMMessage;

/**
 * Makes the chat message of an IM message, by its elements: any custom element makes a custom
 * message (a game card is sent as an empty text followed by its custom element); otherwise the
 * first element decides: text or face, image, voice, file. Null for a message with no element
 * or of another kind.
 */
public class MessageParser {

    public static ChatMessage parse(TIMMessage message) {
        // A message with no element has no kind, so the callers get null.
        if (message.getElementCount() == 0) {
            return null;
        }
        // Custom is looked for in every element before the first one decides, since a game card
        // starts with an empty text and would otherwise become a text.
        for (int i = 0; i < message.getElementCount(); i++) {
            if (message.getElement(i).getType() == TIMElemType.Custom) {
                return new CustomMessage(message);
            }
        }
        switch (message.getElement(0).getType()) {
            case Text:
            case Face:
                return new TextMessage(message);
            case Image:
                return new ImageMessage(message);
            case Sound:
                return new VoiceMessage(message);
            case File:
                return new FileMessage(message);
            default:
                return null;
        }
    }
}
