/*
 * Routes numbered SDK messages for recorded video and drives playback of recordings. processMsg
 * sends query and delete requests (200 to 204) to private handlers that call SdkJni, and reports
 * each result through the stored callback as a Bundle holding ipwerrcd plus, for queries,
 * ipwintdata or ipwserialdata. Playback uses static methods instead: recPlayStart starts native
 * playback by time range (300) or by file name (301), then, for decode type 1, builds a
 * PlayBackMediaDecoder on the given view, sized from the stream format. The static fields hold
 * that single decoder with its view, context and size. startPlay sets them, createDecoder reads
 * them and destroyDecoder clears them, while start, stop, pause and resume are serialized on
 * m_obj.
 */
package com.dallalix.ipwsdk.manager;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.dallalix.ipwsdk.callback.IPWCB;
import com.dallalix.ipwsdk.component.CodecSurfaceView;
import com.dallalix.ipwsdk.component.KdUtil;
import com.dallalix.ipwsdk.component.PlayBackMediaDecoder;
import com.dallalix.ipwsdk.process.MsgProcess;
import com.dallalix.kdmipw200.ntv.SdkJni;
import com.dallalix.kdmipw200.structs.TPUEACHFILEPRM;
import com.dallalix.kdmipw200.structs.TPUQRYFILEINFO;
import com.dallalix.kdmipw200.structs.TPUQRYFILEPRM;
import com.dallalix.kdmipw200.structs.TPUVIDEOFORMAT;

import java.io.IOException;

/**
 * 录像回放类
 */
public class PlayBackManager extends BaseManager {

    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static PlayBackManager manager;
    /**
     * Static, so at most one playback decoder exists per process; recPlayStart refuses to start
     * while it is non-null.
     */
    private static PlayBackMediaDecoder mPlayBackMediaDecoder = null;
    /**
     * Playback state that startPlay stores before calling createDecoder, which reads only these
     * fields and not any arguments.
     */
    private static CodecSurfaceView mDecView = null;
    private static Context mContext = null;
    private static int mDecWidth = 0;
    private static int mDecHeight = 0;
    private static byte mbyDecType = 0;
    /**
     * Lock held by startPlay, both stop paths, pause and resume, so these native calls and the
     * decoder fields are never changed at the same time.
     */
    private static Object m_obj = new Object();
    /**
     * A null cb keeps the previously stored callback, so later callers can fetch the instance
     * without replacing it.
     */
    public static PlayBackManager getInstance(IPWCB.IMsgProcCB cb) {
        if (null == manager){
            manager = new PlayBackManager();
        }
        if (null != cb){
            mCb = cb;
        }
        return manager;
    }
    private PlayBackManager(){

    }
    /**
     * Index 0 of msgParams is the message number and the remaining entries are its arguments;
     * results go back only through mCb.
     */
    @Override
    public void processMsg(Object[] msgParams) {
        if (null == msgParams || msgParams.length <= 0){
            return;
        }
        Bundle data = null;
        int msg = (Integer)msgParams[0];
        // Before SDK initialization every message is dropped, and no callback is made.
        if (!MsgProcess.getInitFlag()){
            return;
        }
        // 300 and 301 skip the argument check; they have no case below, so they leave data null
        // and produce no callback here.
        if(300 != msg  &&  301 != msg)
        {
            if (!checkMsgParams(msgParams)){
                data = new Bundle();
                //回调
                data.putInt("ipwerrcd", -1);
                if (null != mCb){
                    mCb.onMsgProcFinished(msg, data);
                }
                return;
            }
        }

        switch (msg) {
            case 200:
                data = searchFile(msgParams);
                break;
            case 201:
                data = delFileByID(msgParams);
                break;
            case 202:
                data = queryMonthRec(msgParams);
                break;
            case 203:
                data = queryRecNumByDay(msgParams);
                break;
            case 204:
                data = queryRecInfoByDay(msgParams);
                break;

            // Unknown numbers leave data null, so nothing is reported.
            default:
                break;
        }
        if (null != mCb && null != data){
            mCb.onMsgProcFinished(msg, data);
        }
    }

    /*****************************************api***************************************/
    //根据时间查询录像文件
    private Bundle searchFile(Object[] msgParams) {
        Bundle data = new Bundle();
        // With too few arguments an empty Bundle without ipwerrcd is returned, and processMsg
        // still delivers it.
        if (msgParams.length >= 2) {
            TPUQRYFILEPRM QryPrm = (TPUQRYFILEPRM) msgParams[1];
            TPUQRYFILEINFO pInfoList = new TPUQRYFILEINFO();
            SdkJni.RpmFileSearch(QryPrm, pInfoList);
            // PuGetLastErr is read right after the SDK call so that it reports that call's
            // outcome.
            data.putInt("ipwerrcd", SdkJni.PuGetLastErr());
            data.putSerializable("ipwserialdata", pInfoList);
        }
        return data;
    }

