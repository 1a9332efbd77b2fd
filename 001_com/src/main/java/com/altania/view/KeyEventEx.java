package com.altania.view;

/**
 * 支持的按键keyCode 还有：
 * <pre>
 * KEYCODE_CAMERA
 * KEYCODE_MEDIA_RECORD
 * KEYCODE_PTT
 * KEYCODE_FUNCTION
 * KEYCODE_IMP
 * KEYCODE_AUDIO_RECORD
 * </pre>
 */

public class KeyEventEx {


    /**
     * Key code constant: Camera key.
     */
    public static final int KEYCODE_CAMERA;


    /**
     * Key code constant: Media Record key.
     */
    public static final int KEYCODE_MEDIA_RECORD;

    /**
     * Key code constant: PTT key.
     */
    public static final int KEYCODE_PTT;
    /**
     * Key code constant: FUNCTION.
     */
    public static final int KEYCODE_FUNCTION;

    /**
     * Key code constant: ImpActivity key.
     */
    public static final int KEYCODE_IMP;

    /**
     * Key code constant: Audio record key.
     */
    public static final int KEYCODE_AUDIO_RECORD;

    static {
        // All six codes are 0, so they compare equal to one another. Because they are assigned
        // here, they are not constant expressions and cannot serve as switch case labels.
        KEYCODE_AUDIO_RECORD = 0;
        KEYCODE_CAMERA = 0;
        KEYCODE_FUNCTION = 0;
        KEYCODE_IMP = 0;
        KEYCODE_MEDIA_RECORD = 0;
        KEYCODE_PTT = 0;
    }

    public KeyEventEx() {
        throw new RuntimeException("Stub!");
    }
}
