/*
 * Builds space-separated search keys from text with one of two tokenizers, chosen by SDK version,
 * and reads those keys back. getInitials takes the first letter of every other word, and
 * getLetterWords joins the words led by letters. buildLetterIndex maps each model's top character
 * to the first list position where it occurs.
 */
package basic.common.util;

import basic.common.model.AbsModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * 汉字转换为汉语拼音
 * 
 * 根据不同的 API 版本使用不同的拼音转换器
 * 
 */
public class PinyinUtils {
	// 转换为搜索的关键字符串
	public static String toPinyinSearchKey(String pinyin) {
		// Below SDK 14 PinyinTokenizer is used, otherwise UnicodePinyinTokenizer. Both branches
		// build the same layout, except that this branch also uppercases the second copy of a
		// token that is not type 2.
		if (DeviceUtils.getSdkVersion() < 14) {
			ArrayList<PinyinTokenizer.PinyinToken> list = PinyinTokenizer.getInstance().tokenize(pinyin);

			if (list == null || list.size() <= 0) {
				return "";
			}
			StringBuilder sb = new StringBuilder();
			for (PinyinTokenizer.PinyinToken pt : list) {
				// 中文
				if (2 == pt.type) {
					// 中文与英文之间加个空格
					if (sb.length() > 0) {
						sb.append(' ');
					}
					sb.append(pt.target);
					sb.append(' ');
					sb.append(pt.source);
				} else {
					sb.append(pt.source.toUpperCase(Locale.getDefault()));
					sb.append(' ');
					sb.append(pt.source.toUpperCase(Locale.getDefault()));
				}
			}
			return sb.toString();
		} else {
			ArrayList<UnicodePinyinTokenizer.UnicodePinyinToken> list = UnicodePinyinTokenizer.getInstance().tokenize(pinyin);
			if (list == null || list.size() <= 0) {
				return "";
			}
			StringBuilder sb = new StringBuilder();
			for (UnicodePinyinTokenizer.UnicodePinyinToken pt : list) {
				// 中文
				if (2 == pt.type) {
					// 中文与英文之间加个空格
					if (sb.length() > 0) {
						sb.append(' ');
					}
					sb.append(pt.target);
					sb.append(' ');
					sb.append(pt.source);
				} else {
					// A token that is not type 2 gets no leading space, so it joins the previous
					// word. For example, a type-2 token with target T and source S, followed by a
					// token with source "ab", gives "T SAB ab".
					sb.append(pt.source.toUpperCase(Locale.getDefault()));
					sb.append(' ');
					sb.append(pt.source);
				}
			}
			return sb.toString();
		}
	}

	public static String getInitials(String pingyinWords) {
		if (StringUtils.isEmpty(pingyinWords)) {
			return "";
		}
		String letter = "";
		// Steps by two to take only the first word of each pair; for example, "AB cd EF gh" gives
		// "AE". Empty pieces from doubled spaces are skipped.
		for (int i = 0; i < pingyinWords.split(" ").length; i += 2) {
			if (StringUtils.isNotEmpty(pingyinWords.split(" ")[i]) && pingyinWords.split(" ")[i].length() >= 1) {
				letter += pingyinWords.split(" ")[i].charAt(0);
			}
		}
		return letter;
	}

	/**
	 * 拼接以字母开头的词
	 * 
	 */
	public static String getLetterWords(String pingyinWords) {
		if (pingyinWords == null || pingyinWords.equals("")) {
			return "";
		}
		String letter = "";
		for (int i = 0; i < pingyinWords.split(" ").length; i++) {
			if (pingyinWords.split(" ")[i].length() == 0) {
				continue;
			}
			char first = pingyinWords.split(" ")[i].charAt(0);
			// Matching words are joined with no separator; for example, "AB cd 12 ef" gives
			// "ABcdef".
			if ((first >= 'a' && first <= 'z') || (first >= 'A' && first <= 'z')) {
				letter += pingyinWords.split(" ")[i];
			}
		}
		return letter;
	}

	public static HashMap<Character, Integer> buildLetterIndex(ArrayList<? extends AbsModel> list) {
		HashMap<Character, Integer> listIndexs = new HashMap<Character, Integer>();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				char c = list.get(i).getTopChar();
				// Characters outside A to Z, lowercase included, all share the '#' key, and only
				// the first index for each key is stored. For example, top characters B, A, B, 3
				// give B=0, A=1, #=3.
				if (c > 'Z' || c < 'A') {
					c = '#';
				}
				if (!listIndexs.containsKey(c)) {
					listIndexs.put(c, i);
				}
			}
		}
		return listIndexs;
	}
}
