/*
 * Static entry point for LED colour changes, backed by one lazily created controller that all
 * callers share. It remembers the last colour requested and a silent flag. Requests made while
 * silent are recorded but not shown, and ShutdownSlient replays the recorded colour.
 */
package com.ralrebex.utils;

public class LedManager {
    private static ILedControl s_lc = null;
    public static final int RED = 0;
    public static final int GREEN = 1;
    public static final int BLUE = 2;
    private static int s_lastLed = GREEN;
    private static boolean s_slient = false;

    private static ILedControl getLenControl() {
        if (s_lc == null) {
            // On devices that fail both checks, s_lc stays null, every LED call does nothing, and
            // the checks run again on each call.
            if (Tools.isZFYChannel() || Tools.isCL310A()) {
                s_lc = new LedControlG6();
            }
        }
        return s_lc;
    }

    public static void red() {
        s_lastLed = RED;
        ILedControl lc = getLenControl();
        if (lc == null) return;
        if (s_slient) return;
        // Turning all colours off first leaves only the new colour lit.
        lc.close();
        lc.red_open();
    }

    public static void green() {
        s_lastLed = GREEN;
        ILedControl lc = getLenControl();
        if (lc == null) return;
        if (s_slient) return;
        lc.close();
        lc.green_open();
    }

    public static void blue() {
        s_lastLed = BLUE;
        ILedControl lc = getLenControl();
        if (lc == null) return;
        if (s_slient) return;
        lc.close();
        lc.blue_open();
    }

    public static void close() {
        ILedControl lc = getLenControl();
        if (lc == null) return;
        lc.close();
    }

    public static void slient() {
        s_slient = true;
        close();
    }

    /**
     * The flag must be cleared before the replay, or red(), green() or blue() would return early;
     * with no request since startup, this restores GREEN.
     */
    public static void ShutdownSlient() {
        s_slient = false;
        switch (s_lastLed) {
            case RED:
                red();
                break;
            case GREEN:
                green();
                break;
            case BLUE:
                blue();
                break;
        }
    }

    public static boolean isSlient() {
        return s_slient;
    }
}
