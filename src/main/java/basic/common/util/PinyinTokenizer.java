package basic.common.util;

import java.util.ArrayList;

/**
 * The tokenizer PinyinUtils names for systems below API 14. The app's minimum is API 19, so it
 * gives the same tokens as UnicodePinyinTokenizer, in its own token type.
 */
public class PinyinTokenizer {

    public static class PinyinToken {
        public int type;
        public String source;
        public String target;
    }

    private static PinyinTokenizer instance;

    /**
     * It is made once. The method is synchronized so that two threads asking first get the same
     * instance.
     */
    public static synchronized PinyinTokenizer getInstance() {
        if (instance == null) {
            instance = new PinyinTokenizer();
        }
        return instance;
    }

    public ArrayList<PinyinToken> tokenize(String input) {
        ArrayList<PinyinToken> tokens = new ArrayList<>();
        // Each token is copied field by field. The types are UnicodePinyinTokenizer's LATIN,
        // PINYIN and UNKNOWN.
        for (UnicodePinyinTokenizer.UnicodePinyinToken t : UnicodePinyinTokenizer.getInstance().tokenize(input)) {
            PinyinToken token = new PinyinToken();
            token.type = t.type;
            token.source = t.source;
            token.target = t.target;
            tokens.add(token);
        }
        return tokens;
    }
}
