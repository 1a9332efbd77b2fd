/*
 * Static entry point that forwards app calls to the SDK's message process, playback manager,
 * real-play manager, control services and KdUtil settings. Most camera, storage, configuration and
 * GPS-upload calls pack an int command code and their arguments into an Object[] and give it to
 * MsgProcess.postMessage, returning nothing. Playback start calls pass a similar array to
 * PlayBackManager and return its int result. Device queries go through two service getters on
 * MsgProcess and fall back to defaults such as "", false, 0 or -1 when the control service is null
 * or a RemoteException is caught. The one static field, s_locationTm, is state kept between
 * putGpsData calls.
 */
package com.dallalix.ipwsdk.iflayer;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.RemoteException;
import android.view.ViewGroup;

import com.dallalix.controlsdk.ControlSdkService;
import com.dallalix.controlsdk.CustomControl;
import com.dallalix.hitomservice.gpsupload.PgisUploadPacket;
import com.dallalix.ipwsdk.callback.IPWCB;
import com.dallalix.ipwsdk.component.CodecSurfaceView;
import com.dallalix.ipwsdk.component.KdUtil;
import com.dallalix.ipwsdk.manager.PlayBackManager;
import com.dallalix.ipwsdk.manager.RealPlayManager;
import com.dallalix.ipwsdk.process.MsgProcess;
import com.dallalix.kdmipw200.structs.TPU3GBASICPARAM;
import com.dallalix.kdmipw200.structs.TPU3GNETCFG;
import com.dallalix.kdmipw200.structs.TPUAUDENCCFG;
import com.dallalix.kdmipw200.structs.TPUFLOWLMTCFG;
import com.dallalix.kdmipw200.structs.TPUGPSSYNCFG;
import com.dallalix.kdmipw200.structs.TPUHDMIDECCFG;
import com.dallalix.kdmipw200.structs.TPUPLTBASECFG;
import com.dallalix.kdmipw200.structs.TPUPLTDETALCFG;
import com.dallalix.kdmipw200.structs.TPUQRYFILEPRM;
import com.dallalix.kdmipw200.structs.TPURECSYSCFG;
import com.dallalix.kdmipw200.structs.TPUSDMEMCFG;
import com.dallalix.kdmipw200.structs.TPUSRCOSDCFG;
import com.dallalix.kdmipw200.structs.TPUVIDENCCFG;
import com.dallalix.kdmipw200.structs.TPUVIDSRCCFG;

/**
 *  入口类
 */

public final class IPW {
	/**
	 * Time of the last GPS fix that putGpsData marked valid. It starts at 0, so the first fix
	 * whose getTime() is not 0 counts as new. Being static, it is shared by every caller in the
	 * process.
	 */
	private static long s_locationTm = 0l;
	/**
	 * Hands the context, view container and handler to MsgProcess.initProcess. putGpsData does
	 * nothing while MsgProcess.getInitFlag() is false.
	 */
	public static void init(Context context, ViewGroup glSurfaceContainer, Handler handler){
		MsgProcess.initProcess(context, glSurfaceContainer, handler);
	}

	public static void quit(){
		MsgProcess.quitProcess();
	}

	public static void changeMsgHandler(Handler newHandler){
		MsgProcess.changeMsgHandler(newHandler);
	}

	/**
	 * Registration is per message id and handler, and unRegisterMsgNotify takes the same pair to
	 * undo it.
	 */
	public static void registerMsgNotify(int msgId, Handler handler){
		MsgProcess.registerMsgNotify(msgId, handler);
	}

	public static void unRegisterMsgNotify(int msgId, Handler handler){
		MsgProcess.unRegisterMsgNotify(msgId, handler);
	}

