/*
 * Turns native device messages into callback reports for the app. processMsg takes a message id
 * and its raw byte payload and decodes the payload according to the id: little-endian times or
 * progress, a status byte followed by a path, or a bare string. It may call into SdkJni or the
 * media store, then hands one Bundle to the shared callback, sometimes under a different id. The
 * instance and the callback are static and shared. getInstance should be called with a callback
 * before messages arrive, because each report is skipped while the callback is null.
 */
package com.dallalix.ipwsdk.manager;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;

import com.dallalix.ipwsdk.callback.IPWCB;
import com.dallalix.ipwsdk.component.KdUtil;
import com.dallalix.ipwsdk.component.LogUtil;
import com.dallalix.ipwsdk.component.ShareDataUtils;
import com.dallalix.ipwsdk.process.MsgProcess;
import com.dallalix.kdmipw200.ntv.SdkJni;
import com.dallalix.kdmipw200.structs.TPUSRCOSDCFG;

public class PuMsgManager  extends BaseManager{
    private static PuMsgManager manager = null;
    /**
     * Asset names for the OSD bitmaps; only the time bitmap's resolved path is used later, to
     * start the time overlay.
     */
    private static final String OSD_TM_PIC_NM = "time.bmp";
    private static final String OSD_TM_PIC_NM_1 = "time_1.bmp";
    private static final String OSD_TM_PIC_NM_2 = "time_2.bmp";
    private static final String OSD_REC_STATE = "rec.bmp";
    private static final String OSD_REC_ERROR = "recerr.bmp";
    private static final String OSD_PU_ALARM = "alarm.bmp";
    private static final String OSD_GPRS_SG1 = "K1_1.bmp";
    private static final String OSD_GPRS_SG2 = "K1_2.bmp";
    private static final String OSD_GPRS_SG3 = "K1_3.bmp";
    private static final String OSD_GPRS_SG4 = "K1_4.bmp";
    private static final String OSD_GPRS_SG5 = "K1_5.bmp";
    private static final String OSD_GPRS_SG6 = "K1_6.bmp";

