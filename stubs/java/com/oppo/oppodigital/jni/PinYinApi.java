// Stand-in for the app maker's native pinyin library (a JNI .so that can't be had): a working
// replacement written from the app's calls, handing the conversion to pinyin4j.
package com.oppo.oppodigital.jni;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinYinApi {
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /** The pinyin of one character, or null when it is not a Chinese character. */
    private static String pinyinOf(char c) {
        try {
            String[] all = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            return all == null || all.length == 0 ? null : all[0];
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            return null;
        }
    }

    /** The text with each Chinese character replaced by its pinyin; other characters stay. */
    public static String getpinyinfromunicode(String text) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            String py = pinyinOf(text.charAt(i));
            if (py == null) {
                sb.append(text.charAt(i));
            } else {
                sb.append(py);
            }
        }
        return sb.toString();
    }

    /** Orders two strings by their pinyin, ignoring case. */
    public static int comparepinyinstring(String lhs, String rhs) {
        return getpinyinfromunicode(lhs).compareToIgnoreCase(getpinyinfromunicode(rhs));
    }

    /**
     * True when the search text is found in the name itself, in its pinyin, or in the initials of
     * its words and Chinese characters.
     */
    public static boolean SearchChineseByChar(String name, String search) {
        if (name.contains(search) || getpinyinfromunicode(name).contains(search)) {
            return true;
        }
        StringBuilder initials = new StringBuilder();
        boolean wordStart = true;
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            String py = pinyinOf(c);
            if (py != null) {
                initials.append(py.charAt(0));
                wordStart = true;
            } else if (Character.isLetterOrDigit(c)) {
                if (wordStart) {
                    initials.append(c);
                }
                wordStart = false;
            } else {
                wordStart = true;
            }
        }
        return initials.toString().contains(search);
    }
}
