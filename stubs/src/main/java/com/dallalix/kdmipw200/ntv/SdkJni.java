package com.dallalix.kdmipw200.ntv;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dallalix.ipwsdk.callback.IPWCB;
import com.dallalix.ipwsdk.process.MsgProcess;
import com.dallalix.kdmipw200.structs.TPUEACHFILEPRM;
import com.dallalix.kdmipw200.structs.TPUQRYFILEINFO;
import com.dallalix.kdmipw200.structs.TPUQRYFILEPRM;
import com.dallalix.kdmipw200.structs.TPUSOFTVERSION;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the JNI class of the body-camera SDK's native engine (encoder, recorder, player and
 * platform link of the ipwsdk). There is no such engine here: configuration structures are kept in
 * memory (Set* stores a copy, Get* copies it back), switches and paths are remembered, the recording
 * store is empty (no files, nothing to play) and no frames are produced. Every call succeeds
 * (PuGetLastErr is 0) unless noted.
 */
public class SdkJni {
    private static final Map<String, Object> sConfig = new HashMap<>();
    private static final Map<Integer, String> sOsdBitmaps = new HashMap<>();
    private static int sNextOsdId = 0;
    private static String sLogFileName = "", sRecordPath = "", sSnapPath = "", sOsdContent = "";
    private static boolean sRecording, sAudioRecording, sPlaying;
    private static int sCamera, sNightMode, sCameraAngle;
    private static IPWCB.IFrameDataCB sFrameCallback;

