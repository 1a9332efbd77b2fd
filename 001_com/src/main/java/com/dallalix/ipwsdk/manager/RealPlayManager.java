/*
 * Manages the live camera preview, local recording paths and device-level side tasks for the SDK,
 * and acts as a single shared message handler. processMsg takes a numbered request array from the
 * host and routes it to a handler, most of which call into SdkJni and report PuGetLastErr back
 * through the shared callback. View changes always happen on the host side: this class posts a
 * message with what=2 through mCb, and the host is expected to call seleceSurface, which sets
 * mIsChgView and releases threads that poll for it. Most state is static, so the singleton, the
 * broadcast receivers and the static entry points such as updateCamRotation and attachMediaPath
 * all read and write the same fields. initSDK must finish first, because it sets the storage
 * paths, the device type and the init flag that processMsg checks.
 */
package com.dallalix.ipwsdk.manager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.dallalix.controlsdk.ControlSdkService;
import com.dallalix.controlsdk.CustomControl;
import com.dallalix.ipwsdk.callback.IPWCB;
import com.dallalix.ipwsdk.component.KdUtil;
import com.dallalix.ipwsdk.component.LogUtil;
import com.dallalix.ipwsdk.component.MyOrientationEventListener;
import com.dallalix.ipwsdk.component.ShareDataUtils;
import com.dallalix.ipwsdk.component.SocketCom;
import com.dallalix.ipwsdk.component.UsbEventProc;
import com.dallalix.ipwsdk.process.MsgProcess;
import com.dallalix.kdmipw200.ntv.SdkJni;

import java.io.File;
import java.util.concurrent.locks.ReentrantLock;

import org.webrtc.videoengine.ViERenderer;

public class RealPlayManager extends BaseManager implements View.OnTouchListener
{
    /**
     * Device type codes that getDevType derives from Build.MODEL; the rest of the class branches
     * on them for layout, storage paths and size adjustments.
     */
    private static final int   DEV_TYPE_HD508      = 0;
    private static final int   DEV_TYPE_P1_BD      = 1;
    private static final int   DEV_TYPE_AX         = 2;
    private static final int   DEV_TYPE_KDM2412M   = 3;
    /**
     * Starts as DEV_TYPE_P1_BD and is only replaced when initSDK calls getDevType, so code that
     * runs before init treats the device as that type.
     */
    private static int         m_nDevType          = DEV_TYPE_P1_BD;
    private static final String DISK_MGR_CFG_SD_SEL = "disk_mgr_cfg";
    private static final String SD_CARD_SEL = "sdcardsel";
    /**
     * Fraction of card space reported to the native layer in some branches; for example, 32 GB
     * total is reported as 25.6 GB.
     */
    private static final double SD_MEM_WEIGHT = 0.8;
    private static final String DEV_VERSION          = "devversion";
    private static final String DEV_BACK_REC         = "devbackrec";
    private static SurfaceView mSurfaceView;
    private static SurfaceView mlocalSurfaceView;
    private static ViewGroup   mViewGrp             = null;
    /**
     * Per-device base directory, ending in a separator, that initSDK builds; dettachMediaPath
     * reads it through getModulePath to decide where logs are copied.
     */
    private static String      m_strModulePath      = "";
    private static int         mCamMode;
    /**
     * Current capture mode, where 2 means a USB camera; switchCamera and initCamera update it only
     * after the native layer or UsbEventProc has accepted the change.
     */
    private static int         m_nBackRec;
    /**
     * One-shot flag. When true, the next seleceSurface call binds the current surface to the
     * native layer and then clears the flag, so each new surface is bound only once.
     */
    private static boolean     m_bSetExtView        = false;
    /**
     * Set only by CreateLocalRenderer; initSDK polls it from another thread, and the volatile
     * modifier makes the write visible there.
     */
    private volatile boolean   mIsSurCrt            = false;
    /**
     * Handshake flag between worker threads and the view code: callers clear it, post the what=2
     * message, then spin until seleceSurface sets it true.
     */
    private volatile boolean   mIsChgView           = false;
    private static int         m_sPowPercent        = 0;
    private static UsbDevice   m_sUsbDevice         = null;
    private static boolean     m_sbUsbAttached      = false;
    private static SocketCom   m_sGpsCom            = null;
    private static boolean     m_sbFocus            = true;
    private static boolean     m_sbRotate           = true;
    private static RealPlayManager manager                 = null;
    private static MyOrientationEventListener mOri          = null;
    private static boolean     m_sbBatteryLow       = false;
    /**
     * Shared monitor that serializes USB broadcast handling with orientation updates, since both
     * read the USB state and the camera mode.
     */
    static private Object objLock = new Object();

    /**
     * Orientation last reported to updateCamRotation; seleceSurface reads it to size the P1_BD
     * layout in USB mode.
     */
    static private boolean     mPortrait            = true;
    /**
     * Held for the whole of switchCamera and around setSdkOnTouchFocus, so the touch listener is
     * not toggled while a camera switch is in progress.
     */
    private ReentrantLock resLock = new ReentrantLock();

    private RealPlayManager()
    {
    }

    /**
     * Lazily creates the single instance without synchronization. A non-null cb replaces the
     * shared callback, while null keeps the current one, so later callers can get the instance
     * without losing the registered callback.
     */
    public static RealPlayManager getInstance(IPWCB.IMsgProcCB cb)
    {
        if (manager == null)
        {
            manager = new RealPlayManager();
        }

        if (cb != null)
        {
            mCb = cb;
        }

        return manager;
    }

    @Override
    public void processMsg(Object[] msgInfo)
    {
        // An empty or null request is dropped without any reply, because there is no message
        // number to report against.
        if (msgInfo == null || msgInfo.length <= 0)
        {
            return;
        }
        Bundle bundle = null;
        // Element 0 must be a boxed Integer holding the message number; the remaining elements are
        // handler-specific arguments.
        int nMsgNum = (Integer) msgInfo[0];

        // Every message except 0 (init) is silently ignored until initSDK has set the init flag,
        // so hosts cannot use the camera before the native layer is ready.
        if (nMsgNum != 0)
        {
            if (!MsgProcess.getInitFlag())
            {
                return;
            }
        }

        // If validation fails, the host receives a reply with ipwerrcd -1 for that message number,
        // and no handler runs.
        if (!checkMsgParams(msgInfo))
        {
            bundle = new Bundle();
            bundle.putInt("ipwerrcd", -1);
            if (mCb != null)
            {
                mCb.onMsgProcFinished(nMsgNum, bundle);
            }
            return;
        }

        // Handlers that return null, such as recording and snapshot, and the void ones, such as
        // preview and GPS data, produce no reply, because only a non-null bundle is passed to
        // onMsgProcFinished.
        switch (nMsgNum)
        {
            case 0:
                bundle = initSDK(msgInfo);
                break;
            case 1:
                bundle = switchCamera(msgInfo);
                break;
            case 2:
                bundle = startVideoRec();
                break;
            case 3:
                bundle = stopVideoRec();
                break;
            case 4:
                bundle = startAudioRec();
                break;
            case 5:
                bundle = stopAudioRec();
                break;
            case 6:
                bundle = snapshot();
                break;
            case 7:
                bundle = snapshotAlarm();
                break;
            case 8:
                bundle = setFlashlight(msgInfo);
                break;
            case 9:
                bundle = setVideoFreeze(msgInfo);
                break;
            case 12:
                startPreview();
                break;
            case 13:
                stopPreview();
                break;
            case 14:
                bundle = enableNightMode(msgInfo);
                break;
            case 15:
                bundle = setCamFocus(msgInfo);
                break;
            case 17:
                bundle = setRestSleep(msgInfo);
                break;
            case 19:
                bundle = switchCapture(msgInfo);
                break;
            case 20:
                bundle = startGpsUpload(msgInfo);
                break;
            case 21:
                bundle = stopGpsUpload(msgInfo);
                break;
            case 22:
                putGpsData(msgInfo);
                break;
            case 25:
                setFrameDataCb(msgInfo);
                break;
            case 30:
                bundle = setCamCaptureAngle(msgInfo);
                break;
            default:
                break;
        }

        if (mCb != null && bundle != null)
        {
            mCb.onMsgProcFinished(nMsgNum, bundle);
        }
    }

