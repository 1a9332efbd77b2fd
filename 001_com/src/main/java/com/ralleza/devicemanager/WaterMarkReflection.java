/*
 * Adds a text watermark to a MediaRecorder by calling its setVideoWaterMark(int, int, String)
 * through reflection, looked up once when the class loads. The caller picks one of five kinds, and
 * the method builds the text: either "time", or a short prefix followed by the first extra
 * argument. It passes that text together with the colour and line size. Only a missing argument
 * throws; any failure of the reflective call is logged and ignored.
 */
package com.ralleza.devicemanager;

import android.media.MediaRecorder;
import android.util.Log;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Method;

public class WaterMarkReflection {

    /**
     * 水印内容枚举
     */
    @IntDef({WATER_MARK_TIME, WATER_MARK_DEVICE, WATER_MARK_POLICE, WATER_MARK_LATITUDE, WATER_MARK_LONGITUDE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface WaterMark {
    }

    /**
     * 时间
     */
    public static final int WATER_MARK_TIME = 0;

    /**
     * 设备号
     */
    public static final int WATER_MARK_DEVICE = 1;

    /**
     * 警员号
     */
    public static final int WATER_MARK_POLICE = 2;

    /**
     * 纬度
     */
    public static final int WATER_MARK_LATITUDE = 3;

    /**
     * 经度
     */
    public static final int WATER_MARK_LONGITUDE = 4;

    /**
     * Stays null when the method cannot be found, and getMethod finds only public methods. A null
     * here makes each later invoke throw, which the catch in setVideoWaterMark logs.
     */
    private static Method setVideoWaterMark;

    static {
        try {
            setVideoWaterMark = MediaRecorder.class.getMethod(
                    "setVideoWaterMark", int.class, int.class, String.class
            );
        } catch (NoSuchMethodException e) {
            Log.e("devlog","Method setVideoWaterMark not found", e);
        }
    }

    public static void setVideoWaterMark(
            MediaRecorder recorder, int textColor, int lineSize, @WaterMark int which, String... args
    ) {

        StringBuilder stringBuilder = new StringBuilder();
        switch (which) {
            case WATER_MARK_TIME:
                stringBuilder.append("time");
                break;
            case WATER_MARK_DEVICE:
                // Every kind except time needs at least one argument, checked before the recorder
                // is touched.
                if (args == null || args.length == 0) {
                    throw new IllegalArgumentException();
                }
                stringBuilder.append("id:").append(args[0]);
                break;
            case WATER_MARK_POLICE:
                if (args == null || args.length == 0) {
                    throw new IllegalArgumentException();
                }
                stringBuilder.append("jy:").append(args[0]);
                break;
            case WATER_MARK_LATITUDE:
                if (args == null || args.length == 0) {
                    throw new IllegalArgumentException();
                }
                stringBuilder.append("lat:").append(args[0]);
                break;
            case WATER_MARK_LONGITUDE:
                if (args == null || args.length == 0) {
                    throw new IllegalArgumentException();
                }
                stringBuilder.append("lon:").append(args[0]);
                break;
        }
        try {
            Log.e("devlog","setVideoWaterMark:" + stringBuilder.toString());
            setVideoWaterMark.invoke(recorder, textColor, lineSize, stringBuilder.toString());
        } catch (Throwable e){
            Log.e("devlog","ignored:" + e.toString());
        }
    }
}