    /** Copies every instance field of from into to (both of the same class). */
    private static void copy(Object from, Object to) {
        if (from == null || to == null) return;
        for (Class<?> c = from.getClass(); c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers())) continue;
                try {
                    f.setAccessible(true);
                    f.set(to, f.get(from));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    private static synchronized void set(String key, Object cfg) {
        try {
            Object kept = cfg.getClass().getDeclaredConstructor().newInstance();
            copy(cfg, kept);
            sConfig.put(key, kept);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static synchronized void get(String key, Object cfg) {
        copy(sConfig.get(key), cfg);
    }

    private static void set(Object cfg) { if (cfg != null) set(cfg.getClass().getName(), cfg); }
    private static void get(Object cfg) { if (cfg != null) get(cfg.getClass().getName(), cfg); }

    public static void initJniEnv(MsgProcess msgProcess, Context context) {}
    public static void JniSetMsg(int[] msgInfo, byte[] body) {}
    public static void PU_Init(Context context) {}
    public static void PU_SetPrmtGuid(byte[] serial, byte permType) {}
    public static void PuWaitForInitOver() {}
    public static void LoadOverNotify() {}
    public static void SetWebrtcContext(Context context) {}
    public static int PuGetLastErr() { return 0; }

    public static void GetVidEncCfg(byte stream, Object cfg) { if (cfg != null) get(cfg.getClass().getName() + stream, cfg); }
    public static void SetVidEncCfg(byte stream, Object cfg) { if (cfg != null) set(cfg.getClass().getName() + stream, cfg); }
    public static void GetVidSrcCfg(Object cfg) { get(cfg); }
    public static void SetVidSrcCfg(Object cfg) { set(cfg); }
    public static void GetAudEncCfg(Object cfg) { get(cfg); }
    public static void SetAudEncCfg(Object cfg) { set(cfg); }
    public static void GetSdMemCfg(Object cfg) { get(cfg); }
    public static void SetSdMemCfg(Object cfg) { set(cfg); }
    public static void GetRecSysCfg(Object cfg) { get(cfg); }
    public static void SetRecSysCfg(Object cfg) { set(cfg); }
    public static void GetFlowLmt(Object cfg) { get(cfg); }
    public static void SetFlowLmt(Object cfg) { set(cfg); }
    public static void GetPltBaseCfg(Object cfg) { get(cfg); }
    public static void SetPltBaseCfg(Object cfg) { set(cfg); }
    public static void GetPltDetailCfg(Object cfg) { get(cfg); }
    public static void SetPltDetailCfg(Object cfg) { set(cfg); }
    public static void Get3gNetCfg(Object cfg) { get(cfg); }
    public static void Set3gNetCfg(Object cfg) { set(cfg); }
    public static void Get3gBasicCfg(Object cfg) { get(cfg); }
    public static void Set3gBasicCfg(Object cfg) { set(cfg); }
    public static void GetSrcOsdCfg(Object cfg) { get(cfg); }
    public static void SetSrcOsdCfg(Object cfg) { set(cfg); }
    public static void PuSetGps(Object cfg) { set(cfg); }
    public static void PuMnGetPlaybackFormat(Object format) { get(format); }

    public static void GetPuSoftVer(TPUSOFTVERSION ver) { ver.SetsVertsion("stand-in"); }

    public static void PuSdMemSyn(long total, long free) {}
    public static void PuRpmPathSet(String path) { sRecordPath = path; }
    public static void PuSnapPathSet(String path) { sSnapPath = path; }

    public static void PuMnShowSystemtime(boolean show, short x, short y) {}
    public static void PuMnInitSystemtimeOsd(String picturePath) {}
    public static void onSetOsdContent(String content) { sOsdContent = content; }
    public static synchronized int PuMnAddBmp(String path, int x, int y) {
        sOsdBitmaps.put(sNextOsdId, path);
        return sNextOsdId++;
    }
    public static synchronized void PuMnCleanLog(int id) { sOsdBitmaps.remove(id); }
    public static void PuMnLogShowEnable(boolean enable) {}
    public static void PuMnSetLogFileNm(String name) { sLogFileName = name; }
    public static String PuMnGetLogFileNm() { return sLogFileName; }

    public static void PuMnSleep(byte sleep) {}
    public static void PuMnRest(byte value) {}
    public static void PuMnSetCameraAngle(int angle) { sCameraAngle = angle; }
    public static void PuMnSetCaptureFlash(byte value) {}
    public static void PuMnEnableNightMode(int value) { sNightMode = value; }
    public static void PuMnFocusOnly(boolean on) {}
    public static void PuMnSnapShotOnce() {}
    public static boolean PuMnSnapAlm() { return true; }
    public static boolean PuMnVidCapSwitch(byte on, byte camera) {
        sCamera = camera;
        return true;
    }

    public static boolean RpmRecSwitch(byte on) { sRecording = on != 0; return true; }
    public static boolean RpmAudSwitch(byte on) { sAudioRecording = on != 0; return true; }
    public static void RpmRecRefresh() {}

    /** The stand-in keeps no recordings. */
    public static int RpmFileNumGet(TPUQRYFILEPRM prm) { return 0; }
    public static int RpmQryMonthRecInfo(TPUQRYFILEPRM prm) { return 0; }
    public static void RpmFileSearch(TPUQRYFILEPRM prm, TPUQRYFILEINFO info) {}
    public static void RpmAllFileQry(TPUQRYFILEPRM prm, TPUEACHFILEPRM[] files) {}
    public static void RpmFileDelById(byte dev, int fileNum) {}

    /** Nothing to play back: every start fails. */
    public static boolean RpmPlayStart(int beginTime, int endTime) { return false; }
    public static boolean RpmPlayStartN(int endTime, String fileName, byte decType) { return false; }
    public static boolean RpmPlayStart_Uniplay(int beginTime, int endTime, Object view) { return false; }
    public static boolean RpmPlayStartN_Uniplay(int endTime, String fileName, byte decType, Object view) { return false; }
    public static void RpmPlayPause() {}
    public static void RpmPlayResume() {}
    public static void RpmPlayStop() { sPlaying = false; }
    public static void PuSwitchSurface(Object view) {}

    public static void SetExtCameraView(SurfaceView view, SurfaceHolder holder, int channel) {}
    public static void setFrameDataCallback(IPWCB.IFrameDataCB cb) { sFrameCallback = cb; }

    /** No encoder runs, so no frame is ever ready. */
    public static boolean GetFrame(byte[] buffer, int[] len, int[] type) { return false; }
}
