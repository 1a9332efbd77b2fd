package com.belritia.im.kit.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

/**
 * Pinyin of names, for sorting and searching: a Chinese character becomes its pinyin, anything
 * else stays (lower case).
 */
public class SpellHelperUtils {

    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    private static String pinyin(char c) {
        try {
            String[] all = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            if (all != null && all.length > 0) {
                return all[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return String.valueOf(Character.toLowerCase(c));
    }

    /** The whole name in pinyin. */
    public static String converterToSpell(String name) {
        StringBuilder sb = new StringBuilder();
        if (name != null) {
            for (char c : name.toCharArray()) {
                sb.append(pinyin(c));
            }
        }
        return sb.toString();
    }

    /** The first letter of each character's pinyin. */
    public static String getAllFirstLetter(String name) {
        StringBuilder sb = new StringBuilder();
        if (name != null) {
            for (char c : name.toCharArray()) {
                String p = pinyin(c);
                if (p.length() > 0) {
                    sb.append(p.charAt(0));
                }
            }
        }
        return sb.toString();
    }
}