    //根据标识删除录像文件
    private Bundle delFileByID(Object[] msgParams) {
        Bundle data = new Bundle();
        if (msgParams.length >= 3) {
            // The device argument arrives as an Integer and is narrowed with KdUtil.intTobyte
            // before the native call.
            byte byDev = KdUtil.intTobyte((Integer)msgParams[1]);
            int dwFileNum = (Integer) msgParams[2];
            SdkJni.RpmFileDelById(byDev, dwFileNum);
            data.putInt("ipwerrcd", SdkJni.PuGetLastErr());
        }

        return data;
    }

    //查询某月每天是否有录像
    private Bundle queryMonthRec(Object[] msgParams) {
        Bundle data = new Bundle();
        if (msgParams.length >= 2) {
            TPUQRYFILEPRM pQryPrm = (TPUQRYFILEPRM) msgParams[1];
            // The result is a day bitmask. Bit i set maps to daymsg[i] = 1. For example, dayflag 5
            // (binary 101) gives daymsg[0] = 1, daymsg[1] = 0, daymsg[2] = 1, and the rest 0.
            int dayflag = SdkJni.RpmQryMonthRecInfo(pQryPrm);
            byte[] daymsg = new byte[32];
            for(int i=0;i<daymsg.length;i++){
                if(0 != ((1<<i)&dayflag)){
                    daymsg[i] = 1;
                }else{
                    daymsg[i] = 0;
                }
            }
            data.putInt("ipwerrcd", SdkJni.PuGetLastErr());
            data.putSerializable("ipwserialdata", daymsg);
        }

        return data;
    }

    //查询某天录像的数量
    private Bundle queryRecNumByDay(Object[] msgParams) {
        Bundle data = new Bundle();
        if (msgParams.length >= 2) {
            TPUQRYFILEPRM QryPrm = (TPUQRYFILEPRM) msgParams[1];
            // This changes the caller's TPUQRYFILEPRM object itself, so the caller sees the index
            // reset afterwards.
            QryPrm.setDwCurIdx(0);//从第0个开始查询
            int filenum = SdkJni.RpmFileNumGet(QryPrm);
            data.putInt("ipwerrcd", SdkJni.PuGetLastErr());
            data.putInt("ipwintdata", filenum);
        }

        return data;
    }

    //查询某天录像信息
    private Bundle queryRecInfoByDay(Object[] msgParams) {
        Bundle data = new Bundle();
        if (msgParams.length >= 2) {
            TPUEACHFILEPRM[] pFileList = null;
            TPUQRYFILEPRM QryPrm = (TPUQRYFILEPRM) msgParams[1];
            // The count comes first so that the result array can be sized before the full query.
            int filenum = SdkJni.RpmFileNumGet(QryPrm);
            if (filenum > 0) {
                QryPrm.setDwCurIdx(0);
                // The request asks for every file in one call, starting at index 0.
                QryPrm.setwEachReqNum((short) filenum);
                pFileList = new  TPUEACHFILEPRM[filenum];
                // Every slot is pre-filled with an empty TPUEACHFILEPRM, which RpmAllFileQry then
                // fills.
                for (int i = 0; i < pFileList.length; i++) {
                    pFileList[i] = new TPUEACHFILEPRM();
                }
                SdkJni.RpmAllFileQry(QryPrm, pFileList);
            }
            data.putInt("ipwerrcd", SdkJni.PuGetLastErr());
            // When the count is zero or negative, no query runs and ipwserialdata holds null.
            data.putSerializable("ipwserialdata", pFileList);
        }

        return data;
    }