    /**
     * Blocking initialization that must run off the UI thread. It records the view group and
     * contexts, resolves the device type, chooses a storage card and directory, and pushes the
     * card sizes and media paths to the native layer. It then asks the host to create the
     * surfaces, waits until they exist, and starts the native SDK with a permission id built from
     * the device serial.
     */
    private Bundle initSDK(Object[] param)
    {
        Bundle bundle = new Bundle();

        // Without a view group and context there is nothing to initialize, so an empty bundle is
        // returned without ipwerrcd.
        if ((param.length < 3) || (param[1] == null) || (param[2] == null))
        {
            return bundle;
        }

        mViewGrp = (ViewGroup) param[1];
        Context context = (Context) param[2];
        msContext = (Context) param[2];
        if (param.length > 3)
        {
            mUserActivity = (Activity) param[3];
        }
        if( msContext != null){
            ShareDataUtils.init(msContext);
        }
        LogUtil.initLog(msContext);
        LogUtil.startLog();
        // The device type must be set here, before the storage branches below, because they pick
        // paths and size adjustments from it.
        m_nDevType = getDevType();

        String strSerial = "";
        int nPermType = 0;
        String strIpDirPath;
        // The external storage root, with a trailing separator, so it can be compared directly
        // against the general-device storage path below.
        String sSDcardPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
        // The general-device branch always measures storage index 2 and takes the serial from
        // KdUtil; nPermType stays 0 in this branch.
        if (KdUtil.isQualcommGeneralDevice())
        {
            m_strModulePath = KdUtil.getQualcommStoragePath();

            // When the storage path is the external root itself, an ipw200 subfolder is appended
            // so that files are not written straight into the root.
            if (m_strModulePath.equals(sSDcardPath))
            {
                m_strModulePath += "ipw200";
                m_strModulePath += File.separator;
            }

            long nSDTotalSize = 0;
            long nSDFreeSize = 0;

            File dir = new File(m_strModulePath);

            if (!dir.exists())
            {
                dir.mkdirs();
            }
            int waitTimeout = 0;

            // Polls every 500 ms until a nonzero total size appears or 60 tries pass. The free
            // size is read only once the total is known, so a card that never appears is reported
            // as 0/0.
            do
            {
                // 最多等待30秒
                try
                {
                    Thread.sleep(500);
                    waitTimeout++;
                } catch (InterruptedException e)
                {
                    e.printStackTrace();
                }

                nSDTotalSize = KdUtil.getSDAllSize(2);
                if (nSDTotalSize > 0)
                {
                    nSDFreeSize = KdUtil.getSDFreeSize(2);
                }
            } while (nSDTotalSize == 0 && waitTimeout < 60);

            // Both sizes are scaled after the loop; for example, 64 GB total and 10 GB free are
            // reported as 51.2 GB and 8 GB.
            SdkJni.PuSdMemSyn((long) (nSDTotalSize * SD_MEM_WEIGHT), (long) (nSDFreeSize * SD_MEM_WEIGHT));

            m_strRpmPath = dir.getAbsolutePath();

            SdkJni.PuRpmPathSet(m_strRpmPath);

            File subDir1 = new File(dir + File.separator + "temp");
            if (!subDir1.exists())
            {
                subDir1.mkdirs(); // 创建新的目录
            }

            m_strSnapPath = subDir1.getAbsolutePath();

            SdkJni.PuSnapPathSet(m_strSnapPath);

            strSerial = KdUtil.getQualcommSerial();
        }
        else
        {
            // The permission type defaults to 2 and is overridden by a stored DEV_VERSION value
            // when one exists.
            int nWifiVer = 2;
            if(ShareDataUtils.exitKey(context, DEV_VERSION))
            {
                nWifiVer = ShareDataUtils.getSharedIntData(context, DEV_VERSION);
            }
            nPermType = nWifiVer;

            // m_nBackRec keeps its previous value, 0 on first load, when DEV_BACK_REC is not
            // stored. A value of 1 later makes CreateLocalRenderer skip the local renderer and
            // seleceSurface use its background-recording path.
            if (ShareDataUtils.exitKey(MsgProcess.getUserContext(), DEV_BACK_REC))
            {
                m_nBackRec = ShareDataUtils.getSharedIntData(MsgProcess.getUserContext(), DEV_BACK_REC);
            }

            // On AX devices, the USB function is set to charging through the control service at
            // start-up.
            if (DEV_TYPE_AX == m_nDevType)
            {
                ControlSdkService _ctrl_sdk_service = MsgProcess.getControlSdkService();
                if (_ctrl_sdk_service != null)
                {

                    Log.d("ControlSdkService", "_ctrl_sdk_service.getUsbFunction() : " + _ctrl_sdk_service.getUsbFunction());

                    _ctrl_sdk_service.setUsbFunction("charging");
                }
            }

            int nSDSel;

            // On first run, card 1 is chosen and remembered if it exists, otherwise card 0. On
            // later runs the stored choice is used, but a stored 1 falls back to 0 when that card
            // is missing, and the fallback is not saved under DISK_MGR_CFG_SD_SEL.
            if (!ShareDataUtils.exitKey(context, DISK_MGR_CFG_SD_SEL))
            {

                if (KdUtil.ExistSDCard(1, false))
                { // SD02
                    nSDSel = 1;
                    ShareDataUtils.setSharedIntData(context, DISK_MGR_CFG_SD_SEL, 1); // 1-mm sdcard
                }
                else
                { // SD01
                    nSDSel = 0;
                    ShareDataUtils.setSharedIntData(context, DISK_MGR_CFG_SD_SEL, 0); // 0-sdcard
                }
            }
            else
            {
                nSDSel = ShareDataUtils.getSharedIntData(context, DISK_MGR_CFG_SD_SEL);

                if (nSDSel == 1)
                {
                    boolean bExternal = false;

                    if (KdUtil.ExistSDCard(nSDSel, true))
                    {// 判断SD卡是否存在
                        bExternal = false;
                    }
                    else
                    {
                        bExternal = true;
                    }

                    if (bExternal)
                    {
                        nSDSel = 0;
                    }
                }
            }

            // The effective choice is saved under a separate key so that attachMediaPath can
            // measure the same card later.
            ShareDataUtils.setSharedIntData(context, SD_CARD_SEL, nSDSel);

            if (nSDSel == 0)
            { // SD01
                // If external storage is not mounted, the prefix is empty, so the module path
                // becomes relative, for example ipw200/.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
                { // 判断SD内存卡是否存在，或者是否已经安装好可以正常使用
                    strIpDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
                }
                else
                {
                    strIpDirPath = "";
                }

            }
            else if (nSDSel == 1)
            { // SD02
                // For card 1, the path comes from KdUtil with a separator appended.
                strIpDirPath = KdUtil.getSDCard2MemoryPath(); // 外接设备路径

                strIpDirPath += File.separator;
            }
            else
            {
                strIpDirPath = "";
            }

            long nSDTotalSize = 0;
            long nSDFreeSize = 0;

            int waitTimeout = 0;

            do
            {
                // 最多等待30秒
                try
                {
                    Thread.sleep(500);
                    waitTimeout++;
                } catch (InterruptedException e)
                {
                    e.printStackTrace();
                }

                nSDTotalSize = KdUtil.getSDAllSize(nSDSel); // SD02
                if (nSDTotalSize > 0)
                {
                    nSDFreeSize = KdUtil.getSDFreeSize(nSDSel); // 剩余空间 // SD02
                }
            } while (nSDTotalSize == 0 && waitTimeout < 60);

            // The native layer only gets real sizes when the chosen card exists; otherwise it is
            // told 0/0.
            if (KdUtil.ExistSDCard(nSDSel, (nSDSel == 1)))
            {
                if (DEV_TYPE_P1_BD == m_nDevType && nSDSel == 0)
                {
                    // Compound assignment narrows back to long; for example, 16,000,000,000 bytes
                    // becomes 12,800,000,000.
                    nSDTotalSize *= SD_MEM_WEIGHT; // 80%
                    nSDFreeSize *= SD_MEM_WEIGHT; // 80%
                }
                if(DEV_TYPE_AX == m_nDevType || DEV_TYPE_KDM2412M == m_nDevType )
                {
                    // On AX and KDM2412M, 100*1024*1024 = 104,857,600 bytes is held back from both
                    // the total and the free figures; the int product does not overflow.
                    nSDTotalSize -= 100*1024*1024;
                    nSDFreeSize -= 100*1024*1024;
                }
                SdkJni.PuSdMemSyn(nSDTotalSize, nSDFreeSize);
            }
            else
            {
                SdkJni.PuSdMemSyn(0, 0);
            }

            // The module directory name depends on the device type. AX on card 0 uses a fixed
            // absolute path instead of the card prefix, and AX with any other selection keeps the
            // previous m_strModulePath.
            if (DEV_TYPE_HD508 == m_nDevType || DEV_TYPE_P1_BD == m_nDevType)
            {
                m_strModulePath = strIpDirPath + "ipw200" + File.separator;
            }
            else if (DEV_TYPE_AX == m_nDevType)
            {
                if (nSDSel == 0)
                { // SD01
                    m_strModulePath = "/storage/extdisk/ipw300/";
                }
                else if (1 == nSDSel)
                {
                    m_strModulePath = strIpDirPath + "ipw300" + File.separator;
                }

            }
            else if (DEV_TYPE_KDM2412M == m_nDevType)
            {
                m_strModulePath = strIpDirPath + "kdm2412m" + File.separator;
            }

            // The directory is created if needed and its absolute path becomes the recording path;
            // a temp subfolder under it becomes the snapshot path.
            File dir = new File(m_strModulePath);
            if (!dir.exists())
            {
                dir.mkdirs();
            }

            m_strRpmPath = dir.getAbsolutePath();
            if (m_nDevType == DEV_TYPE_KDM2412M)
            {
                SdkJni.PuRpmPathSet(m_strRpmPath);
            }
            else
            {
                SdkJni.PuRpmPathSet(m_strRpmPath);
            }

            File subDir1 = new File(dir + File.separator + "temp");
            if (!subDir1.exists())
            {
                subDir1.mkdirs();
            }

            m_strSnapPath = subDir1.getAbsolutePath();
            SdkJni.PuSnapPathSet(m_strSnapPath);
        }

        // Falls back to the AIDL service for the serial when none was found and the service
        // version is at least 3.
        if ((strSerial == null || strSerial.isEmpty()) && MsgProcess.getAidlServiceVersion() >= 3)
        {
            CustomControl mCustomControl = MsgProcess.getAidlService();

            if (mCustomControl != null)
            {
                strSerial = mCustomControl.getSnNumber();
            }
        }

        byte[] bSerial = null;

        // A 15-character serial loses its first 3 characters and a 14-character one its first 2,
        // so both keep their last 12; any other length is used whole.
        if (strSerial != null && strSerial.length() > 1)
        {
            String str;
            int nLen = strSerial.length();

            if (nLen == 15)
            {
                str = strSerial.substring(3, strSerial.length());
            }
            else if (nLen == 14)
            {
                str = strSerial.substring(2, strSerial.length());
            }
            else
            {
                str = strSerial;
            }

            if (!str.trim().isEmpty())
            {
                StringBuffer sb = new StringBuffer(str);

                // Inserts colons at offsets 2, 5, 8, 11 and 14, so AABBCCDDEEFF becomes
                // AA:BB:CC:DD:EE:FF before KdUtil converts it to bytes.
                for (int i = 0; i < 5; i++)
                {
                    sb.insert((i + 1) * 2 + i, ":");
                }

                bSerial = KdUtil.toByteArray(sb.toString());
            }

        }

        // Message what=1 asks the host to create the renderers; the loop below waits for the
        // result.
        if (mCb != null)
        {
            Message message = Message.obtain();
            message.what = 1;
            mCb.onSendMessage(message);
        }

        // Spins in 500 ms steps, with no limit, until CreateLocalRenderer has run; it is the only
        // code here that sets mIsSurCrt and mSurfaceView.
        while (!mIsSurCrt || mSurfaceView == null)
        {
            try
            {
                Thread.sleep(500);
            } catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }

        // The WebRTC context and the permission id are handed over before PU_Init, and
        // m_bSetExtView is armed so that the next seleceSurface binds the new surface.
        SdkJni.SetWebrtcContext(context.getApplicationContext());

        m_bSetExtView = true;
        SdkJni.PU_SetPrmtGuid(bSerial, (byte) nPermType);
        SdkJni.PU_Init(context.getApplicationContext());
        // Blocks until the native layer finishes starting; PuGetLastErr then tells whether it
        // succeeded.
        SdkJni.PuWaitForInitOver();

        // Only a zero error sets the init flag, so processMsg keeps rejecting other messages after
        // a failed init.
        if (SdkJni.PuGetLastErr() == 0)
        {
            String[] strings = {
                    "100"
            };
            LogUtil.writeLog(strings);
            MsgProcess.setInitFlag(true);
            SdkJni.LoadOverNotify();
        }

        // The reply carries 0 whatever the native result was; hosts see the outcome through
        // whether later messages are accepted.
        bundle.putInt("ipwerrcd", 0);

        return bundle;
    }

