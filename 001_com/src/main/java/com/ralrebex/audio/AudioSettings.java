/*
 * Holds process-wide audio processing settings as public static fields that any caller can read or
 * change, with separate gain and target-level values for single and group use.
 */
package com.ralrebex.audio;

public class AudioSettings {
    public static boolean isAGCOpen = false;
    /**
     * Volatile so a change made on one thread is seen by threads reading it.
     */
    public static volatile boolean isAECOpen = true;
    public static long startTempStamp = 0;
    public static int ns_Level = 3;
    public static int agc_compressionGainDb_single = 15;
    public static int agc_TargetLevelDbfs_single = 12;
    public static int agc_compressionGainDb_group = 20;
    public static int agc_TargetLevelDbfs_group = 2;
    public static int echoTail = 260;
}