	/**
	 * Every posted command uses the same layout: element 0 is the command code and the remaining
	 * elements are the arguments in order. The receiver reads them by position, so reordering them
	 * changes what it sees. For example, switchCamMode(2) posts {1, 2}, with both values boxed as
	 * Integer.
	 */
	public static void switchCamMode(int mode){
		MsgProcess.postMessage(new Object[]{1, mode});
	}
	public static void startVideoRec(){
		MsgProcess.postMessage(new Object[]{2});
	}
	public static void stopVideoRec(){
		MsgProcess.postMessage(new Object[]{3});
	}
	public static void startAudioRec(){
		MsgProcess.postMessage(new Object[]{4});
	}
	public static void stopAudioRec(){
		MsgProcess.postMessage(new Object[]{5});
	}
	public static void snapshot(){
		MsgProcess.postMessage(new Object[]{6});
	}
	public static void snapshotAlarm(){
		MsgProcess.postMessage(new Object[]{7});
	}
	/**
	 * 闪光灯控制
	 *@param state : 0-关闭闪光灯, 1-打开闪光灯
	 */
	public static void setFlashlight(int state){
		MsgProcess.postMessage(new Object[]{8, state});
	}
	/**
	 * 取消/恢复例显示
	 *@param state : 0-恢复预览显示, 1-取消预览显示
	 */
	public static void setVideoFreeze(int state){
		MsgProcess.postMessage(new Object[]{9, state});
	}

    public static void startPreview(){
        MsgProcess.postMessage(new Object[]{12});
    }

    public static void stopPreview(){
        MsgProcess.postMessage(new Object[]{13});
    }

	/**
	 * The short is boxed as Short, not Integer, so element 1 has a different type than in the
	 * int-based commands.
	 */
	public static void enableNightMode(short mode) {
		MsgProcess.postMessage(new Object[]{14, mode});
	}

	/**
	 * The flag travels as a Boolean at position 1.
	 */
	public static void setCamFocus(boolean enable) {
		MsgProcess.postMessage(new Object[]{15, enable});
	}

    public static void RestSleep(int mode) {
        MsgProcess.postMessage(new Object[]{17, mode});
    }
	/**
	 * The callback object itself is placed in the array under code 25.
	 */
	public static void setFrameDataCallback(IPWCB.IFrameDataCB frameDataCB){
		MsgProcess.postMessage(new Object[]{25, frameDataCB});
	}
	public static void setCamCaptureAngle(int angle){
		MsgProcess.postMessage(new Object[]{30, angle});
	}

	/**
	 * Unlike the commands above, this one is not posted. It calls RealPlayManager directly.
	 */
	public static void changePlayView(ViewGroup newPlayParent){
		RealPlayManager.changePlayView(newPlayParent);
	}


	/*
	 * 存储中心
	 */
	public static void searchFile(TPUQRYFILEPRM tpuFp){
		// Storage queries use codes in the 200 range. The array holds a reference to tpuFp, not a
		// copy of it.
		MsgProcess.postMessage(new Object[]{200, tpuFp});
	}

	public static void delFileByID(int id, int recType){
		// id and recType are boxed as two Integers at positions 1 and 2.
		MsgProcess.postMessage(new Object[]{201, id, recType});
	}

	public static void queryMonthRec(TPUQRYFILEPRM tpuFp){
		MsgProcess.postMessage(new Object[]{202, tpuFp});
	}

	public static void queryRecNumByDay(TPUQRYFILEPRM tpuFp){
		MsgProcess.postMessage(new Object[]{203, tpuFp});
	}

	public static void queryRecInfoByDay(TPUQRYFILEPRM tpuFp){
		MsgProcess.postMessage(new Object[]{204, tpuFp});
	}

	/*
	 * 回放
	 */

	public static int recPlayStart(CodecSurfaceView codecSurfaceView, Context appContext,
							int camId, int recID, int recType){
		// Playback by record ID uses code 300, followed by the view, the context, camId, recID and
		// recType. The int returned by PlayBackManager is passed straight back.
		return PlayBackManager.recPlayStart(new Object[]{300,
				codecSurfaceView, appContext, camId, recID, recType});
	}

	public static int recPlayStartUniplayID(Object codecSurfaceView, Context appContext,
								   int camId, int recID, int recType){
		// Same array layout as above, but it goes to recPlayStart_Uniplay and the view is typed
		// only as Object.
		return PlayBackManager.recPlayStart_Uniplay(new Object[]{300,
				codecSurfaceView, appContext, camId, recID, recType});
	}