    /**
     * Asset names for the correction and denoise data files, resolved in the same pass as the
     * bitmaps.
     */
    private static final String BIN_BARREL_CORRECT_1_2 = "BarrelCorrect_1_2.bin";
    private static final String BIN_BARREL_CORRECT_2_0 = "BarrelCorrect_2_0.bin";
    private static final String BIN_LOW_LIGHT_DENOISE_1_2 = "LowlightDenoise_1_2.bin";
    private static final String BIN_LOW_LIGHT_DENOISE_2_0 = "LowlightDenoise_2_0.bin";
    /**
     * Shared-preferences key whose int value is reported under id 29 after the 2014 message.
     */
    private static final String SD_CARD_SEL = "sdcardsel";
    /**
     * Last progress value seen by the 2013 message; it is static, so it is shared by every caller
     * and starts at -1.
     */
    private static int m_nProg1 = -1;
    /**
     * Private constructor, so getInstance is the only way to obtain the object.
     */
    private PuMsgManager(){}
    /**
     * Creates the single instance on first use. A non-null callback replaces the shared callback;
     * it is static, since this static method assigns it. Passing null keeps whatever callback was
     * set before.
     */
    public static PuMsgManager getInstance(IPWCB.IMsgProcCB callback){
        if (manager == null){
            manager = new PuMsgManager();
        }
        if (callback !=null){
            mCb = callback;
        }
        return manager;
    }
    @Override
    public void processMsg(Object[] params) {
        // Expects the message id in slot 0 and a byte array in slot 1; a null or empty array is
        // ignored without any report.
        if(params == null || params.length <= 0){
            return;
        }

        Bundle bundle = new Bundle();

        int msg = (int)params[0];
        // reported under the incoming id unless a case below maps it to another one
        int callbackMsg = msg;

        byte[] bparams = (byte[])params[1];
        // Every report carries the raw payload, including reports for ids that no case handles.
        bundle.putSerializable("ipwserialdata", (byte[])params[1]);
        switch (msg){
            case 2001:
                // The byte is widened with its sign, so a payload byte of 0xFF is reported as -1.
                bundle.putInt("ipwintdata", (int)bparams[0]);
                break;
            case 2002:
                // little-endian seconds, reported in milliseconds
                long timer = bparams[3]&0xffL;
                timer = (timer << 8)  + (bparams[2]&0xff);
                timer = (timer << 8)  + (bparams[1]&0xff);
                timer = (timer << 8)  + (bparams[0]&0xff);
                timer *= 1000;
                bundle.putLong("ipwlongdata", timer);
                break;
            case 2004:
                // Request 1 turns recording off and request 3 turns audio off; any other value
                // calls nothing and reports a result of 0.
                byte reqVal = bparams[0];
                boolean nRet = false;
                switch (reqVal) {
                    case 1:
                        nRet = SdkJni.RpmRecSwitch((byte)0);
                        break;
                    case 3:
                        nRet = SdkJni.RpmAudSwitch((byte)0);
                        break;
                }
                LogUtil.writeLog(new String[]{"301"});
                bundle.putInt("ipwintdata", (int)reqVal);
                bundle.putLong("ipwlongdata", (nRet?1:0));
                break;
            case 2007:
                // The first byte is the status, and the path text starts at offset 1.
                byte nStatus = bparams[0];
                int index = 1;
                String filename = KdUtil.BytesToStr2(bparams, index);
                // Takes the part after the last slash; with no slash, lastIndexOf gives -1 and the
                // whole path is kept.
                String logName = filename.substring(filename.lastIndexOf("/")+1);
                LogUtil.writeLog(new String[]{"205", logName});

                bundle.putString("ipwstrdata", filename);
                // A status byte of 0x31 counts as success (0); any other value gives -1.
                bundle.putInt("ipwerrcd", (nStatus == 0x31 ? 0 : -1));

                mediaScanFile(filename);
                // The finished file is registered with the media store and then reported under id
                // 6 instead of 2007.
                callbackMsg = 6;
                break;
            case 2013:
                // little-endian progress value
                int nVal = bparams[3] & 0xff;
                nVal = (nVal << 8) + (bparams[2]&0xff);
                nVal = (nVal << 8) + (bparams[1]&0xff);
                nVal = (nVal << 8) + (bparams[0]&0xff);

                // A value equal to the previous one is skipped, except 1. Skipped values still
                // produce a report, but with no ipwlongdata.
                if (m_nProg1 != nVal || nVal == 1){
                    // Any value above 7000, including 70010, or -1 sends message 4 and is stored
                    // as -1. Example: 7001 becomes -1, and a following -1 then matches the stored
                    // value and is skipped, so message 4 goes out once per run of end values.
                    if (nVal == 70010 || nVal == -1 || nVal > 7000){
                        if (mCb != null){
                            Message message = Message.obtain();
                            message.what = 4;
                            if (mCb != null){
                                mCb.onSendMessage(message);
                            }
                        }
                        nVal = -1;
                    }
                    m_nProg1 = nVal;
                    bundle.putLong("ipwlongdata", m_nProg1);
                }
                break;
            case 2014:
                String strTimePictNmFilePath = KdUtil.getAssetsPath(MsgProcess.getUserContext(), OSD_TM_PIC_NM);
                KdUtil.getAssetsPath(MsgProcess.getUserContext(), OSD_TM_PIC_NM_1);
                KdUtil.getAssetsPath(MsgProcess.getUserContext(), OSD_TM_PIC_NM_2);
                KdUtil.getAssetsPath(MsgProcess.getUserContext(), OSD_REC_STATE);
                KdUtil.getAssetsPath(MsgProcess.getUserContext(), OSD_REC_ERROR);
                KdUtil.getAssetsPath(MsgProcess.getUserContext(), OSD_PU_ALARM);
                KdUtil.getAssetsPath(MsgProcess.getUserContext(), OSD_GPRS_SG1);
                KdUtil.getAssetsPath(MsgProcess.getUserContext(), OSD_GPRS_SG2);

                KdUtil.getAssetsPath(MsgProcess.getUserContext(), OSD_GPRS_SG3);
                KdUtil.getAssetsPath(MsgProcess.getUserContext(), OSD_GPRS_SG4);
                KdUtil.getAssetsPath(MsgProcess.getUserContext(), OSD_GPRS_SG5);
                KdUtil.getAssetsPath(MsgProcess.getUserContext(), OSD_GPRS_SG6);

                KdUtil.getAssetsPath(MsgProcess.getUserContext(), BIN_BARREL_CORRECT_1_2);
                KdUtil.getAssetsPath(MsgProcess.getUserContext(), BIN_BARREL_CORRECT_2_0);
                KdUtil.getAssetsPath(MsgProcess.getUserContext(), BIN_LOW_LIGHT_DENOISE_1_2);
                KdUtil.getAssetsPath(MsgProcess.getUserContext(), BIN_LOW_LIGHT_DENOISE_2_0);

                // The OSD setup runs only when the time bitmap path is non-empty; the id 29 report
                // and the camera start below run either way.
                if (!strTimePictNmFilePath.isEmpty()) {
                    TPUSRCOSDCFG osdParam = new TPUSRCOSDCFG();
                    //获取前端配置(由于数据采集下来的不是最新的，前端发送数据之后，要更新一下前端配置数据)
                    SdkJni.GetSrcOsdCfg(osdParam);

                    //设置时间OSD图片
                    SdkJni.PuMnInitSystemtimeOsd(strTimePictNmFilePath);

                    String m_sModel = Build.MODEL;
                    // Model checks are substring matches tried in order, so a model name
                    // containing both "AX" and "P1" takes the AX branch.
                    if (m_sModel.indexOf("AX") != -1) {
                        // On AX models the time shows only when the front-end config enables it,
                        // and it is placed at y 930 instead of the 880 used elsewhere.
                        SdkJni.PuMnShowSystemtime(osdParam.getByOsdTimeStat() == 1, (short) 20, (short) 930);
                        //3g开关的状态
                        if (mCb != null){
                            int nStat = osdParam.getByOsd3gStat() == 1 ? 1 : 0;
                            Bundle cbBundle = new Bundle();
                            cbBundle.putInt("ipwintdata", nStat);
                            mCb.onMsgProcFinished(26, cbBundle);
                        }
                        // A missing preference counts as enabled. The value is written back, so
                        // the key exists from then on, but only when a callback is present.
                        boolean bCanUse = true;
                        if(ShareDataUtils.exitKey(MsgProcess.getUserContext(),"KD_OSD_DEV_SERIAL")){
                            bCanUse = ShareDataUtils.getSharedBooleanData(MsgProcess.getUserContext(),"KD_OSD_DEV_SERIAL");
                        }
                        if (mCb != null){
                            ShareDataUtils.setSharedBooleanData(MsgProcess.getUserContext(),"KD_OSD_DEV_SERIAL",bCanUse);
                            Bundle cbBundle = new Bundle();
                            cbBundle.putInt("ipwintdata", bCanUse?1:0);
                            mCb.onMsgProcFinished(27, cbBundle);
                        }
                        bCanUse = true;
                        if(ShareDataUtils.exitKey(MsgProcess.getUserContext(),"KD_OSD_USER_ACCOUNT")){
                            bCanUse = ShareDataUtils.getSharedBooleanData(MsgProcess.getUserContext(),"KD_OSD_USER_ACCOUNT");
                        }
                        if (mCb != null){
                            ShareDataUtils.setSharedBooleanData(MsgProcess.getUserContext(),"KD_OSD_USER_ACCOUNT",bCanUse);
                            Bundle cbBundle = new Bundle();
                            cbBundle.putInt("ipwintdata", bCanUse?1:0);
                            mCb.onMsgProcFinished(28, cbBundle);
                        }
                    } else if (m_sModel.indexOf("P1") != -1){
                        SdkJni.PuMnShowSystemtime(true, (short) 20, (short) 880);
                    } else if(m_sModel.indexOf("HD508") != -1){
                        SdkJni.PuMnShowSystemtime(true, (short) 20, (short) 880);
                    } else if (m_sModel.indexOf("KDM2412") != -1){
                        SdkJni.PuMnShowSystemtime(true, (short) 20, (short) 880);
                        String osdContent = ShareDataUtils.getSharedStringData(MsgProcess.getUserContext(), "KD_OSD_CONTENT");
                        if (osdContent != null && !osdContent.isEmpty()) {
                            // The stored content is cleared before it is applied, so it is pushed
                            // to the overlay once.
                            ShareDataUtils.setSharedStringData(MsgProcess.getUserContext(), "KD_OSD_CONTENT","");
                            SdkJni.onSetOsdContent(osdContent);
                        }
                    } else {
                        SdkJni.PuMnShowSystemtime(true, (short) 20, (short) 880);
                    }
                    SdkJni.PuMnLogShowEnable(true);
                }
                if (mCb != null) {
                    int flag = ShareDataUtils.getSharedIntData(MsgProcess.getUserContext(), SD_CARD_SEL);
                    Bundle cbBundle = new Bundle();
                    cbBundle.putInt("ipwintdata", flag);
                    mCb.onMsgProcFinished(29, cbBundle);
                }
                // The camera open result becomes the int value of the 2014 report, sent after the
                // reports for ids 26 to 29.
                int openFlag = RealPlayManager.getInstance(mCb).initCamera(MsgProcess.getUserContext());
                bundle.putInt("ipwintdata", openFlag);
                break;
            case 2016:
                // Unlike 2007, the string here starts at offset 0, with no status byte.
                index = 0;
                bundle.putString("ipwstrdata", KdUtil.BytesToStr2(bparams, index));
                break;
            case 2017:
                bundle.putInt("ipwintdata", (int)bparams[0]);
                break;
            case 2019:
                int result = (int)bparams[0];
                filename = KdUtil.BytesToStr2(bparams, 1);
                logName = filename.substring(filename.lastIndexOf("/")+1);

                // Status 0x31 reports id 2, any other status reports id 3; the error code is 0 in
                // both cases.
                if (result == 0x31){
                    LogUtil.writeLog(new String[]{"200", logName});
                    callbackMsg = 2;
                }else{
                    // Failure is logged only when a path came with it.
                    if (null != filename && !filename.isEmpty()){
                        LogUtil.writeLog(new String[]{"201", logName});
                    }
                    callbackMsg = 3;
                }
                bundle.putString("ipwstrdata", filename);
                bundle.putInt("ipwerrcd", 0);
                break;
            case 2020:
                result = (int)bparams[0];
                filename = KdUtil.BytesToStr2(bparams, 1);
                logName = filename.substring(filename.lastIndexOf("/")+1);

                // Same layout as 2019, mapped to id 4 on success and id 5 otherwise.
                if (result == 0x31){
                    callbackMsg = 4;
                    LogUtil.writeLog(new String[]{"202", logName});
                }else{
                    callbackMsg = 5;
                    if (null != filename && !filename.isEmpty()){
                        LogUtil.writeLog(new String[]{"203", logName});
                    }
                }
                bundle.putString("ipwstrdata", filename);
                bundle.putInt("ipwerrcd", 0);
                break;
            case 2023:
                bundle.putString("ipwstrdata", KdUtil.BytesToStr2(bparams, 0));
                break;
            case 2024:
                bundle.putInt("ipwintdata", (int)bparams[0]);
                break;
            case 2027:
                // little-endian seconds, reported in milliseconds
                timer = bparams[3]&0xffL;
                timer = (timer << 8)  + (bparams[2]&0xff);
                timer = (timer << 8)  + (bparams[1]&0xff);
                timer = (timer << 8)  + (bparams[0]&0xff);
                timer *= 1000;
                bundle.putLong("ipwlongdata", timer);
                break;
            case 2031:
                bundle.putString("ipwstrdata", KdUtil.BytesToStr2(bparams, 0));
                break;
            case 2032:
                // Only registers the file; the report then carries just the raw payload under
                // 2032.
                mediaScanFile(KdUtil.BytesToStr2(bparams, 0));
                break;
            default:
                break;
        }

        if (mCb != null){
            // Unmapped ids are reported under their own number.
            mCb.onMsgProcFinished(callbackMsg, bundle);
        }

    }

    /**
     * Adds a media-store image row tagged as JPEG for the given path, then broadcasts a scan
     * request for the same path as a file URI.
     */
    private static void mediaScanFile(String filename){
        ContentValues values = new ContentValues(2);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DATA, filename);
        MsgProcess.getUserContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        MsgProcess.getUserContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filename)));
    }

}
