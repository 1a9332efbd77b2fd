/*
 * Keeps the last click time in a static field and reports a click as a repeat when it comes within
 * 500 ms of the previous one.
 */
package com.ralrebex.sipua.z106w.fw.util;

/**
 * 避免在500毫秒内，用户执行多次重复性点击操作。
 *
 */
public class NoDoubleClickUtils {
    private static long lastClickTime = 0;
    private static final int SPACE_TIME = 500;

    public static void initLastClickTime() {
        lastClickTime = 0;
    }

    /**
     * Every call updates lastClickTime, including one reported as a repeat. Steady taps 400 ms
     * apart therefore all count as double clicks after the first, while initLastClickTime resets
     * the next tap to a normal click.
     */
    public static synchronized boolean isDoubleClick() {
        long currentTime = System.currentTimeMillis();
        boolean doubleClick;
        if (currentTime - lastClickTime > SPACE_TIME) {
            doubleClick = false;
        } else {
            doubleClick = true;
        }
        lastClickTime = currentTime;
        return doubleClick;
    }

}