    /**
     * Starts the orientation listener, created once from msContext, then builds the renderers.
     * Setting mIsSurCrt at the end releases the wait in initSDK, so it must come after
     * mSurfaceView is assigned.
     */
    public SurfaceView CreateLocalRenderer(Context context)
    {
        if (mOri == null)
        {
            mOri = MyOrientationEventListener.init(msContext);
        }

        if (mOri != null)
        {
            mOri.start();
        }

        // Create SurfaceView for capturer
        if (m_nBackRec == 0 && DEV_TYPE_KDM2412M != m_nDevType)
        {
            // No local renderer is made in background-recording mode or on KDM2412M, and
            // seleceSurface handles mlocalSurfaceView being null.
            mlocalSurfaceView = ViERenderer.CreateLocalRenderer(context.getApplicationContext());
        }

        // Create SurfaceView for remote receiver
        mSurfaceView = ViERenderer.CreateRenderer(context.getApplicationContext(), true, true);
        mIsSurCrt = true;

        return mSurfaceView;
    }

    /**
     * Attaches or removes this instance as the touch listener on the preview container. It does
     * nothing unless the view group and activity are known and m_sbFocus is true, so with focus
     * off the current listener is left as it is.
     */
    private void enableTouchEvent(boolean bEnable)
    {
        if (manager != null && mViewGrp != null && mUserActivity != null && m_sbFocus)
        {
            mViewGrp.setOnTouchListener(bEnable ? manager : null);
        }
    }

