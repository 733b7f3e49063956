package basic.common.util;

import android.icu.text.Transliterator;

import java.util.ArrayList;

/**
 * Splits a name into tokens for pinyin search keys, reading Chinese characters with the ICU
 * transliterator (surname readings, as for names). Spaces end a token; a run of Latin-1
 * characters is one LATIN token; each Chinese character is its own PINYIN token whose target is
 * its upper-case pinyin ("张" gives ZHANG); other characters run together as an UNKNOWN token.
 * For example "张三 Bob" gives PINYIN 张/ZHANG, PINYIN 三/SAN, LATIN Bob.
 */
public class UnicodePinyinTokenizer {

    public static final int LATIN = 1;
    public static final int PINYIN = 2;
    public static final int UNKNOWN = 3;

    public static class UnicodePinyinToken {
        public int type;
        /** The characters as written. */
        public String source;
        /** The upper-case pinyin for a PINYIN token, else the source. */
        public String target;

        UnicodePinyinToken(int type, String source, String target) {
            this.type = type;
            this.source = source;
            this.target = target;
        }
    }

    private static UnicodePinyinTokenizer instance;

    /**
     * Han-Latin/Names reads a character as in a surname, Latin-Ascii strips the accents, and
     * Any-Upper makes it upper case, which pinyinOf checks for.
     */
    private final Transliterator transliterator = Transliterator.getInstance("Han-Latin/Names; Latin-Ascii; Any-Upper");

    public static synchronized UnicodePinyinTokenizer getInstance() {
        if (instance == null) {
            instance = new UnicodePinyinTokenizer();
        }
        return instance;
    }

    public ArrayList<UnicodePinyinToken> tokenize(String input) {
        ArrayList<UnicodePinyinToken> tokens = new ArrayList<>();
        if (input == null) {
            return tokens;
        }
        StringBuilder run = new StringBuilder();
        // The start value matters only for an empty run, and addRun adds nothing for an empty run.
        int runType = LATIN;
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            // Whitespace ends the run and is dropped. runType is kept, so the next run may be of
            // the same type, e.g. "Bob Ann" gives two LATIN tokens.
            if (Character.isWhitespace(c)) {
                addRun(tokens, run, runType);
            } else if (c < 256) {
                if (runType != LATIN) {
                    addRun(tokens, run, runType);
                }
                runType = LATIN;
                run.append(c);
            } else {
                // A char is one UTF-16 unit, so a character outside the BMP reaches pinyinOf as
                // two separate surrogates.
                String pinyin = pinyinOf(c);
                if (pinyin != null) {
                    // The open run is ended first, so the tokens keep the order of the text.
                    addRun(tokens, run, runType);
                    tokens.add(new UnicodePinyinToken(PINYIN, String.valueOf(c), pinyin));
                } else {
                    if (runType != UNKNOWN) {
                        addRun(tokens, run, runType);
                    }
                    runType = UNKNOWN;
                    run.append(c);
                }
            }
        }
        addRun(tokens, run, runType);
        return tokens;
    }

    /**
     * The character's pinyin, or null when it has none (the transliteration is not plain letters).
     */
    private String pinyinOf(char c) {
        String result = transliterator.transliterate(String.valueOf(c));
        // An unchanged result means ICU has no reading for the character.
        if (result.isEmpty() || result.equals(String.valueOf(c))) {
            return null;
        }
        for (int i = 0; i < result.length(); i++) {
            // Anything but A-Z in the result, such as a digit or a character ICU left as it was,
            // rejects the reading.
            if (result.charAt(i) < 'A' || result.charAt(i) > 'Z') {
                return null;
            }
        }
        return result;
    }

    private static void addRun(ArrayList<UnicodePinyinToken> tokens, StringBuilder run, int type) {
        if (run.length() > 0) {
            tokens.add(new UnicodePinyinToken(type, run.toString(), run.toString()));
            // The builder is cleared for reuse, and the caller sets the type of the next run.
            run.setLength(0);
        }
    }
}