    // 开始播放
    public static int recPlayStart(Object[] msgParams) {
        // Returns 0 without starting when fewer than six arguments are given or a decoder already
        // exists. Index 1 is the view, 2 the context, 3 the decode type, and 4 and 5 the times
        // (for 301, the file name and end time).
        int ret = 0;
        int msg = (Integer)msgParams[0];
        switch(msg)
        {
            case 300:
                if (msgParams.length >= 6 && null == mPlayBackMediaDecoder)
                {
                    CodecSurfaceView surView = (CodecSurfaceView)msgParams[1];
                    Context context = (Context)msgParams[2];
                    byte decType = KdUtil.intTobyte((Integer)msgParams[3]);
                    int beginTime = (Integer)msgParams[4];
                    int endTime = (Integer)msgParams[5];
                    ret = startPlay(surView, context, decType, beginTime, endTime, null);
                }
                break;
            case 301:
                if (msgParams.length >= 6 && null == mPlayBackMediaDecoder)
                {
                    CodecSurfaceView surView = (CodecSurfaceView)msgParams[1];
                    Context context = (Context)msgParams[2];
                    byte decType = KdUtil.intTobyte((Integer)msgParams[3]);
                    String fileName = (String)msgParams[4];
                    // The -1 begin time is used only if the file name turns out null or empty,
                    // since nativeStartPlay then falls back to RpmPlayStart.
                    int beginTime = -1;
                    int endTime = (Integer)msgParams[5];
                    ret = startPlay(surView, context, decType, beginTime, endTime, fileName);
                }
                break;
            default:
                break;
        }

        return ret;
    }
    // 开始播放
    public static int recPlayStart_Uniplay(Object[] msgParams) {
        // Unlike recPlayStart, this path takes no lock, ignores index 2, builds no Java decoder
        // and passes the view straight to the native layer.
        int ret = 0,msg = (Integer)msgParams[0];
        switch(msg)
        {
            case 300:
                if (msgParams.length >= 6 )
                {
                    Object view = msgParams[1];
                    byte decType = KdUtil.intTobyte((Integer)msgParams[3]);
                    int beginTime = (Integer)msgParams[4];
                    int endTime = (Integer)msgParams[5];
                    ret = nativeStartPlay_Uniplay(view,beginTime, endTime, decType, null);
                }
                break;
            case 301:
                if (msgParams.length >= 6 )
                {
                    Object view = msgParams[1];
                    byte decType = KdUtil.intTobyte((Integer)msgParams[3]);
                    String fileName = (String)msgParams[4];
                    int beginTime = -1;
                    int endTime = (Integer)msgParams[5];
                    ret = nativeStartPlay_Uniplay(view,beginTime, endTime, decType, fileName);
                }
                break;
            default:
                break;
        }

        return ret;
    }
    // 停止播放
    public static void recPlayStop() {
        // This stops only the native playback, without the PuMnSleep(0) call that
        // recPlayStop_MediaCodec adds; both release the decoder.
        stopPlay();
    }
    // 停止播放
    public static void recPlayStop_MediaCodec() {
        stopPlay_MediaCodec();
    }

    // 暂停回放
    public static void recPlayPause() {
        // Pausing and resuming share the lock with start and stop, so they cannot interleave with
        // decoder setup or teardown.
        synchronized (m_obj){
            SdkJni.RpmPlayPause();
        }
    }

    // 恢复回放
    public static void recPlayResume() {
        synchronized (m_obj){
            SdkJni.RpmPlayResume();
        }
    }

