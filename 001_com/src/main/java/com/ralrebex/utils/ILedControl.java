/*
 * Switches the red, green and blue indicator lights individually, or all off.
 */
package com.ralrebex.utils;

public interface ILedControl {
    void red_open();
    void red_close();
    void green_open();
    void green_close();
    void blue_open();
    void blue_close();
    void close();
}