	public static int recPlayStart(CodecSurfaceView codecSurfaceView, Context appContext,
									 int camID, String fileName, int recType){
		// Code 301 marks the file-name variant. Position 4 holds a String file name instead of an
		// int record ID.
		return PlayBackManager.recPlayStart(new Object[]{301,
											codecSurfaceView, appContext, camID, fileName, recType});

	}

	public static int recPlayStartUniplayFile(Object codecSurfaceView, Context appContext,
								   int camID, String fileName, int recType){
		return PlayBackManager.recPlayStart_Uniplay(new Object[]{301,
				codecSurfaceView, appContext, camID, fileName, recType});

	}

	/**
	 * Pause, resume and stop pass no identifier, so which playback they affect is decided inside
	 * PlayBackManager.
	 */
	public static void recPlayPause(){
		PlayBackManager.recPlayPause();
	}

	public static void recPlayResume(){
		PlayBackManager.recPlayResume();
	}

	public static void recPlayStop(){
		PlayBackManager.recPlayStop();
	}

	public static void recPlayStop_MediaCodec(){
		PlayBackManager.recPlayStop_MediaCodec();
	}

	public static void switchSurfaceview(Object codecSurfaceView){
		PlayBackManager.switchView(codecSurfaceView);
	}

	/*
	 * 配置接口
	 */

	//查询PU软件版本
	public static void getPuSoftVer(){
		// Configuration commands use codes in the 400 range. The getters post only the code, or
		// the code plus an encoder id, and return void, so a read value never comes back from the
		// call itself.
		MsgProcess.postMessage(new Object[]{400});
	}
	//查询3G网络配置信息
	public static void get3gNetCfg(){
		MsgProcess.postMessage(new Object[]{401});
	}

	//设置3G网络配置信息
	public static void set3gNetCfg(TPU3GNETCFG netCfg){
		MsgProcess.postMessage(new Object[]{402, netCfg});
	}

	//获取3G拨号参数
	public static void get3gBasicCfg(){
		MsgProcess.postMessage(new Object[]{403});
	}

	//设置3G拨号参数
	public static void set3gBasicCfg(TPU3GBASICPARAM basiCfg3g){
		MsgProcess.postMessage(new Object[]{404, basiCfg3g});
	}

	//获取流量控制
	public static void getFlowLmtCfg(){
		MsgProcess.postMessage(new Object[]{405});
	}

	//设置流量控制
	public static void setFlowLmtCfg(TPUFLOWLMTCFG tpuflowlmtcfg){
		MsgProcess.postMessage(new Object[]{406, tpuflowlmtcfg});
	}

	//获取SD配置信息
	public static void getSdMemCfg(){
		MsgProcess.postMessage(new Object[]{407});
	}

	//设置SD配置信息
	public static void setSdMemCfg(TPUSDMEMCFG sdcardcfg){
		MsgProcess.postMessage(new Object[]{408, sdcardcfg});
	}

	//获取视频编码参数
	public static void getVideoEncCfg(int encId){
		MsgProcess.postMessage(new Object[]{409, encId});
	}

	//设置视频编码参数
	public static void setVideoEncCfg(int encId, TPUVIDENCCFG tpuvidenccfg){
		// The encoder id sits at position 1 and the config object at position 2.
		MsgProcess.postMessage(new Object[]{410, encId, tpuvidenccfg});
	}

	//获取视频源参数
	public static void getVideoSrcCfg(){
		MsgProcess.postMessage(new Object[]{411});
	}

	//设置视频源参数
	public static void setVideoSrcCfg(TPUVIDSRCCFG tpuvidsrccfg){
		MsgProcess.postMessage(new Object[]{412, tpuvidsrccfg});
	}

	//生成OSD图片
	public static void createOsdBmp(String picture){
		MsgProcess.postMessage(new Object[]{413, picture});
	}

	//上传标题osd图片至终端
	public static void uploadTitleOsdPic(String picture, short posX, short posY){
		// posX and posY are boxed as Short at positions 2 and 3, after the picture string.
		MsgProcess.postMessage(new Object[]{414, picture, posX, posY});
	}

