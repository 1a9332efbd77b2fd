package com.ralrebex.im.utils;

/**
 * Input checks.
 */
public class CheckUtil {

    /** Only digits (a number such as a group id), and not empty. */
    public static boolean isAllnum(String text) {
        return text != null && text.matches("[0-9]+");
    }

    /** An IM user id held as text (the address book's imid); 0 when empty or not a number. */
    public static int imId(String text) {
        if (!isAllnum(text)) {
            return 0;
        }
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