    /**
     * Returns 0 on success, -200 when the stream is too large for this device, or -201 when native
     * start or decoder creation fails. Every failure path stops native playback first.
     */
    private static int startPlay(CodecSurfaceView surView, Context context, byte decType, int beginTime, int endTime, String fileName) {
        synchronized (m_obj){
            int ret = 0;
            TPUVIDEOFORMAT tuVideoFormat = new TPUVIDEOFORMAT();
            boolean bplaying = nativeStartPlay(beginTime, endTime, decType, fileName);
            if (bplaying) {
                // 未取到码流格式时默认 1280x720
                int width = 1280;
                int height = 720;
                int i = 0;

                // Only decode type 1 polls the stream format, up to 101 times with 50 ms sleeps,
                // which is about 5 seconds. If the width is still 0 after the 101st call, it keeps
                // 1280x720. Other types skip the loop and always use 1280x720.
                while (1 == decType)
                {
                    SdkJni.PuMnGetPlaybackFormat(tuVideoFormat);
                    i++;
                    if(tuVideoFormat.getnVideoWidth() != 0)
                    {
                        width = tuVideoFormat.getnVideoWidth();
                        height = tuVideoFormat.getnVideoHeight();
                        break;
                    }
                    else if(i > 100)
                    {
                        width = 1280;
                        height = 720;
                        break;
                    }

                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // For example, a 1920x1080 stream on a device whose Build.MODEL lacks "AX" is
                // stopped and returns -200. A 1280x720 stream goes on to decoder setup.
                if (width >= 1920 && height >= 1080 && Build.MODEL.indexOf("AX") == -1)
                {
                    nativeStopPlay_MediaCodec();
                    ret = -200;
                }
                else
                {
                    mDecView = surView;
                    mContext = context;
                    mDecWidth = width;
                    mDecHeight = height;
                    mbyDecType = decType;
                    createDecoder();
                    // For decode type 1, a null decoder after createDecoder means setup failed.
                    // The playback is then undone and the fields are cleared.
                    if (1 == decType && null == mPlayBackMediaDecoder)
                    {
                        nativeStopPlay_MediaCodec();
                        destroyDecoder();
                        ret = -201;
                    }
                }
            } else {
                // A failed native start is still followed by a stop, which also makes the
                // PuMnSleep(0) call that balances the PuMnSleep(1) in nativeStartPlay.
                nativeStopPlay_MediaCodec();
                ret = -201;
            }

            return ret;
        }
    }

    private static void stopPlay() {
        synchronized (m_obj){
            nativeStopPlay();
            destroyDecoder();
        }
    }

    private static void stopPlay_MediaCodec() {
        synchronized (m_obj){
            nativeStopPlay_MediaCodec();
            destroyDecoder();
        }
    }

    /**
     * Does nothing unless the stored decode type is 1 and the view and context were stored, so
     * callers must set those fields first, as startPlay does.
     */
    public static void createDecoder() {
        if (1 == mbyDecType)
        {
            if (null == mPlayBackMediaDecoder && null != mDecView && null != mContext)
            {
                try {
                    mPlayBackMediaDecoder = new PlayBackMediaDecoder();
                    mDecView.setVisibility(View.VISIBLE);
                    // This waits until the surface reports it is available, polling every 5 ms
                    // for up to about 5 seconds; if it never does, no decoder is kept. When
                    // reached from startPlay, m_obj is held for the whole wait.
                    int i = 0;
                    while (true)
                    {
                        if(mDecView.isAvalible())
                        {
                            break;
                        }
                        else if(++i > 1000)
                        {
                            mPlayBackMediaDecoder = null;
                            return;
                        }
                        Thread.sleep(5);
                    }
                    // The decoder is set up for H.264 ("video/avc") on the stored view, then
                    // started with the stored width and height.
                    mPlayBackMediaDecoder.init(mContext, mDecView, "video/avc", 0);
                    // A decoder that could not start (no decoder for the type) is not kept.
                    if (!mPlayBackMediaDecoder.start(mDecWidth, mDecHeight)) {
                        mPlayBackMediaDecoder = null;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    mPlayBackMediaDecoder = null;
                } catch (IOException e) {
                    e.printStackTrace();
                    mPlayBackMediaDecoder = null;
                }
            }
        }
    }

    public static void destroyDecoder() {
        // The decoder is stopped only when one exists. mbyDecType is never reset.
        if (mPlayBackMediaDecoder != null) {
            mPlayBackMediaDecoder.stop();
            mPlayBackMediaDecoder = null;
        }
        mDecView = null;
        mContext = null;
        mDecWidth = 0;
        mDecHeight = 0;
    }

    /**
     * 开始解码
     * @param beginTime
     * @param endTime
     * @param decType
     * @param fileName
     * @return  是否开启成功
     */
    private static boolean nativeStartPlay(int beginTime, int endTime, byte decType, String fileName) {
        // PuMnSleep(1) is made on every start attempt; nativeStopPlay_MediaCodec makes the
        // matching PuMnSleep(0).
        SdkJni.PuMnSleep((byte)1);
        // A non-empty file name selects file playback, which uses endTime and decType and ignores
        // beginTime. Otherwise the time range is used and decType is not passed.
        if (null != fileName && !fileName.isEmpty()) {
            return SdkJni.RpmPlayStartN(endTime, fileName, decType);
        } else {
            return SdkJni.RpmPlayStart(beginTime, endTime);
        }
    }

    private static int nativeStartPlay_Uniplay(Object _U,int beginTime, int endTime, byte decType, String fileName) {
        int ret = 0;

        if (null != fileName && !fileName.isEmpty()) {
            if ( !SdkJni.RpmPlayStartN_Uniplay(endTime, fileName, decType,_U)){
                ret = -201;
            }
        } else {
            if ( !SdkJni.RpmPlayStart_Uniplay(beginTime, endTime,_U)){
                ret = -201;
            }
        }

        // On failure only RpmPlayStop runs; this path made no PuMnSleep call, so none is undone.
        if (ret != 0) {
            nativeStopPlay();
        }
        return ret;
    }

    private static void nativeStopPlay() {
        SdkJni.RpmPlayStop();
    }

    private static void nativeStopPlay_MediaCodec() {
        // The stop comes before PuMnSleep(0), the reverse of the start order in nativeStartPlay.
        SdkJni.RpmPlayStop();
        SdkJni.PuMnSleep((byte)0);
    }


    public static void switchView(Object _U){
        // This passes the view object straight to the native layer without taking m_obj.
        SdkJni.PuSwitchSurface(_U);//设置surfaceview
    }
}
