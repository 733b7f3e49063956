package basic.common.TIM.model;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.widget.RelativeLayout;
import android.widget.TextView;

import basic.common.model.FaceObject;
import basic.common.util.FaceConversionUtil;
import basic.common.widget.application.LXApplication;

import com.lanterel.hifun.R;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMFaceElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text with faces. A text face (the picture faces of FaceConversionUtil, e.g. "[微笑]") travels
 * as its name inside the text and shows as its picture; a face element of the IM stands for the
 * text face of its index.
 */
public class TextMessage extends ChatMessage {

    /**
     * A face name is one bracketed run with no bracket inside, e.g. "[微笑]"; in "[[a]" only "[a]"
     * matches.
     */
    private static final Pattern FACE_NAME = Pattern.compile("\\[[^\\[\\]]+\\]");
    /**
     * Built once, on first use, by textFaces. Its key order gives each face its index, which
     * faceName relies on.
     */
    private static LinkedHashMap<String, FaceObject> textFaces;

    public TextMessage(TIMMessage message) {
        this.message = message;
    }

    public TextMessage(CharSequence text) {
        message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text.toString());
        message.addElement(elem);
    }

    /**
     * The text of the elements (text and faces), the faces shown as their pictures.
     */
    public static SpannableStringBuilder getText(List<TIMElem> elems, Context context) {
        return withFaces(plainText(elems, context), context, null);
    }

    @Override
    public String getSummary() {
        List<TIMElem> elems = new ArrayList<>();
        for (int i = 0; i < message.getElementCount(); i++) {
            elems.add(message.getElement(i));
        }
        // No context here: textFaces falls back to the application. Faces stay as their names, so
        // a summary shows "[微笑]" as text.
        return plainText(elems, null);
    }

    @Override
    protected void showContent(RelativeLayout bubble, Context context) {
        TextView textView = new TextView(context);
        textView.setTextSize(16);
        textView.setTextColor(context.getResources().getColor(isSelf() ? R.color.white : R.color.black));
        // getSummary gives the names; withFaces turns them into pictures sized to this view's
        // text.
        textView.setText(withFaces(getSummary(), context, textView));
        bubble.addView(textView);
    }

    /**
     * The text of the elements, each face as its name.
     */
    static String plainText(List<TIMElem> elems, Context context) {
        StringBuilder text = new StringBuilder();
        for (TIMElem elem : elems) {
            switch (elem.getType()) {
                case Text:
                    text.append(((TIMTextElem) elem).getText());
                    break;
                case Face:
                    text.append(faceName(((TIMFaceElem) elem).getIndex(), context));
                    break;
                default:
                    break;
            }
        }
        return text.toString();
    }

    /**
     * The name of the index-th text face; "" for an index outside the set.
     */
    private static String faceName(int index, Context context) {
        // Indexes count in the map's key order, e.g. 0 is the first face the map was built with.
        // An index outside the set gives "", so that face drops out of the text.
        List<String> names = new ArrayList<>(textFaces(context).keySet());
        return index >= 0 && index < names.size() ? names.get(index) : "";
    }

    /**
     * The text with each text face name replaced on screen by its picture, sized to textView's
     * text (or 25 dp without one).
     */
    private static SpannableStringBuilder withFaces(String text, Context context, TextView textView) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        Matcher matcher = FACE_NAME.matcher(text);
        int start = 0;
        while (matcher.find()) {
            FaceObject face = textFaces(context).get(matcher.group());
            // An unknown name, or one without a picture, is skipped without moving start, so it
            // stays in the text as written.
            if (face == null || face.getResourceId() == 0) {
                continue;
            }
            builder.append(text, start, matcher.start());
            builder.append(FaceConversionUtil.getInstance().buildFaceSpan(context, face.getResourceId(), matcher.group(), textView));
            start = matcher.end();
        }
        // The text after the last picture face, or the whole text when there is none.
        builder.append(text, start, text.length());
        return builder;
    }

    /**
     * Synchronized so that two threads asking at once get one map. A null context falls back to
     * the application (getSummary passes none).
     */
    private static synchronized LinkedHashMap<String, FaceObject> textFaces(Context context) {
        if (textFaces == null) {
            textFaces = FaceConversionUtil.getInstance().buildTextEmojiMap(context != null ? context : LXApplication.getInstance());
        }
        return textFaces;
    }
}