	/*
	 * 显示系统时间OSD
	 * */
	public static void showSysTmOsd(boolean bEnable) {
		MsgProcess.postMessage(new Object[]{416, bEnable});
	}

	//获取视频源OSD参数
	public static void getSrcOsdCfg(){
		MsgProcess.postMessage(new Object[]{417});
	}

	//设置视频源OSD参数
	public static void setSrcOsdCfg(TPUSRCOSDCFG tpusrcosdcfg){
		MsgProcess.postMessage(new Object[]{418, tpusrcosdcfg});
	}

	//获取录像系统参数
	public static void getRecSysCfg(){
		MsgProcess.postMessage(new Object[]{419});
	}

	//设置录像系统参数
	public static void setRecSysCfg(TPURECSYSCFG tpurecsyscfg){
		MsgProcess.postMessage(new Object[]{420, tpurecsyscfg});
	}

	//获取音频编码参数
	public static void getAudioEncCfg(){
		MsgProcess.postMessage(new Object[]{421});
	}

	//设置音频编码参数
	public static void setAudioEncCfg(TPUAUDENCCFG tpuaudenccfg){
		MsgProcess.postMessage(new Object[]{422, tpuaudenccfg});
	}

	//获取平台基本参数
	public static void getPlatBaseCfg(){
		MsgProcess.postMessage(new Object[]{423});
	}

	//设置平台基本参数
	public static void setPlatBaseCfg(TPUPLTBASECFG tpupltbasecfg){
		MsgProcess.postMessage(new Object[]{424, tpupltbasecfg});
	}

	//获取平台注册参数
	public static void getPlatDetailCfg(){
		MsgProcess.postMessage(new Object[]{425});
	}

	//设置平台注册参数
	public static void setPlatDetailCfg(TPUPLTDETALCFG detalCfg){
		MsgProcess.postMessage(new Object[]{426, detalCfg});
	}

	//设置GPS自动对时参数
	public static void setGpsSynCfg(final int enable, final int cycle, final Location location){
		// Both setGpsSynCfg overloads post code 427 but with different layouts: four elements
		// (code, enable, cycle, location) here, and two (code, config object) in the overload
		// below.
		MsgProcess.postMessage(new Object[]{427, enable, cycle, location});
	}

	//设置GPS自动对时参数
	public static void setGpsSynCfg(final TPUGPSSYNCFG gpsSynCfg){
		MsgProcess.postMessage(new Object[]{427, gpsSynCfg});
	}

	/*
	 * hdmi 解码参数查询
	 * */
	public static void getHdmiDecCfg(){
		MsgProcess.postMessage(new Object[]{430});
	}

