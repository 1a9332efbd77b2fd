package org.dratevan.tools;

import java.security.SecureRandom;

/**
 * Process-wide random source for ids (tags, branches, Call-IDs, notification and task ids).
 */
public class Random {

    private static final java.util.Random rand = new SecureRandom();

    public static int nextInt() {
        return rand.nextInt();
    }

    /** A value from 0 to n-1. */
    public static int nextInt(int n) {
        return rand.nextInt(n);
    }

    public static long nextLong() {
        return rand.nextLong();
    }

    /** len lower-case hex digits. */
    public static String nextHexString(int len) {
        StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++) {
            sb.append(Character.forDigit(rand.nextInt(16), 16));
        }
        return sb.toString();
    }
}
