package org.dratevan.sip.message.converter;

/**
 * Fills template placeholders in one pass.
 */
public class Replacer {

    /**
     * Replaces every occurrence of search[i] in text with replace[i], scanning left to right: at
     * each step the leftmost match wins (the earlier array entry on a tie), and replaced text is
     * not searched again. Null or empty search entries and null replacements are skipped.
     */
    public static String replaceEach(String text, String[] search, String[] replace) {
        if (text == null || text.length() == 0 || search == null || search.length == 0 || replace == null
                || replace.length == 0) {
            return text;
        }
        if (search.length != replace.length) {
            throw new IllegalArgumentException("Search and Replace array lengths don't match: " + search.length
                    + " vs " + replace.length);
        }
        StringBuilder sb = new StringBuilder(text.length());
        int start = 0;
        while (true) {
            int found = -1;
            int which = -1;
            for (int i = 0; i < search.length; i++) {
                if (search[i] == null || search[i].length() == 0 || replace[i] == null) {
                    continue;
                }
                int idx = text.indexOf(search[i], start);
                if (idx >= 0 && (found < 0 || idx < found)) {
                    found = idx;
                    which = i;
                }
            }
            if (found < 0) {
                break;
            }
            sb.append(text, start, found).append(replace[which]);
            start = found + search[which].length();
        }
        sb.append(text, start, text.length());
        return sb.toString();
    }
}