    public static void setHdmiDecCfg(TPUHDMIDECCFG tpuHdmiDecCfg){
        MsgProcess.postMessage(new Object[]{431, tpuHdmiDecCfg});
    }
	/*
	 * hd508 设备接口
	 * */
	public static String getIMEI_hd508(){
		// The hd508 queries call the service from getAidlService_hd508 directly. A RemoteException
		// is printed and replaced with a default, here "".
		try {
			return MsgProcess.getAidlService_hd508().getDevIMEI();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String getMEID_hd508(){
		try {
			return MsgProcess.getAidlService_hd508().getDevMEID();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return "";
	}

	public static void setMobileDataEnabled_hd508(boolean enabled){
		try {
			MsgProcess.getAidlService_hd508().setMobileDataEnabled(enabled);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public static boolean isMobileDataEnabled_hd508(){
		try {
			return MsgProcess.getAidlService_hd508().isMobileDataEnabled();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * This method returns 0 on failure, while getActiveSimState below returns -1 when its service
	 * is null.
	 */
	public static int getActiveSimState_hd508(){
		try{
			return MsgProcess.getAidlService_hd508().getActiveSimState();
		}
		catch(RemoteException e){
			e.printStackTrace();
		}
		return 0;
	}

	public static String getActiveSimOperator_hd508(){
		try{
			return MsgProcess.getAidlService_hd508().getActiveSimOperator();
		}
		catch(RemoteException e){
			e.printStackTrace();
		}
		return "";
	}

	public static void setSignalStrengthsChgCB_hd508(IPWCB.ISimSignalChgCB signalChgCB){
		// This call uses getAidlInvoker_hd508 rather than the service, and it has no
		// RemoteException handling.
		MsgProcess.getAidlInvoker_hd508().setSignalStrengthsChgCB(signalChgCB);
	}

	public static boolean isExternalSdExist_hd508(){
		try {
			return MsgProcess.getAidlService_hd508().isExternalSdExist();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return false;
	}

	/*
	 * 控制服务接口
	 */
	public static String getIMEI(){
		// The control-service methods fetch the CustomControl again on every call and return a
		// default, here "", when it is null, so they can be called before a service is available.
		CustomControl service = MsgProcess.getAidlService();
		if(null != service){
			return service.getDevIMEI();
		}

		return "";
	}

	public static String getMEID(){
		CustomControl service = MsgProcess.getAidlService();
		if(null != service){
			return service.getDevMEID();
		}
		return "";
	}

	public static String getEMMC(){
		CustomControl service = MsgProcess.getAidlService();
		if(null != service){
			return service.getDevEMMC();
		}
		return "";
	}

	public static String getSerialNumber(){
		CustomControl service = MsgProcess.getAidlService();
		if(null != service){
			return service.getSnNumber();
		}
		return "";
	}

	public static boolean isModemExist(){
		CustomControl service = MsgProcess.getAidlService();
		if(null != service){
			return service.isModemExist();
		}
		return false;
	}

	public static void setMobileDataEnabled(boolean enabled){
		CustomControl service = MsgProcess.getAidlService();
		if(null != service){
			// Enabling data needs a slot. The default data slot is looked up first, and a negative
			// value such as -1 makes the call do nothing without reporting it.
			int slot = service.getDefaultDataSlotId();
			if(slot >= 0){
				service.setDataEnabledUsingSlotId(slot, enabled);
			}
		}
	}

	public static boolean isMobileDataEnabled(){
		CustomControl service = MsgProcess.getAidlService();
		// The result starts as false, so a null service and a negative slot both report data as
		// disabled.
		boolean bEnableData = false;
		if(null != service){
			int slot = service.getDefaultDataSlotId();
			if(slot >= 0){
				bEnableData = service.isMobileDataEnabled(slot);
			}
		}
		return bEnableData;
	}

	public static int getDefaultDataSlotId(){
		CustomControl service = MsgProcess.getAidlService();
		if(null != service){
			return service.getDefaultDataSlotId();
		}
		// Returns -1 when there is no service, the same negative value that the slot checks in the
		// data methods above treat as no slot.
		return -1;
	}

	public static int getSimState(int slot){
		CustomControl service = MsgProcess.getAidlService();
		if(null != service){
			return service.getSimState(slot);
		}
		return -1;
	}

	public static int getActiveSimState(){
		CustomControl service = MsgProcess.getAidlService();
		if(null != service){
			return service.getActiveSimState();
		}
		return -1;
	}

	public static String getActiveSimOperator(){
		CustomControl service = MsgProcess.getAidlService();
		if(null != service){
			return service.getActiveSimOperator();
		}
		return "";
	}

	public static String getActiveSimDevSoftVer(){
		CustomControl service = MsgProcess.getAidlService();
		if(null != service){
			return service.getActiveSimDevSoftVer();
		}
		return "";
	}

	public static int getActiveSimNetworkType(){
		CustomControl service = MsgProcess.getAidlService();
		if(null != service){
			return service.getActiveSimNetworkType();
		}
		return -1;
	}

	public static boolean isActiveSimNetworkRoaming(){
		CustomControl service = MsgProcess.getAidlService();
		if(null != service){
			return service.isActiveSimNetworkRoaming();
		}
		return false;
	}

	public static void registerPhoneStateChangeCB(CustomControl.PhoneStateChangeCallback callback){
		CustomControl service = MsgProcess.getAidlService();
		if(null != service){
			service.registerPhoneStateChangeCallback(callback);
		}
	}

	public static void unregisterPhoneStateChangeCB(){
		CustomControl service = MsgProcess.getAidlService();
		if(null != service){
			service.unregisterPhoneStateChangeCallback();
		}
	}

	public static boolean isExternalSdExist(){
		CustomControl service = MsgProcess.getAidlService();
		if(null != service){
			return service.isExternalSdExist();
		}
		return false;
	}

	public static void setLedColor(int sdkColor){
		CustomControl service = MsgProcess.getAidlService();
		if(null != service){
			service.setLedColor(sdkColor);
		}
	}

	public static void setInfrared(int sdkInfrared){
		CustomControl service = MsgProcess.getAidlService();
		if(null != service){
			service.setInfrared(sdkInfrared);
		}
	}

	public static void setLightBrightness(int sdkBrightness){
		CustomControl service = MsgProcess.getAidlService();
		if(null != service){
			// The one-argument overload always uses light id 9. Use the two-argument overload to
			// address another light.
			service.setLightBrightness(9, sdkBrightness);
		}
	}

	public static void setLightBrightness(int sdkLightId, int sdkBrightness){
		CustomControl service = MsgProcess.getAidlService();
		if(null != service){
			service.setLightBrightness(sdkLightId, sdkBrightness);
		}
	}

	public static void setLightColor(int sdkColor){
		CustomControl service = MsgProcess.getAidlService();
		if(null != service){
			// The one-argument overload always uses light id 4. The two-argument overload below
			// lets the caller choose the light.
			service.setLightColor(4, sdkColor);
		}
	}

	public static void setLightColor(int sdkLightId, int sdkColor){
		CustomControl service = MsgProcess.getAidlService();
		if(null != service){
			service.setLightColor(sdkLightId, sdkColor);
		}
	}

	/**
	 * Returns whatever MsgProcess holds, with no null check or fallback.
	 */
	public static ControlSdkService getControlSdkService(){
		return MsgProcess.getControlSdkService();
	}

	public static void startGpsUploadService(String remoteIp, String deviceId, Integer remotePort,Integer cycle){
		// GPS upload start uses code 20 with ip, device id, port and cycle in that order. Port and
		// cycle are Integer objects and are passed on unchanged, including null.
		MsgProcess.postMessage(new Object[]{20, remoteIp, deviceId, remotePort, cycle });
	}

	public static void stopGpsUploadService(){
		MsgProcess.postMessage(new Object[]{21});
	}

	public static void putGpsData(Location location){
		// A fix arriving before init, or a null location, is dropped without being posted.
		if(!MsgProcess.getInitFlag() ||null == location){
			return;
		}
		// 与上次定位时间相同时标记为无效定位("V"),否则为有效定位("A")
		if(s_locationTm == location.getTime()){
			// The packet is turned into a String with toString before posting, so code 22 always
			// carries text, not the packet object.
			MsgProcess.postMessage(new Object[]{22, (new PgisUploadPacket(location, "V","")).toString()});
		}else{
			MsgProcess.postMessage(new Object[]{22, (new PgisUploadPacket(location, "A","")).toString()});
			// The stored time changes only in the valid branch. For fixes timed 1000, 1000 and
			// 2000, the packets are marked A, V and A, and s_locationTm ends at 2000.
			s_locationTm = location.getTime();
		}
	}

	public static void setDevOperType(int devOperType){
		// These device settings go straight to KdUtil and are not posted as commands.
		KdUtil.setDevOperType(devOperType);
	}

	public static void setQualcommGeneralDevice(boolean generalDev){
		KdUtil.setQualcommGeneralDevice(generalDev);
	}

	public static void setQualcommStoragePath(String path){
		KdUtil.setQualcommStoragePath(path);
	}

	public static void setQualcommSerial(String serial){
		KdUtil.setQualcommSerial(serial);
	}

	public static void setSdkOnTouchFocus(boolean bEnable){
		// Passed directly to RealPlayManager rather than posted.
		RealPlayManager.setSdkOnTouchFocus(bEnable);
	}


	public static void setSdkCamRotation(boolean sdkCamRotation) {
		RealPlayManager.setSdkCamRotation(sdkCamRotation);
	}

	/**
	 * The private constructor blocks instantiation, because every member is static.
	 */
	private IPW(){

	}
}
