package org.dratevan.tools;

/**
 * Reads whitespace-separated tokens from a string, e.g. "c=IN IP4 10.0.0.1": skipString() twice,
 * then getString() gives "10.0.0.1".
 */
public class Parser {

    protected String str;
    protected int index;

    public Parser(String s) {
        this(s, 0);
    }

    public Parser(String s, int i) {
        str = s == null ? "" : s;
        index = i;
    }

    private static boolean isWSP(char c) {
        return c == ' ' || c == '\t' || c == '\r' || c == '\n';
    }

    public Parser skipWSP() {
        while (index < str.length() && isWSP(str.charAt(index))) {
            index++;
        }
        return this;
    }

    public boolean hasMore() {
        skipWSP();
        return index < str.length();
    }

    /** Returns the next token, or "" at the end. */
    public String getString() {
        skipWSP();
        int begin = index;
        while (index < str.length() && !isWSP(str.charAt(index))) {
            index++;
        }
        return str.substring(begin, index);
    }

    public Parser skipString() {
        getString();
        return this;
    }

    public String getRemainingString() {
        return str.substring(Math.min(index, str.length()));
    }
}
