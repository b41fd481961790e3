/*
 * Builds one ICU transliterator lazily and reuses it under the class lock. Null gives "", and
 * every space is removed, including spaces in the input, so syllables come out joined.
 */
package com.lanvilio.utils;

import android.icu.text.Transliterator;

/**
 * 汉字转拼音（用系统 ICU 的 Han-Latin 转换），非汉字原样保留
 */
public class PinYinUtils {
    private static Transliterator sTransliterator;

    public static synchronized String getPingYin(String text) {
        if (text == null) {
            return "";
        }
        if (sTransliterator == null) {
            sTransliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return sTransliterator.transliterate(text).replace(" ", "");
    }
}
