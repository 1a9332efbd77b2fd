/*
 * Drives three indicator LEDs by writing one ASCII digit into each colour's sysfs brightness file.
 * An open call writes a level chosen per colour, a close call writes '0', and close() turns all
 * three off. Every write goes through writeTxt, which opens, writes and closes the file each time.
 */
package com.ralrebex.utils;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

public class LedControlG6 implements ILedControl {
    //定义路径,注意sys
    private final String RED_PATH = "/sys/class/leds/red/brightness";
    private final String GREEN_PATH = "/sys/class/leds/green/brightness";
    private final String BLUE_PATH = "/sys/class/leds/blue/brightness";
    // ASCII '0'..'6' written to the brightness file
    private final byte LEVEL[] = {(byte) '0', (byte) '1', (byte) '2', (byte) '3', (byte) '4', (byte) '5', (byte) '6'};

    @Override
    public void red_open() {
        // Writes '3', byte value 51; the log line shows 51 because a byte concatenated into a
        // String prints as its number.
        writeTxt(RED_PATH, LEVEL[3]);
    }

    @Override
    public void red_close() {
        writeTxt(RED_PATH, LEVEL[0]);
    }

    @Override
    public void green_open() {
        writeTxt(GREEN_PATH, LEVEL[6]);
    }

    @Override
    public void green_close() {
        writeTxt(GREEN_PATH, LEVEL[0]);
    }

    @Override
    public void blue_open() {
        writeTxt(BLUE_PATH, LEVEL[1]);
    }

    @Override
    public void blue_close() {
        writeTxt(BLUE_PATH, LEVEL[0]);
    }

    @Override
    public void close() {
        red_close();
        blue_close();
        green_close();
    }

    private void writeTxt(String path, byte data) {
        Log.e("ledlog", "Led control path: " + path + ", content:" + data);
        File file = new File(path);
        try {
            // A missing node, as on hardware without this LED, is logged and skipped instead of
            // thrown; other I/O errors are only printed.
            if (!file.exists()) {
                Log.e("ledlog", path + "not exist.");
                return;
            }
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(data);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
