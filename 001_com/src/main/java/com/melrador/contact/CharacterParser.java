/*
 * Turns Chinese text into lower-case pinyin with ICU, for sorting and searching contacts;
 * getInstance hands out one shared parser.
 */
package com.melrador.contact;

import android.icu.text.Transliterator;

/**
 * 汉字转拼音：联系人按拼音首字母排序、按拼音检索时用
 */
public class CharacterParser {
    private static CharacterParser characterParser = new CharacterParser();
    /**
     * Han-Latin gives spaced, tone-marked syllables and Latin-ASCII strips the marks, so 张三
     * becomes "zhāng sān", then "zhang san".
     */
    private final Transliterator transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");

    public static CharacterParser getInstance() {
        return characterParser;
    }

    /**
     * 把一串字转成拼音，字间不留空格，非汉字原样保留，例如“张三”得到“zhangsan”
     */
    public String getSelling(String chs) {
        if (chs == null) {
            return "";
        }
        return transliterator.transliterate(chs).replace(" ", "").toLowerCase();
    }
}
