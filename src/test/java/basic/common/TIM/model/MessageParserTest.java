/*
 * Builds TIM messages by hand, runs them through MessageParser.parse and checks which ChatMessage
 * subclass and summary each one yields. The message helper adds elements in argument order, custom
 * wraps a string's bytes as a custom element's data, and assertSummary checks the exact class and
 * summary together. The first test covers the plain element kinds and a message with no elements.
 * The second covers the custom kinds, which parse tells apart only by the custom payload: Gson
 * JSON of a game, a ##-separated withdraw record, a typing message that CustomMessage encodes
 * itself, and data of no known form.
 */
package basic.common.TIM.model;

import com.google.gson.Gson;
import com.lanterel.hifun.model.game.RecommendGame;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMFaceElem;
import com.tencent.imsdk.TIMFileElem;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.imsdk.TIMTextElem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * An IM message becomes the chat message of its kind, with the summary the conversation list
 * shows; a custom element's data tells the custom kinds apart.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageParserTest {

    @Test
    public void eachKindOfElementMakesItsMessage() {
        TIMTextElem text = new TIMTextElem();
        text.setText("hello ");
        TIMFaceElem face = new TIMFaceElem();
        face.setIndex(0);
        // parse reads the whole element list, so text plus face gives one TextMessage. Its summary
        // joins the text, trailing space kept, with the bracketed label of face index 0.
        ChatMessage textAndFace = MessageParser.parse(message(text, face));
        assertTrue(textAndFace instanceof TextMessage);
        assertEquals("hello [微笑]", textAndFace.getSummary());

        TIMImageElem image = new TIMImageElem();
        image.setPath("/sdcard/a.png");
        assertSummary(ImageMessage.class, "[Picture]", MessageParser.parse(message(image)));
        TIMSoundElem sound = new TIMSoundElem();
        sound.setDuration(3);
        assertSummary(VoiceMessage.class, "[Voice]", MessageParser.parse(message(sound)));
        TIMFileElem file = new TIMFileElem();
        file.setFileName("a.txt");
        assertSummary(FileMessage.class, "[File]", MessageParser.parse(message(file)));
        // A message with no elements parses to null, not to an empty message, so callers of parse
        // must handle null.
        assertNull(MessageParser.parse(new TIMMessage()));
    }

    @Test
    public void theCustomDataTellsTheCustomKinds() {
        RecommendGame game = new RecommendGame();
        game.setName("Tetris");
        game.setPlay_url("http://localhost/tetris");
        // The chat sends a game as an empty text followed by its custom element.
        TIMTextElem empty = new TIMTextElem();
        empty.setText("");
        // The leading empty text element does not make this a TextMessage. The custom element's
        // JSON, a RecommendGame with name and play_url, decides the result, which is a GAME card.
        CustomMessage gameCard = (CustomMessage) MessageParser.parse(message(empty, custom(new Gson().toJson(game))));
        assertEquals(CustomMessage.Type.GAME, gameCard.getType());
        assertEquals("[Game]", gameCard.getSummary());

        // Only the form of the payload is checked here: a ##-separated record that starts with
        // withdraw is typed WITHDRAW_NOTICE, and none of its field values are asserted.
        CustomMessage notice = (CustomMessage) MessageParser.parse(message(custom("withdraw##12.5##1##1700000000##1700003600##WX-1##0##wechat##1")));
        assertEquals(CustomMessage.Type.WITHDRAW_NOTICE, notice.getType());
        assertEquals("[Withdrawal notice]", notice.getSummary());

        // This is a round trip: whatever bytes CustomMessage writes for TYPING, parse has to read
        // them back as TYPING.
        TIMMessage typing = new CustomMessage(CustomMessage.Type.TYPING, "").getMessage();
        assertEquals(CustomMessage.Type.TYPING, ((CustomMessage) MessageParser.parse(typing)).getType());
        // Custom data of no known form still yields a CustomMessage, typed INVALID, rather than
        // null, so the cast does not fail.
        assertEquals(CustomMessage.Type.INVALID, ((CustomMessage) MessageParser.parse(message(custom("not the app's")))).getType());
    }

    /**
     * This compares getClass exactly, so a subclass fails here, unlike the instanceof check used
     * for the text case.
     */
    private static void assertSummary(Class<?> kind, String summary, ChatMessage message) {
        assertEquals(kind, message.getClass());
        assertEquals(summary, message.getSummary());
    }

    /**
     * getBytes() with no argument uses the platform default charset; the payloads here are ASCII,
     * so any common default gives the same bytes.
     */
    private static TIMCustomElem custom(String data) {
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(data.getBytes());
        return elem;
    }

    /**
     * Order matters to the game case, which depends on the empty text element coming before its
     * custom element.
     */
    private static TIMMessage message(TIMElem... elems) {
        TIMMessage message = new TIMMessage();
        for (TIMElem elem : elems) {
            message.addElement(elem);
        }
        return message;
    }
}
