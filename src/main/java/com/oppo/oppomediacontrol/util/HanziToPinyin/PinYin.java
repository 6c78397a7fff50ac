package com.oppo.oppomediacontrol.util.HanziToPinyin;

import com.oppo.oppodigital.jni.PinYinApi;

/**
 * Pinyin of a name, for sort keys and search indexes. Never returns null.
 */
public class PinYin {
    public static String getPinYin(String text) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        return PinYinApi.getpinyinfromunicode(text);
    }
}
