package basic.common.model;

import android.content.Context;

import java.io.Serializable;

/**
 * One cell of an emoji grid: a picture face (a drawable resource, e.g. "emoji_1" for "[微笑]"), a
 * unicode emoji (its text), or the delete icon. One made with no arguments is a blank cell.
 */
public class FaceObject implements Serializable {

    /**
     * Kept fixed so faces serialized earlier still read back.
     */
    private static final long serialVersionUID = -4407093338012707582L;

    /**
     * The drawable shown for the face; 0 for a unicode emoji or a blank cell.
     */
    private int resourceId;
    /**
     * The text the face stands for in a message: "[微笑]" or the emoji itself.
     */
    private String character;

    public FaceObject() {
    }

    /**
     * A picture face: the drawable named resName in the app's package.
     */
    public FaceObject(Context context, String resName, String character) {
        // getIdentifier returns 0 when no drawable has that name, so such a face looks like a
        // unicode emoji or a blank cell.
        this.resourceId = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
        this.character = character;
    }

    /**
     * The text of a code point, which may lie above U+FFFF (a surrogate pair).
     */
    public static String newString(int codePoint) {
        // Above U+FFFF this gives a two-char string, e.g. U+1F600; an invalid code point throws
        // IllegalArgumentException.
        return new String(Character.toChars(codePoint));
    }

    public static FaceObject fromCodePoint(int codePoint) {
        FaceObject face = new FaceObject();
        face.character = newString(codePoint);
        return face;
    }

    public static FaceObject fromChar(char ch) {
        FaceObject face = new FaceObject();
        // Only an emoji within U+FFFF fits in one char; the others need fromCodePoint.
        face.character = Character.toString(ch);
        return face;
    }

    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public String getCharacter() {
        return character;
    }
}
