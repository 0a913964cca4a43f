package com.torbeto.dianniu.indexView;

import java.io.UnsupportedEncodingException;

/**
 * 汉字转拼音首字母: turns a name into the initials of its characters, for the letter index of
 * the address book. A GB2312 level-1 character (the common ones, stored in pinyin order) gives
 * the initial of its pinyin, found by comparing its GB2312 code with the code of the first
 * character of each initial. An ASCII letter stays itself; anything else gives '#'.
 */
public class CharacterParser {

    /** GB2312 code of the first level-1 character of each initial in INITIALS. */
    private static final int[] BOUNDARIES = {
            0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7,
            0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6,
            0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1};
    /** Pinyin has no syllables starting with i, u or v. */
    private static final char[] INITIALS = {
            'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j',
            'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's',
            't', 'w', 'x', 'y', 'z'};
    /** Code of the last level-1 character. */
    private static final int LEVEL1_END = 0xD7F9;

    private static CharacterParser instance;

    public static synchronized CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }

    /**
     * The initials of every character of the text, e.g. "张三ab" gives "zsab"; "" for null.
     */
    public String getSelling(String chinese) {
        if (chinese == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(chinese.length());
        for (int i = 0; i < chinese.length(); i++) {
            builder.append(initialOf(chinese.charAt(i)));
        }
        return builder.toString();
    }

    private char initialOf(char c) {
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
            return c;
        }
        int code = gb2312Code(c);
        if (code >= BOUNDARIES[0] && code <= LEVEL1_END) {
            for (int i = BOUNDARIES.length - 1; i >= 0; i--) {
                if (code >= BOUNDARIES[i]) {
                    return INITIALS[i];
                }
            }
        }
        return '#';
    }

    /**
     * The two-byte GB2312 code of the character, or -1 when GB2312 has no such character.
     */
    private int gb2312Code(char c) {
        try {
            byte[] bytes = String.valueOf(c).getBytes("GB2312");
            if (bytes.length != 2) {
                return -1;
            }
            return ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
        } catch (UnsupportedEncodingException e) {
            return -1;
        }
    }
}