    /**
     * Chooses the start-up capture mode, has the host build the matching view, and waits for it. A
     * connected USB device forces mode 2; otherwise the stored mode is used, except that 2 becomes
     * 0. For example, a stored 2 with nothing plugged in starts in mode 0.
     */
    public int initCamera(Context context)
    {
        registerReceiver(context);

        int nCamMode;
        if(2 == camDetect(context))
        {
            nCamMode = 2;
        }
        else
        {
            nCamMode = mCamMode; 
            if (2 == nCamMode)
            {
                nCamMode = 0;
            }
        }
        // Touch is disabled during the view rebuild and re-enabled only if UsbEventProc starts
        // successfully.
        enableTouchEvent(false);
        mIsChgView = false;
        Message message = Message.obtain();
        message.what = 2;
        Bundle bundle = new Bundle();
        bundle.putInt("nCamMode", nCamMode);
        bundle.putBoolean("bCrtSurface", true);
        message.setData(bundle);

        if (mCb != null)
        {
            mCb.onSendMessage(message);
        }

        // Polls every 50 ms until seleceSurface has placed the views.
        while (!mIsChgView)
        {
            try
            {
                Thread.sleep(50);
            } catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }

        // UsbEventProc receives the old mode and the new one, so mCamMode must be updated only
        // after this call.
        boolean bInitSucc = UsbEventProc.initProc(context, mCamMode, nCamMode);
        mCamMode = nCamMode;

        if (2 == mCamMode)
        {
            m_sbUsbAttached = true;
        }

        if (bInitSucc)
        {
            enableTouchEvent(true);
        }

        return mCamMode;
    }

    /**
     * Guards against registering the receivers twice and against unregistering receivers that were
     * never registered.
     */
    private boolean mIsBrdReg = false;

