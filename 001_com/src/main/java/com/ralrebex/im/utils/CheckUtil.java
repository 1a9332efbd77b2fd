package com.ralrebex.im.utils;

/**
 * Input checks.
 */
public class CheckUtil {

    /** Only digits (a number such as a group id), and not empty. */
    public static boolean isAllnum(String text) {
        return text != null && text.matches("[0-9]+");
    }
}