    /**
     * Registers the USB receiver for attach, detach and the permission action, and the battery
     * receiver. The flag is set only after both calls succeed.
     */
    public void registerReceiver(Context context)
    {
        if (context != null && !mIsBrdReg)
        {
            try
            {
                IntentFilter usbFilter;

                usbFilter = new IntentFilter();
                usbFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
                usbFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
                usbFilter.addAction(UsbManager.ACTION_USB_ACCESSORY_ATTACHED);
                usbFilter.addAction(UsbManager.ACTION_USB_ACCESSORY_DETACHED);
                usbFilter.addAction("permission");
                context.registerReceiver(mUsbReceiver, usbFilter);

                IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
                context.registerReceiver(mBatteryReceiver, batteryFilter);
                mIsBrdReg = true;
            }
            catch (IllegalArgumentException e)
            {
                e.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unregisters both receivers if they are registered, then always stops the orientation
     * listener, shuts down UsbEventProc for the current mode, and writes log entry 101.
     */
    public void unRegisterReceiver(Context context)
    {
        if (context != null && mIsBrdReg)
        {
            try
            {
                context.unregisterReceiver(mUsbReceiver);
                context.unregisterReceiver(mBatteryReceiver);
                mIsBrdReg = false;
            }
            catch (IllegalArgumentException e)
            {
                e.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        if (mOri != null)
        {
            mOri.stop();
        }

        UsbEventProc.quitProc(context, mCamMode);
        String[] strings = {
                "101"
        };
        LogUtil.writeLog(strings);
    }

    /**
     * Returns 2 when the USB manager lists at least one device and 0 otherwise; general devices
     * always get 0. Any attached USB device counts, whatever its class.
     */
    private static int camDetect(Context context)
    {
        int nType = 0;

        if (KdUtil.isQualcommGeneralDevice())
        {
            return nType;
        }

        {
            UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);

            if (usbManager.getDeviceList() != null && usbManager.getDeviceList().values().iterator().hasNext())
            {
                nType = 2;
            }
        }
        return nType;
    }

    /**
     * Passes every USB broadcast, together with the device it carries, to UsbEventProc along with
     * the current mode; general devices ignore these events.
     */
    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (KdUtil.isQualcommGeneralDevice())
            {
                return;
            }

            Log.d("mUsbReceiver", "onReceive USB Event: " + intent.getAction());

            // The lock is shared with updateCamRotation, so a USB change and a rotation rebuild do
            // not run at the same time.
            synchronized (objLock)
            {
                String action = intent.getAction();
                m_sUsbDevice = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                UsbEventProc.processEvent(context, action, m_sUsbDevice, mCamMode);
            }
        }
    };

    /**
     * Keeps m_sPowPercent current and logs a low-battery entry once each time the level drops to
     * 10% or below.
     */
    private final BroadcastReceiver mBatteryReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction()))
            {
                int nLevel = intent.getIntExtra("level", 0);
                int nScale = intent.getIntExtra("scale", 100);
                // Integer percent from level and scale; for example, level 45 with scale 50 gives
                // 90. A missing level counts as 0.
                m_sPowPercent = nLevel * 100 / nScale;

                // m_sbBatteryLow makes the log fire once per drop: readings of 9 then 8 log once,
                // and a later 11 re-arms it.
                if (m_sPowPercent <= 10)
                {
                    if (!m_sbBatteryLow)
                    {
                        String[] strings = {
                                "300", String.valueOf(m_sPowPercent)
                        };
                        LogUtil.writeLog(strings);
                        m_sbBatteryLow = true;
                    }
                }
                else
                {
                    m_sbBatteryLow = false;
                }
            }
        }
    };

    /**
     * Rebuilds the preview container for mode nMode and then sets mIsChgView, which releases any
     * thread waiting in initCamera or switchCamera. Views are only changed when both mViewGrp and
     * mSurfaceView exist; otherwise the flag stays false and those waiters keep polling.
     * isBackground allows a new renderer to be created and bound in mode 2.
     */
    public void seleceSurface(int nMode, boolean isBackground)
    {
        if (m_nDevType == DEV_TYPE_HD508 || m_nDevType == DEV_TYPE_P1_BD || m_nDevType == DEV_TYPE_AX || m_nDevType == DEV_TYPE_KDM2412M)
        {
            // In background-recording mode, the existing surface is moved to the front slot and
            // bound once, ignoring nMode. It uses channel 0 on KDM2412M and 1 elsewhere.
            if (1 == m_nBackRec)
            {
                if (mViewGrp != null && mSurfaceView != null)
                {
                    mSurfaceView.setVisibility(View.VISIBLE);
                    mViewGrp.removeView(mSurfaceView);
                    mViewGrp.addView(mSurfaceView, 0);

                    int nchan = (DEV_TYPE_KDM2412M == m_nDevType) ? 0 : 1;
                    if (m_bSetExtView)
                    {
                        SdkJni.SetExtCameraView(mSurfaceView, (mSurfaceView != null) ? mSurfaceView.getHolder() : null, nchan);
                        m_bSetExtView = false;
                    }

                    mIsChgView = true;
                }
            }
            else
            {
                // Both surfaces are removed first so that each mode can re-add them in its own
                // order and slots.
                if (mViewGrp != null && mSurfaceView != null)
                {
                    mViewGrp.removeView(mSurfaceView);

                    if (mlocalSurfaceView != null)
                    {
                        mViewGrp.removeView(mlocalSurfaceView);
                    }

                    switch (nMode)
                    {
                        // Mode -1, sent by stopPreview, leaves the container empty.
                        case -1:
                            break;
                        case 2:
                        {
                            // USB mode on P1_BD sizes the container for the orientation: 1080x608
                            // in portrait, and 1080 wide with wrapped height in landscape. With
                            // rotation off, the earlier size is kept.
                            if (DEV_TYPE_P1_BD == m_nDevType)
                            {
                                ViewGroup.LayoutParams lp = mViewGrp.getLayoutParams();

                                if (mPortrait)
                                {
                                    lp.width = 1080;
                                    lp.height = 608;
                                }
                                else
                                {
                                    if (m_sbRotate)
                                    {
                                        lp.width = 1080;
                                        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                    }
                                }

                                mViewGrp.setLayoutParams(lp);

                                // When isBackground is true, a fresh renderer replaces
                                // mSurfaceView and is bound on channel 0; m_bSetExtView is
                                // re-armed so that the bind below runs once more on the final
                                // surface.
                                if (msContext != null && isBackground)
                                {
                                    boolean bIsPortrait = (!m_sbRotate) ? true : mPortrait;
                                    mSurfaceView = ViERenderer.CreateRenderer(msContext.getApplicationContext(), true, bIsPortrait);
                                    SdkJni.SetExtCameraView(mSurfaceView, (mlocalSurfaceView != null) ? mlocalSurfaceView.getHolder() : null, 0);
                                    m_bSetExtView = true;
                                }
                            }
                            else
                            {
                                if (msContext != null && isBackground)
                                {
                                    mSurfaceView = ViERenderer.CreateRenderer(msContext.getApplicationContext(), true, true);
                                    SdkJni.SetExtCameraView(mSurfaceView, (mlocalSurfaceView != null) ? mlocalSurfaceView.getHolder() : null, 0);
                                    m_bSetExtView = true;
                                }
                            }

                            // In USB mode the remote surface is in slot 0 and visible, while the
                            // local surface is kept in slot 1 but hidden.
                            mSurfaceView.setVisibility(View.VISIBLE);
                            mViewGrp.addView(mSurfaceView, 0);
                            if (mlocalSurfaceView != null)
                            {
                                mlocalSurfaceView.setVisibility(View.GONE);
                                mViewGrp.addView(mlocalSurfaceView, 1);
                            }
                        }
                        break;
                        // Any other mode shows the local capture surface in slot 0 and hides the
                        // remote one, or hides the only surface when no local renderer exists.
                        default:
                        {
                            if (DEV_TYPE_P1_BD == m_nDevType && !_isQualcommGeneralDevice())
                            {
                                ViewGroup.LayoutParams lp = mViewGrp.getLayoutParams();
                                lp.width = 1080;
                                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                mViewGrp.setLayoutParams(lp);
                            }

                            if (mlocalSurfaceView != null)
                            {
                                mlocalSurfaceView.setVisibility(View.VISIBLE);
                                mSurfaceView.setVisibility(View.GONE);

                                mViewGrp.addView(mlocalSurfaceView, 0);
                                mViewGrp.addView(mSurfaceView, 1);
                            }
                            else
                            {
                                mSurfaceView.setVisibility(View.GONE);

                                mViewGrp.addView(mSurfaceView, 0);
                            }
                            break;
                        }
                    }

                    // A pending bind from initSDK or from the renderer created above runs only
                    // when isBackground is true; otherwise it stays armed for a later call.
                    if (m_bSetExtView && isBackground)
                    {
                        SdkJni.SetExtCameraView(mSurfaceView, (mlocalSurfaceView != null) ? mlocalSurfaceView.getHolder() : null, 0);
                        m_bSetExtView = false;
                    }

                    // Set last, after all view changes, so that polling threads resume only once
                    // the layout is complete.
                    mIsChgView = true;
                }
            }
        }
    }

    public boolean IsViewChanged()
    {
        return mIsChgView;
    }

    /**
     * Unpacks the target mode and the optional force flag, and replies with the resulting mode and
     * error code. With fewer than 2 elements the reply is empty.
     */
    private Bundle switchCamera(Object[] param)
    {
        Bundle bundle = new Bundle();

        if (param.length >= 2)
        {
            int nCamMode = (Integer) param[1];
            boolean bForce = false;

            if (param.length >= 3)
            {
                bForce = (Boolean) param[2];
            }

            int nErrorCode = switchCamera(mCamMode, nCamMode, bForce);

            // Reports mCamMode after the attempt, so a failed switch shows the mode that is still
            // active.
            bundle.putInt("ipwintdata", mCamMode);
            bundle.putInt("ipwerrcd", nErrorCode);
        }

        return bundle;
    }

    /**
     * Switches capture under resLock. It stops the source camera in the native layer, has the host
     * rebuild the view for the target, waits for it, then starts the target. Error codes: 0 for
     * success or no-op, -104 for USB on a general device, -101 when the stop fails, -100 when the
     * start fails.
     */
    private int switchCamera(int nSrcCam, int nDstCam, boolean bForce)
    {
        resLock.lock();

        if (msContext == null)
        {
            resLock.unlock();
            return 0;
        }

        // The same mode is a no-op unless forced; a forced call restarts the current camera.
        if (nSrcCam == nDstCam && !bForce)
        {
            resLock.unlock();
            return 0;
        }

        enableTouchEvent(false);

        int nErrorCode = 0;

        // Asking for USB with no device attached quietly falls back to mode 0; for example, 2 with
        // an empty device list switches to 0.
        if (nDstCam == 2 && camDetect(msContext) != 2)
        {
            nDstCam = 0;
        }

        if (nDstCam == 2 && _isQualcommGeneralDevice())
        {
            nErrorCode = -104; // 通用手机不支持单独USB模式
        }
        else
        {
            // The first argument selects the action, 0 stop and 1 start, and the second is the
            // camera mode it applies to.
            if (SdkJni.PuMnVidCapSwitch(KdUtil.intTobyte(0), KdUtil.intTobyte(nSrcCam)))
            {
                mIsChgView = false;
                Message message = Message.obtain();
                message.what = 2;
                Bundle bundle = new Bundle();
                bundle.putInt("nCamMode", nDstCam);
                bundle.putBoolean("bCrtSurface", true);
                message.setData(bundle);
                if (mCb != null)
                {
                    mCb.onSendMessage(message);
                }

                // Polls every 50 ms for seleceSurface to finish, while still holding resLock.
                while (!mIsChgView)
                {
                    try
                    {
                        Thread.sleep(50);
                    } catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }
                // mCamMode and the USB-attached flag change only after a successful start, so
                // after -100 the old mode is still reported.
                if (!SdkJni.PuMnVidCapSwitch(KdUtil.intTobyte(1), KdUtil.intTobyte(nDstCam)))
                {
                    nErrorCode = -100; // 启动预览失败
                }
                else
                {
                    mCamMode = nDstCam;

                    if (mCamMode == 2)
                    {
                        m_sbUsbAttached = true;
                    }
                    else
                    {
                        m_sbUsbAttached = false;
                    }
                }
            }
            else
            {
                nErrorCode = -101; // 停止预览失败
            }
        }

        // After a failed start, touch stays disabled; every other result re-enables it.
        if (-100 != nErrorCode)
        {
            enableTouchEvent(true);
        }

        resLock.unlock();

        return nErrorCode;
    }

    private Bundle startVideoRec()
    {
        SdkJni.RpmRecSwitch((byte) 1);
        return null;
    }

    private Bundle stopVideoRec()
    {
        SdkJni.RpmRecSwitch((byte) 0);
        return null;
    }

    private Bundle startAudioRec()
    {
        SdkJni.RpmAudSwitch((byte) 1);
        return null;
    }

    private Bundle stopAudioRec()
    {
        SdkJni.RpmAudSwitch((byte) 0);
        return null;
    }

    private Bundle snapshot()
    {
        SdkJni.PuMnSnapShotOnce();
        return null;
    }

    private Bundle snapshotAlarm()
    {
        boolean bOp = SdkJni.PuMnSnapAlm();
        // Turns the native success flag into an error code: true gives 0 and false gives 1.
        int nErrorCode = (bOp ? 1 : 0) ^ 1;

        Bundle bundle = new Bundle();
        bundle.putInt("ipwerrcd", nErrorCode);

        return bundle;
    }

    /**
     * This handler and the native setters after it share one pattern: make the native call with
     * param[1], then reply with PuGetLastErr. With fewer than 2 elements, the reply is an empty
     * bundle.
     */
    private Bundle setFlashlight(Object[] param)
    {
        Bundle bundle = new Bundle();

        if (param.length >= 2)
        {
            int nVal = (Integer) param[1];
            SdkJni.PuMnSetCaptureFlash(KdUtil.intTobyte(nVal));
            bundle.putInt("ipwerrcd", SdkJni.PuGetLastErr());
        }

        return bundle;
    }

    private Bundle setVideoFreeze(Object[] param)
    {
        Bundle bundle = new Bundle();

        if (param.length >= 2)
        {
            bundle.putInt("ipwerrcd", SdkJni.PuGetLastErr());
        }

        return bundle;
    }

    private Bundle enableNightMode(Object[] param)
    {
        Bundle bundle = new Bundle();

        if (param.length >= 2)
        {
            // The argument must be a boxed Short; an Integer here would fail the cast.
            short nVal = (Short) param[1];
            SdkJni.PuMnEnableNightMode(nVal);
            bundle.putInt("ipwerrcd", SdkJni.PuGetLastErr());
        }

        return bundle;
    }

    private Bundle setCamFocus(Object[] param)
    {
        Bundle bundle = new Bundle();

        if (param.length >= 2)
        {
            boolean bOn = (Boolean) param[1];
            SdkJni.PuMnFocusOnly(bOn);
            bundle.putInt("ipwerrcd", SdkJni.PuGetLastErr());
        }

        return bundle;
    }

    private Bundle setRestSleep(Object[] param)
    {
        Bundle bundle = new Bundle();

        if (param.length >= 2)
        {
            int nVal = (Integer) param[1];
            SdkJni.PuMnRest(KdUtil.intTobyte(nVal));
            bundle.putInt("ipwerrcd", SdkJni.PuGetLastErr());
        }

        return bundle;
    }

    private Bundle switchCapture(Object[] param)
    {
        Bundle bundle = new Bundle();

        if (param.length >= 2)
        {
            int nCamMode = (Integer) param[1];
            byte byLast = KdUtil.intTobyte(nCamMode);
            // Requested mode 1 maps to 0 and every other value to 1. The native call then uses
            // that as its first argument and always passes 2 as the second.
            byLast = (byte) ((byLast == 1) ? 0 : 1);
            SdkJni.PuMnVidCapSwitch(KdUtil.intTobyte(byLast), KdUtil.intTobyte(2));
            bundle.putInt("ipwerrcd", SdkJni.PuGetLastErr());
        }

        return bundle;
    }

    /**
     * Replaces any running GPS uploader with a new SocketCom built from name, password, server IP
     * and port, and starts it. The reply is 0 even when too few arguments leave nothing started.
     */
    private Bundle startGpsUpload(Object[] param)
    {
        Bundle bundle = new Bundle();

        if (param.length >= 5)
        {
            String strName = (String) param[1];
            String strPwd = (String) param[2];
            Integer nServerIP = (Integer) param[3];
            Integer nServerPort = (Integer) param[4];
            // The old uploader is stopped first so that only one SocketCom runs at a time.
            if (m_sGpsCom != null)
            {
                m_sGpsCom.stopProc();
            }
            m_sGpsCom = new SocketCom(strName, strPwd, nServerIP, nServerPort);
            m_sGpsCom.startProc();
        }

        bundle.putInt("ipwerrcd", 0);

        return bundle;
    }

    /**
     * Stops and drops the uploader if there is one; the reply is 0 either way.
     */
    private Bundle stopGpsUpload(Object[] param)
    {
        Bundle bundle = new Bundle();

        if (m_sGpsCom != null)
        {
            m_sGpsCom.stopProc();
            m_sGpsCom = null;
        }

        bundle.putInt("ipwerrcd", 0);

        return bundle;
    }

    private void putGpsData(Object[] param)
    {
        if (param.length >= 2)
        {

            if (m_sGpsCom != null)
            {
                String strNmea = (String) param[1];
                // The NMEA text is sent as bytes in the platform default charset; with no active
                // uploader it is dropped.
                m_sGpsCom.addSendData(strNmea.getBytes());
            }
        }
    }

    private void setFrameDataCb(Object[] param)
    {
        if (param.length >= 2)
        {
            IPWCB.IFrameDataCB cb = (IPWCB.IFrameDataCB) param[1];

            // A null callback is ignored, so this message cannot clear a callback that was set
            // earlier.
            if (cb != null)
            {
                SdkJni.setFrameDataCallback(cb);
            }
        }
    }
    private Bundle setCamCaptureAngle(Object[] param)
    {
        Bundle bundle = new Bundle();
        if (param.length >= 2)
        {
            int nAngle = (Integer) param[1];
            SdkJni.PuMnSetCameraAngle(nAngle);
            bundle.putInt("ipwerrcd", SdkJni.PuGetLastErr());
        }
        return bundle;
    }

    /**
     * Moves the USB preview into a new container and rebuilds it in mode 2. It acts only while the
     * USB camera is active and still listed, and the old container is emptied first so the
     * surfaces can be added to the new one.
     */
    public static void changePlayView(ViewGroup viewGroup)
    {
        if (m_sbUsbAttached && camDetect(msContext) == 2)
        {
            if (viewGroup != null)
            {
                if (mViewGrp != null)
                {
                    mViewGrp.removeAllViews();
                }

                mViewGrp = viewGroup;
            }

            if (manager != null)
            {
                manager.seleceSurface(2, true);
            }
        }
    }

    /**
     * Asks the host to redisplay the current mode without creating surfaces; nothing waits for
     * mIsChgView here.
     */
    private void startPreview()
    {
        mIsChgView = false;
        Message message = Message.obtain();
        message.what = 2;
        Bundle bundle = new Bundle();
        bundle.putInt("nCamMode", mCamMode);
        bundle.putBoolean("bCrtSurface", false);
        message.setData(bundle);

        if (mCb != null)
        {
            mCb.onSendMessage(message);
        }
    }

    /**
     * Mode -1 makes seleceSurface remove the surfaces and leave the container empty.
     */
    private void stopPreview()
    {
        mIsChgView = false;
        Message message = Message.obtain();
        message.what = 2;
        Bundle bundle = new Bundle();
        bundle.putInt("nCamMode", -1);
        bundle.putBoolean("bCrtSurface", false);
        message.setData(bundle);

        if (mCb != null)
        {
            mCb.onSendMessage(message);
        }
    }

    /**
     * Takes an orientation in degrees and only acts on P1_BD with rotation enabled. In USB mode it
     * rebuilds the view and reports the orientation to the host as message 32.
     */
    public static void updateCamRotation(int nValue)
    {
        synchronized (objLock)
        {
            if (m_nDevType != DEV_TYPE_P1_BD)
            {
                return;
            }

            if (!m_sbRotate)
            {
                return;
            }

            // 0 and 180 mean portrait and 90 and 270 mean landscape; any other value keeps the
            // previous orientation.
            switch (nValue)
            {
                case 0:
                    mPortrait = true;
                    break;
                case 90:
                    mPortrait = false;
                    break;
                case 180:
                    mPortrait = true;
                    break;
                case 270:
                    mPortrait = false;
                    break;
            }

            // The rebuild and the report happen only while a USB camera is active and still
            // detected; the reply value is 0 for portrait and 1 for landscape.
            if (mOri != null && msContext != null && m_sbUsbAttached && camDetect(msContext) == 2 && manager != null)
            {
                manager.seleceSurface(2, true);

                Bundle bundle = new Bundle();
                bundle.putInt("ipwintdata", (mPortrait) ? 0 : 1);
                mCb.onMsgProcFinished(32, bundle);
            }
        }
    }

    /**
     * The listener is attached to the preview container by enableTouchEvent. Every event is
     * consumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // Do nothing
                break;

            case MotionEvent.ACTION_MOVE:
                return true;

            // On release, outside USB mode, HD508 and P1_BD post message 15 with true, the number
            // that processMsg routes to setCamFocus.
            case MotionEvent.ACTION_UP:
                if (2 != mCamMode)
                {
                    if (m_nDevType == DEV_TYPE_HD508 || m_nDevType == DEV_TYPE_P1_BD)
                    {
                        MsgProcess.postMessage(new Object[]
                        {
                                15, true
                        });
                    }
                }
                break;

            default:
                return true;
        }

        return true;
    }

    public static int getPowPercent()
    {
        return m_sPowPercent;
    }

    /**
     * Releases the storage on a background thread. It refreshes recording, clears the native sizes
     * and paths, logs the mode and copies the log out, then switches the USB function. Mode 1
     * selects mass_storage and any other value mtp; only when the control service exists does the
     * host get message 18 with the mode.
     */
    public static void dettachMediaPath(final int nMode)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                SdkJni.RpmRecRefresh();
                SdkJni.PuSdMemSyn(0, 0);
                SdkJni.PuRpmPathSet("");
                SdkJni.PuSnapPathSet("");

                String strLogPath;

                // AX copies logs to its fixed module path; other types use the path built by
                // initSDK.
                if (DEV_TYPE_AX == getDevType())
                {
                    strLogPath = "/storage/extdisk/ipw300/";
                }
                else
                {
                    strLogPath = getModulePath();
                }

                String[] strings = {
                        nMode == 1 ? "209" : "210"
                };
                LogUtil.writeLog(strings);
                LogUtil.copyLog(strLogPath);

                ControlSdkService _ctrl_sdk_service = MsgProcess.getControlSdkService();

                if (_ctrl_sdk_service != null)
                {
                    _ctrl_sdk_service.setUsbFunction((nMode == 1) ? "mass_storage" : "mtp");

                    if (mCb != null)
                    {
                        Bundle bundle = new Bundle();
                        bundle.putInt("ipwintdata", nMode);
                        mCb.onMsgProcFinished(18, bundle);
                    }
                }

            }
        }).start();
    }

    /**
     * Undoes dettachMediaPath: it re-measures the card chosen in initSDK, restores the saved paths
     * in the native layer, syncs the log and reports message 18 with 0.
     */
    public static void attachMediaPath()
    {
        // Empty paths mean initSDK has not set them, or updateMediaPath cleared them, so there is
        // nothing to restore.
        if (m_strRpmPath.isEmpty() || m_strSnapPath.isEmpty())
        {
            return;
        }

        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                int nSDSel = ShareDataUtils.getSharedIntData(msContext, SD_CARD_SEL);

                long nSDTotalSize = 0;
                long nSDFreeSize = 0;

                int waitTimeout = 0;

                do
                {
                    // 最多等待30秒
                    try
                    {
                        Thread.sleep(500);
                        waitTimeout++;
                    } catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }

                    nSDTotalSize = KdUtil.getSDAllSize(nSDSel);
                    if (nSDTotalSize > 0)
                    {
                        nSDFreeSize = KdUtil.getSDFreeSize(nSDSel);
                    }
                } while (nSDTotalSize == 0 && waitTimeout < 60);

                if (KdUtil.ExistSDCard(nSDSel, (nSDSel == 1)))
                {
                    // This path holds back 1024*1024 = 1,048,576 bytes on AX and KDM2412M, and
                    // applies no 80% scaling.
                    if(DEV_TYPE_AX == m_nDevType || DEV_TYPE_KDM2412M == m_nDevType )
                    {
                        nSDTotalSize -= 1024*1024;
                        nSDFreeSize -= 1024*1024;
                    }
                    SdkJni.PuSdMemSyn(nSDTotalSize, nSDFreeSize);
                }
                else
                {
                    SdkJni.PuSdMemSyn(0, 0);
                }

                SdkJni.PuRpmPathSet(m_strRpmPath);
                SdkJni.PuSnapPathSet(m_strSnapPath);

                LogUtil.syncLog();

                if (mCb != null)
                {
                    Bundle bundle = new Bundle();
                    bundle.putInt("ipwintdata", 0);
                    mCb.onMsgProcFinished(18, bundle);
                }
            }
        }).start();
    }

    /**
     * Type 0 replaces the recording path and type 1 the snapshot path; other values are ignored.
     * The new paths take effect at the next attachMediaPath.
     */
    public static void updateMediaPath(int nType, String strAbsolutePath)
    {
        switch (nType)
        {
            case 0:
                m_strRpmPath = strAbsolutePath;
                break;
            case 1:
                m_strSnapPath = strAbsolutePath;
                break;
        }
    }

    public static Activity getActivity()
    {
        return mUserActivity;
    }

    private static String m_strRpmPath = "";
    private static String m_strSnapPath = "";
    private static Activity mUserActivity = null;

    /**
     * Model prefixes AX, P1 and KDM2412 count as dedicated devices and everything else as general.
     * Unlike getDevType, this checks only the start of the model string.
     */
    public static boolean _isQualcommGeneralDevice()
    {
        String strModel = Build.MODEL;

        if (strModel.startsWith("AX") || strModel.startsWith("P1") || strModel.startsWith("KDM2412"))
        {
            return false;
        }

        return true;
    }

    /**
     * Maps Build.MODEL to a type by substring, testing AX, P1, HD508 and KDM2412 in that order and
     * defaulting to P1_BD; for example, a model containing both AX and P1 is AX. For AX and
     * KDM2412M it also seeds the access-point SSID and password keys in shared data when they are
     * missing.
     */
    public static int getDevType()
    {
        if (KdUtil.isQualcommGeneralDevice())
        {
            return DEV_TYPE_P1_BD;
        }

        int nRetType = DEV_TYPE_P1_BD;
        String strModel = Build.MODEL;
        Log.d("ApConfig", "strModel: " + strModel);

        if (strModel.indexOf("AX") != -1)
        {
            nRetType = DEV_TYPE_AX;

            {
                // Stored SSID and password values are never overwritten; the defaults are written
                // only when the keys are absent.
                if (!ShareDataUtils.exitKey(msContext, "DEV_AP_SSID"))
                {
                    String strValue = "DSJ-U1-" + ShareDataUtils.getSharedStringData(msContext, "ZFY_INFO_SERIAL");
                    ShareDataUtils.setSharedStringData(msContext, "DEV_AP_SSID", strValue);
                    ShareDataUtils.setSharedStringData(msContext, "WIFIAPSSID", strValue);
                }

                if (!ShareDataUtils.exitKey(msContext, "DEV_AP_PWD"))
                {
                    String strValue = "88888888";
                    ShareDataUtils.setSharedStringData(msContext, "DEV_AP_PWD", strValue);
                    ShareDataUtils.setSharedStringData(msContext, "WIFIAPPASSWORD", strValue);
                }

                String strPath = "/storage/extdisk/upgrade/";
                File dir = new File(strPath);

                if (!dir.exists())
                {
                    boolean bRet = dir.mkdir();
                    Log.d("getDevType", "make dir " + strPath + ": " + bRet);
                }
                else
                {
                    Log.d("getDevType", strPath + " exists");
                }

            }
        }
        else if (strModel.indexOf("P1") != -1)
        { // P1-BD
            nRetType = DEV_TYPE_P1_BD;
        }
        else if (strModel.indexOf("HD508") != -1)
        { // HD508
            nRetType = DEV_TYPE_HD508;
        }
        else if (strModel.indexOf("KDM2412") != -1)
        { // KDM2412M
            nRetType = DEV_TYPE_KDM2412M;
            {
                // The SSID is the model name, or KDM2412M- plus the stored serial when that serial
                // is not empty.
                if (!ShareDataUtils.exitKey(msContext, "DEV_AP_SSID"))
                {
                    String strSerial  = ShareDataUtils.getSharedStringData(msContext, "ZFY_INFO_SERIAL");
                    String strValue = strModel;

                    if(!strSerial.isEmpty())
                    {
                        strValue = "KDM2412M-" + strSerial;
                    }
                    ShareDataUtils.setSharedStringData(msContext, "DEV_AP_SSID", strValue);
                }
                else
                {
                    ShareDataUtils.getSharedStringData(msContext, "DEV_AP_SSID");
                }

                if (!ShareDataUtils.exitKey(msContext, "DEV_AP_PWD"))
                {
                    String strValue = "88888888";
                    ShareDataUtils.setSharedStringData(msContext, "DEV_AP_PWD", strValue);
                }
            }
        }
        return nRetType;
    }

    public static String getModulePath()
    {
        return m_strModulePath;
    }

    /**
     * Only AX and KDM2412M have an upgrade package path; every other type gets an empty string.
     */
    public static String getOtaUpgradeFilePath()
    {
        String strRet = "";

        switch (m_nDevType)
        {
            case DEV_TYPE_AX:
                strRet = "/storage/extdisk/upgrade/ota_upg_pack.zip";
                break;
            case DEV_TYPE_KDM2412M:
                strRet = "/storage/sdcard1/upgrade/ota_upg_pack.zip";
                break;
            default:
                break;
        }

        return strRet;
    }

    /**
     * 配置onTouchListener事件
     *
     * @param bOff
     *            true:关闭前台配置onTouchListener事件，false:开启前台配置onTouchListener事件
     */
    public static void setSdkOnTouchFocus(boolean bOff)
    {
        // The flag must be stored before enableTouchEvent runs, because that method reads it.
        // Passing true attaches the listener, while passing false leaves whatever listener is
        // already set.
        m_sbFocus = bOff;

        if (manager != null)
        {
            manager.resLock.lock();

            manager.enableTouchEvent(true);
            manager.resLock.unlock();
        }
    }

    /**
     * 配置摄像头画面角度
     *
     * @param bOn
     *            true:画面随设备方向旋转, false:固定为横屏模式
     */
    public static void setSdkCamRotation(boolean bOn)
    {
        m_sbRotate = bOn;

        // Turning rotation off forces landscape, and updateCamRotation then ignores orientation
        // changes until rotation is enabled again.
        if (!m_sbRotate)
        {
            mPortrait = false;
        }
    }

}
