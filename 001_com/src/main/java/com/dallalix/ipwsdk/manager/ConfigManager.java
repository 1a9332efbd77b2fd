/*
 * Routes configuration requests, identified by numeric message ids, to handlers that read or write
 * device settings, either through the native SdkJni layer or through shared preference data, and
 * hands each result Bundle to the registered callback. Callers fetch the singleton with
 * getInstance, which also swaps in a new callback when one is given. processMsg then refreshes the
 * user context and checks the init flag from MsgProcess before dispatching. Native-backed getters
 * fill a fresh struct and return it with PuGetLastErr under "ipwerrcd" and "ipwserialdata";
 * setters cast params[1] (and sometimes later slots) to the matching struct. The SD, GPS report
 * and HDMI handlers also persist choices in shared data, and a changed SD selection sends a
 * separate message 29.
 */
package com.dallalix.ipwsdk.manager;

import android.location.Location;
import android.os.Bundle;
import android.os.Environment;

import com.dallalix.ipwsdk.callback.IPWCB;
import com.dallalix.ipwsdk.component.KdUtil;
import com.dallalix.ipwsdk.component.ShareDataUtils;
import com.dallalix.ipwsdk.iflayer.IPW;
import com.dallalix.ipwsdk.process.MsgProcess;
import com.dallalix.kdmipw200.ntv.SdkJni;
import com.dallalix.kdmipw200.structs.TPU3GBASICPARAM;
import com.dallalix.kdmipw200.structs.TPU3GNETCFG;
import com.dallalix.kdmipw200.structs.TPUAUDENCCFG;
import com.dallalix.kdmipw200.structs.TPUFLOWLMTCFG;
import com.dallalix.kdmipw200.structs.TPUGPSRPTCFG;
import com.dallalix.kdmipw200.structs.TPUGPSSYNCFG;
import com.dallalix.kdmipw200.structs.TPUHDMIDECCFG;
import com.dallalix.kdmipw200.structs.TPUPLTBASECFG;
import com.dallalix.kdmipw200.structs.TPUPLTDETALCFG;
import com.dallalix.kdmipw200.structs.TPURECSYSCFG;
import com.dallalix.kdmipw200.structs.TPUSDMEMCFG;
import com.dallalix.kdmipw200.structs.TPUSOFTVERSION;
import com.dallalix.kdmipw200.structs.TPUSRCOSDCFG;
import com.dallalix.kdmipw200.structs.TPUVIDENCCFG;
import com.dallalix.kdmipw200.structs.TPUVIDSRCCFG;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ConfigManager extends BaseManager {
	/**
	 * Lazily created on the first getInstance call; every caller shares this instance, including
	 * its OSD id map.
	 */
	private static ConfigManager manager;
	
	/**
	 * Shared-data key for the applied SD selection (0 or 1): getSdMemCfg reports it as the mode,
	 * and setSdMemCfg compares against it to decide whether storage paths must be rebuilt.
	 */
	private static final String  SDCARDSEL="sdcardsel";
	/**
	 * Written with the same index as SDCARDSEL whenever the selection changes; this class never
	 * reads it back.
	 */
	private static final String  DISK_MGR_CFG_SD_SEL="disk_mgr_cfg";
	private static final String  GPS_RPT_IP="gps_rpt_ip";
	private static final String  GPS_RPT_PORT="gps_rpt_port";
	private static final String  GPS_RPT_TYPE="gps_rpt_type";
	/**
	 * Applied only on P1 models with index 0, e.g. a 32,000,000,000-byte total is reported as
	 * 25,600,000,000.
	 */
	private static final double   SD_MEM_WEIGHT=0.80;//flash容量占用比例
	/**
	 * Maps an uploaded OSD bitmap path to the id PuMnAddBmp returned, so uploading the same path
	 * again first clears the earlier overlay.
	 */
	private Map<String, Integer>  mMapOsdID=new HashMap<String, Integer>();
	
	private ConfigManager(){
	}
	
	/**
	 * A null callback keeps whatever BaseManager already holds, so passing null fetches the
	 * instance without replacing the listener.
	 */
	public static ConfigManager getInstance(IPWCB.IMsgProcCB mCb){
		if(manager==null){
			manager=new ConfigManager();
		}
		if(mCb!=null){
			BaseManager.mCb=mCb;
		}
		return manager;
	}

	@Override
	public void processMsg(Object[] params) {
		// params[0] must be the Integer message id; a null or empty array is ignored with no
		// reply.
		if(params != null && params.length >0){
			Bundle objBundle = null;
			// Re-read on every message, so handlers that use msContext see the current user
			// context.
			msContext=MsgProcess.getUserContext();
			int id=(Integer) params[0];
			boolean initFlag=MsgProcess.getInitFlag();
			// Before initialization, messages are dropped silently, without any callback.
			if(!initFlag){
				return;
			}
			// Rejected params still get a reply under the same id, carrying error -1.
			if(!checkMsgParams(params)){
				Bundle bundle = new Bundle();
				bundle.putInt("ipwerrcd", -1);
				if( mCb != null ){
					mCb.onMsgProcFinished(id, bundle);
				}
				return;
			}	
			switch(id)  {	
				case 400:  
					objBundle=getPuSoftVer();
					break;
				case 401:  
					objBundle=get3gNetCfg();
					break;
				case 402:  
					objBundle=set3gNetCfg(params);
					break;	
				case 403:  
					objBundle=get3gBasicCfg();
					break;
				case 404:  
					objBundle=set3gBasicCfg(params);
					break;
				case 405:  
					objBundle=getFlowLmtCfg();
					break;
				case 406:  
					objBundle=setFlowLmtCfg(params);
					break;	
				case 407:
					objBundle=getSdMemCfg();
					break;
				case 408:
					objBundle=setSdMemCfg(params);
					break;
				case 409:  
					objBundle=getVideoEncCfg(params);
					break;
				case 410:  
					objBundle=setVideoEncCfg(params);
					break;	
				case 411:  
					objBundle=getVideoSrcCfg();
					break;	
				case 412:  
					objBundle=setVideoSrcCfg(params);
					break;	
				case 413:  
					objBundle=createTitleOsd(params);
					break;
				case 414:  
					objBundle=uploadTitleOsdPic(params);
					break;
				case 416:  
					objBundle=showSysTmOsd(params);
					break;	
				case 417:  
					objBundle=getSrcOsdCfg();
					break;
				case 418:  
					objBundle=setSrcOsdCfg(params);
					break;	
				case 419:  
					objBundle=getRecSysCfg();
					break;
				case 420:  
					objBundle=setRecSysCfg(params);
					break;	
				case 421:  
					objBundle=getAudioEncCfg();
					break;
				case 422:  
					objBundle=setAudioEncCfg(params);
					break;	
				case 423:  
					objBundle=getPlatBaseCfg();
					break;
				case 424:  
					objBundle=setPlatBaseCfg(params);
					break;	
				case 425:  
					objBundle=getPlatDetailCfg();
					break;
				case 426:  
					objBundle=setPlatDetailCfg(params);
					break;
				case 427:  
					objBundle=setGpsSynCfg(params);
					break;
				case 428:  
					objBundle=getGpsRptCfg(params);
					break;
				case 429:  
					objBundle=setGpsRptCfg(params);
					break;
				case 430:  
					objBundle=getHdmiDecCfg(params);
					break;
				case 431:  
					objBundle=setHdmiDecCfg(params);
					break;
				// An unknown id leaves objBundle null, so no callback is made for it.
				default:
					break;
			}

			// Every handler returns a new Bundle, so each known id gets a reply, even one with no
			// error code when params were too short.
			if(mCb != null && objBundle != null ){
				mCb.onMsgProcFinished(id, objBundle);
			}
		}
	}
	
	/**
	 * 获取pu软件内部版本号
	 * @return 软件内部版本号
	 */
	private Bundle getPuSoftVer(){
		Bundle bundle = new Bundle();
		TPUSOFTVERSION sver = new TPUSOFTVERSION();
		SdkJni.GetPuSoftVer(sver);
		// Tabs, newlines and carriage returns become spaces, so the version comes back as a single
		// line.
		sver.SetsVertsion( sver.getsVertsion().replaceAll("[\\t\\n\\r]", " ") );
		int errId = SdkJni.PuGetLastErr();
		bundle.putInt("ipwerrcd", errId );
		bundle.putString("ipwstrdata", sver.getsVertsion() );	
		return bundle;
	}
	
	/**
	 * 获取3G上网网络配置信息
	 * @return 3G配置信息
	 */
	private Bundle get3gNetCfg(){
		Bundle bundle = new Bundle();
		TPU3GNETCFG tNetCfg = new TPU3GNETCFG();
		// The native call fills the new struct in place, and the error code is read right after
		// it.
		SdkJni.Get3gNetCfg(tNetCfg);
		int errId = SdkJni.PuGetLastErr();
		bundle.putInt("ipwerrcd", errId );
		bundle.putSerializable("ipwserialdata", tNetCfg );
		return bundle;
	}
	
	/**
	 * 设置3G网络配置
	 */
	private Bundle set3gNetCfg(Object[] params){
		Bundle bundle = new Bundle();
		// With fewer than two params the reply is an empty bundle; params[1] must be a TPU3GNETCFG
		// or the cast throws.
		if(params.length >= 2){
			SdkJni.Set3gNetCfg((TPU3GNETCFG)(params[1]));		
			int errId = SdkJni.PuGetLastErr();
			bundle.putInt("ipwerrcd", errId );
		}
		return bundle;
	}

	/**
	 * 获取3g基本配置参数
	 * @return 3g基本配置参数
	 */
	private Bundle get3gBasicCfg(){
		Bundle bundle = new Bundle();
		TPU3GBASICPARAM  t3gBasicCfg = new TPU3GBASICPARAM();
		SdkJni.Get3gBasicCfg(t3gBasicCfg);
		int errId = SdkJni.PuGetLastErr();
		bundle.putInt("ipwerrcd", errId );
		bundle.putSerializable("ipwserialdata", t3gBasicCfg );
		return bundle;		
	}
	
	/**
	 * 设置3g的基本配置
	 */
	private Bundle set3gBasicCfg(Object[] params){
		Bundle bundle = new Bundle();
		if(params.length >= 2){
			SdkJni.Set3gBasicCfg((TPU3GBASICPARAM)(params[1])); 
			int errId = SdkJni.PuGetLastErr();
			bundle.putInt("ipwerrcd", errId );
		}
		return bundle;			
	}
	
	/**
	 * 获取流控配置
	 * @return 流控配置
	 */
	private Bundle getFlowLmtCfg(){
		Bundle bundle = new Bundle();
		TPUFLOWLMTCFG tFlowCfg = new TPUFLOWLMTCFG();
		SdkJni.GetFlowLmt(tFlowCfg);
		int errId = SdkJni.PuGetLastErr();
		bundle.putInt("ipwerrcd", errId );
		bundle.putSerializable("ipwserialdata", tFlowCfg );
		return bundle;			
	}
	
	/**
	 * 设置流控配置
	 */
	private Bundle setFlowLmtCfg(Object[] params){
		Bundle bundle = new Bundle();
		if(params.length >= 2){
			SdkJni.SetFlowLmt((TPUFLOWLMTCFG)(params[1]));
			int errId = SdkJni.PuGetLastErr();
			bundle.putInt("ipwerrcd", errId );
		}
		return bundle;			
	}
	
	/**
	 * 获取sd卡容量信息
	 * @return sd卡容量信息
	 */
	private Bundle getSdMemCfg(){
		Bundle bundle = new Bundle();
		// Without a user context the stored selection can't be read, so -2 is returned and the
		// native call is skipped.
		if(msContext==null){
			bundle.putInt("ipwerrcd",-2);
		}
		else{
			TPUSDMEMCFG sdMemCfg = new TPUSDMEMCFG();
			SdkJni.GetSdMemCfg(sdMemCfg);
			// The reported mode is the stored selection, replacing whatever the native call wrote
			// into bySdMode.
			sdMemCfg.setBySdMode((byte)ShareDataUtils.getSharedIntData(msContext, SDCARDSEL));
            int errId = SdkJni.PuGetLastErr();
            bundle.putInt("ipwerrcd", errId );
            bundle.putSerializable("ipwserialdata", sdMemCfg );
		}
		return bundle;			
	}
	
	/**
	 * 设置sd卡容量信息
	 */
	private Bundle setSdMemCfg(Object[] params){
		Bundle bundle = new Bundle();
		if(params.length >= 2){
			// On Qualcomm general devices the request is answered with 0 and nothing is applied.
			if(KdUtil.isQualcommGeneralDevice()){
				bundle.putInt("ipwerrcd", 0);
			}else{	
				if(msContext==null){
					bundle.putInt("ipwerrcd",-2);
				}else{
					
					TPUSDMEMCFG sdmemcfg = (TPUSDMEMCFG) params[1];
					byte sdindex = sdmemcfg.getBySdMode();	
					
					// Only 0 (Environment's external storage directory) and 1 (the KdUtil
					// second-card path) are accepted; anything else gets -300.
					if (0 != sdindex && 1 != sdindex) {
						bundle.putInt("ipwerrcd", -300);
						return bundle;
					} 
					
					// Sizes, paths and preferences are redone only when the index differs from the
					// stored one; otherwise only the struct is forwarded to SetSdMemCfg below.
					if (sdindex != ShareDataUtils.getSharedIntData(msContext, SDCARDSEL)) {   
					    String SDCARD= null;
					    if(sdindex == 0){
					    	// SDCARD stays null for index 0 when external storage isn't mounted.
					    	if(Environment.getExternalStorageState().equals(
									Environment.MEDIA_MOUNTED)){
					    		SDCARD=Environment.getExternalStorageDirectory().getAbsolutePath() +File.separator;  
					    	}
					    	
					    }else if( sdindex==1 ){
							SDCARD = KdUtil.getSDCard2MemoryPath()+File.separator;
					    }
					    
					    //检查sd卡是否可用
						if( 1 == sdindex && !KdUtil.ExistSDCard( sdindex, false)){
							bundle.putInt("ipwerrcd", -301);
							return bundle;
						}
						// P1 and KDM2412 build their media folder from SDCARD, so a missing path
						// is rejected with -301 before anything is changed.
						if( SDCARD == null && (android.os.Build.MODEL.indexOf("P1")!=-1 || android.os.Build.MODEL.indexOf("KDM2412") != -1)){
							bundle.putInt("ipwerrcd", -301);
							return bundle;
						}
						
						//第一步设置sd卡容量等信息
						long SDALLSIZE = KdUtil.getSDAllSize(sdindex);
						long SDFREESIZE = KdUtil.getSDFreeSize(sdindex);
						
						// A model name containing "P1" takes this branch even if it also contains
						// "AX"; models matching neither branch sync no sizes or paths, yet their
						// selection is still saved below.
						if(android.os.Build.MODEL.indexOf("P1")!=-1){
							if(sdindex == 0 ){//flash
								SDALLSIZE = (long)(SDALLSIZE * SD_MEM_WEIGHT);
								SDFREESIZE = (long)(SDFREESIZE * SD_MEM_WEIGHT);
							}
							// Sizes are synced before the paths are set, so the native layer has
							// the capacity of the new storage when it receives them.
							SdkJni.PuSdMemSyn( SDALLSIZE, SDFREESIZE);
							
							//设置物理路径
							String mediaPath = SDCARD + "ipw200"+File.separator;
						 	File mediaFolder = new File(mediaPath);
							if(!mediaFolder.exists()){
								mediaFolder.mkdirs();
							}
							// The recording folder goes to the native layer and to RealPlayManager
							// slot 0; snapshots go under its temp subfolder in slot 1.
							SdkJni.PuRpmPathSet(mediaFolder.getAbsolutePath());
							RealPlayManager.updateMediaPath(0,mediaFolder.getAbsolutePath());
							
							//设置抓拍路径
							File snapFolder = new File(mediaFolder + File.separator + "temp");
							if(!snapFolder.exists()){
								snapFolder.mkdirs();
							}
							SdkJni.PuSnapPathSet(snapFolder.getAbsolutePath());
							RealPlayManager.updateMediaPath(1,snapFolder.getAbsolutePath());
						}
						else if(android.os.Build.MODEL.indexOf("AX") != -1 || android.os.Build.MODEL.indexOf("KDM2412") != -1){
							// Both values are reduced by one MiB, e.g. a total of 8,589,934,592
							// bytes is synced as 8,588,886,016.
							SdkJni.PuSdMemSyn( SDALLSIZE-1024*1024, SDFREESIZE-1024*1024);
							String mediaPath = "";
							
							if(android.os.Build.MODEL.indexOf("KDM2412") != -1){
								mediaPath = SDCARD + "kdm2412m" + File.separator;
							}
							else if(android.os.Build.MODEL.indexOf("AX") != -1){
								if(sdindex == 0){
									// On AX, index 0 uses this fixed folder instead of a path
									// derived from SDCARD.
									mediaPath = "/storage/extdisk/ipw300/";
									
								}else if(1 == sdindex){
									mediaPath = SDCARD + "ipw300"+File.separator;
								}
							}
							
						 	File mediaFolder = new File(mediaPath);
							if(!mediaFolder.exists()){
								mediaFolder.mkdirs();
							}
							
							//KDM2412使用flash时不指定录像路径
							if(android.os.Build.MODEL.indexOf("KDM2412") != -1 && sdindex == 0){
								// RealPlayManager slot 0 keeps its previous path in this case,
								// while the snapshot folder below is still updated.
								SdkJni.PuRpmPathSet(null);
							}else{
								SdkJni.PuRpmPathSet(mediaFolder.getAbsolutePath());
								RealPlayManager.updateMediaPath(0,mediaFolder.getAbsolutePath());
							}
							
							//设置抓拍路径
							File snapFolder = new File(mediaFolder + File.separator + "temp");
							if(!snapFolder.exists()){
								snapFolder.mkdirs();
							}
							SdkJni.PuSnapPathSet(snapFolder.getAbsolutePath());
							RealPlayManager.updateMediaPath(1,snapFolder.getAbsolutePath());						
						}
					
						//保存用户选项
						ShareDataUtils.setSharedIntData(msContext, SDCARDSEL, (int)sdindex);
						ShareDataUtils.setSharedIntData(msContext, DISK_MGR_CFG_SD_SEL, (int)sdindex);
						
						//回调给UI层
						Bundle driversel = new Bundle();
						// Message 29 carries the new index under "ipwintdata" and reaches the
						// callback before this request's own reply.
						driversel.putInt("ipwintdata", sdindex);
						if(mCb != null){
							mCb.onMsgProcFinished(29, driversel);
						}						
					}
										
					//同步给媒体库
					SdkJni.SetSdMemCfg(sdmemcfg);
					int errId = SdkJni.PuGetLastErr();
					bundle.putInt("ipwerrcd", errId );
				}
			}			
		}
		return bundle;			
	}
	
	/**
	 * 获取视频编码配置
	 */
	private Bundle getVideoEncCfg(Object[] params){
		Bundle bundle = new Bundle();
		if(params.length >= 2){	
            
			// params[1] must be an Integer stream index; it is echoed under "ipwintdata" so the
			// reply can be matched to its stream.
			byte stream = KdUtil.intTobyte((Integer)(params[1]));
			TPUVIDENCCFG videnccfg = new TPUVIDENCCFG();
			SdkJni.GetVidEncCfg(stream, videnccfg);
            int errId = SdkJni.PuGetLastErr();
            bundle.putInt("ipwerrcd", errId );
            bundle.putInt("ipwintdata", (int)stream );
            bundle.putSerializable("ipwserialdata", videnccfg);
		}
		return bundle;	
	}
	
	
    /**
     * 设置视频编码配置
     */
	private Bundle setVideoEncCfg(Object[] params){
		Bundle bundle = new Bundle();
		// Needs three params, the stream index and a TPUVIDENCCFG; with fewer the reply is an
		// empty bundle.
		if(params.length >= 3){	
			byte stream = KdUtil.intTobyte((Integer)(params[1]));
			TPUVIDENCCFG vencParam = (TPUVIDENCCFG)(params[2]);
			SdkJni.SetVidEncCfg(stream,vencParam);
            int errId = SdkJni.PuGetLastErr();
            bundle.putInt("ipwerrcd", errId );
            bundle.putInt("ipwintdata", (int)stream );			
		}
		return bundle;	
	}
	
	/**
	 * 获取单个视频源配置
	 */
	private Bundle getVideoSrcCfg(){
		Bundle bundle = new Bundle();
		TPUVIDSRCCFG vsrcparam = new TPUVIDSRCCFG();
		SdkJni.GetVidSrcCfg(vsrcparam);
        int errId = SdkJni.PuGetLastErr();
        bundle.putInt("ipwerrcd", errId );
        bundle.putSerializable("ipwserialdata", vsrcparam);
		return bundle;	
	}
	
	/**
	 * 设置视频源参数
	 */
	private Bundle setVideoSrcCfg(Object[] params){
		Bundle bundle = new Bundle();
		if(params.length >= 2){	
			// params[1] must be a TPUVIDSRCCFG; it is passed to the native layer as given.
			SdkJni.SetVidSrcCfg((TPUVIDSRCCFG)(params[1]));
            int errId = SdkJni.PuGetLastErr();
            bundle.putInt("ipwerrcd", errId );
		}
		return bundle;
	}
	
	/**
	 * 根据输入字符串生成位图字符串
	 */
	private Bundle createTitleOsd(Object[] params){
		Bundle bundle = new Bundle();
		if(params.length >= 2){
			String str=(String) params[1];
			// An empty string or missing context gives an empty reply; otherwise the path from
			// createTitleView is returned with error 0.
			if(!str.isEmpty()&&msContext!=null){
				String bad_end_path=KdUtil.createTitleView(msContext, str);
				bundle.putInt("ipwerrcd", 0);
				bundle.putString("ipwstrdata", bad_end_path );
				return bundle;
			}					
		}
		return bundle;
	}
	
	/**
	 * 上传标题osd位图
	 */
	private Bundle uploadTitleOsdPic(Object[] params){
		Bundle bundle = new Bundle();
		// Expects the path, then x and y boxed as Short; an Integer in either slot fails the cast.
		if(params.length >= 4){
			String path=(String) params[1];
			short x=(Short) params[2];
			short y=(Short) params[3];
			//清除之前的
			if(mMapOsdID.containsKey(path)){
				int ptzCtrlId=mMapOsdID.get(path);
				if(ptzCtrlId>=0)SdkJni.PuMnCleanLog(ptzCtrlId);
			}
			int id=SdkJni.PuMnAddBmp(path, x, y);
			// A negative id is not stored, so after a failed add the map still holds the id that
			// was just cleared for this path.
			if(id>=0){
				mMapOsdID.put(path, id);
			}
			// Overlay display is enabled after every upload attempt, and the reported error is
			// read after this call.
			SdkJni.PuMnLogShowEnable(true);
			bundle.putInt("ipwerrcd", SdkJni.PuGetLastErr());								
		}
		return bundle;
	}
	
	/**
	 * 显示系统时间OSD的控制接口
	 */
	private Bundle showSysTmOsd(Object[] params){
		Bundle bundle = new Bundle();
		if(params.length >= 2){
			boolean show=(Boolean) params[1];
			// The clock overlay sits at the fixed position (20, 200); hiding it leaves the overall
			// overlay enable untouched.
			SdkJni.PuMnShowSystemtime(show, (short) 20, (short) 200);
			if(show){
				SdkJni.PuMnLogShowEnable(true);
			}
			bundle.putInt("ipwerrcd", SdkJni.PuGetLastErr());								
		}
		return bundle;
	}
	
	/**
	 * 获取视频源叠加OSD配置
	 */
	private Bundle getSrcOsdCfg(){
		Bundle bundle = new Bundle();
		TPUSRCOSDCFG srcOsdCfg = new TPUSRCOSDCFG();
		SdkJni.GetSrcOsdCfg(srcOsdCfg);
        int errId = SdkJni.PuGetLastErr();
        bundle.putInt("ipwerrcd", errId );
        bundle.putSerializable("ipwserialdata", srcOsdCfg);
		return bundle;
	}
	
	/**
	 * 设置视频源osd之间配置
	 */
	private Bundle setSrcOsdCfg(Object[] params){
		Bundle bundle = new Bundle();
		if(params.length >= 2){
			// params[1] must be a TPUSRCOSDCFG, applied as one whole struct.
			SdkJni.SetSrcOsdCfg((TPUSRCOSDCFG)(params[1]));
		    int errId = SdkJni.PuGetLastErr();
		    bundle.putInt("ipwerrcd", errId );
		}
		return bundle;
	}
	
	/**
	 * 获取录像参数配置
	 */
	private Bundle getRecSysCfg(){
		Bundle bundle = new Bundle();
		TPURECSYSCFG recsysCfg = new TPURECSYSCFG();
		SdkJni.GetRecSysCfg(recsysCfg);
		int errId = SdkJni.PuGetLastErr();
		bundle.putInt("ipwerrcd", errId );
        bundle.putSerializable("ipwserialdata", recsysCfg);
		return bundle;
	}
	
	
	/**
	 * 设置录像参数配置
	 */
	private Bundle setRecSysCfg(Object[] params){
		Bundle bundle = new Bundle();
		if(params.length >= 2){
			// params[1] must be a TPURECSYSCFG; too few params give an empty reply.
			SdkJni.SetRecSysCfg((TPURECSYSCFG)(params[1]));
            int errId = SdkJni.PuGetLastErr();
            bundle.putInt("ipwerrcd", errId );
		}
		return bundle;
	}
	
	/**
	 * 获取音频编码参数设置
	 */
	private Bundle getAudioEncCfg(){
		Bundle bundle = new Bundle();
		TPUAUDENCCFG audencCfg = new TPUAUDENCCFG();
		SdkJni.GetAudEncCfg(audencCfg);
        int errId = SdkJni.PuGetLastErr();
        bundle.putInt("ipwerrcd", errId );
        bundle.putSerializable("ipwserialdata", audencCfg);
		return bundle;
	}
	
	/**
	 * 设置音频编码参数
	 */
	private Bundle setAudioEncCfg(Object[] params){
		Bundle bundle = new Bundle();
		if(params.length >= 2){
			// params[1] must be a TPUAUDENCCFG; the error code is read right after it is applied.
			SdkJni.SetAudEncCfg((TPUAUDENCCFG)(params[1]));
          	int errId = SdkJni.PuGetLastErr();
            bundle.putInt("ipwerrcd", errId );
		}
		return bundle;
	}
	
	/**
	 * 获取平台配置接口
	 */
	private Bundle getPlatBaseCfg(){
		Bundle bundle = new Bundle();
		TPUPLTBASECFG pltBaseCfg = new TPUPLTBASECFG();
		SdkJni.GetPltBaseCfg(pltBaseCfg);
        int errId = SdkJni.PuGetLastErr();
        bundle.putInt("ipwerrcd", errId );
        bundle.putSerializable("ipwserialdata", pltBaseCfg);
		return bundle;
	}
	
	/**
	 * 设置平台配置接口
	 */
	private Bundle setPlatBaseCfg(Object[] params){
		Bundle bundle = new Bundle();
		if(params.length >= 2){
			// params[1] must be a TPUPLTBASECFG, sent to the native layer unchanged.
			SdkJni.SetPltBaseCfg((TPUPLTBASECFG)(params[1]));
          	int errId = SdkJni.PuGetLastErr();
            bundle.putInt("ipwerrcd", errId );
		}
		return bundle;
	}
	
	/**
	 * 获取平台细节命令参数
	 */
	private Bundle getPlatDetailCfg(){
		Bundle bundle = new Bundle();
		TPUPLTDETALCFG pltDetailCfg = new TPUPLTDETALCFG();
		SdkJni.GetPltDetailCfg(pltDetailCfg);
        int errId = SdkJni.PuGetLastErr();
        bundle.putInt("ipwerrcd", errId );
        bundle.putSerializable("ipwserialdata", pltDetailCfg);
		return bundle;
	}
	
	/**
	 * 设置平台细节参数
	 */
	private Bundle setPlatDetailCfg(Object[] params){
		Bundle bundle = new Bundle();
		if(params.length >= 2){
			// params[1] must be a TPUPLTDETALCFG; the reply holds only the error code.
			SdkJni.SetPltDetailCfg((TPUPLTDETALCFG)(params[1]));
          	int errId = SdkJni.PuGetLastErr();
            bundle.putInt("ipwerrcd", errId );
		}
		return bundle;
	}
	
	/**
	 * 通过接口库设置内置Gps参数
	 */
	private Bundle setGpsSynCfg(Object[] params){
		Bundle bundle = new Bundle();
		// Four params: type (0 pushes to the native layer, 1 hands the Location to
		// IPW.putGpsData), the count for dwGpsNum, and a Location.
		if(params.length >= 4){			
			int type=(Integer) params[1];
			int num=(Integer) params[2];			
			Location location=(Location) params[3];
			switch(type){
			case 0:
				TPUGPSSYNCFG gsycfg=new TPUGPSSYNCFG();
				if(location!=null){
					// Location time is in milliseconds and is stored in seconds, e.g. 5,000 ms
					// becomes 5.
					gsycfg.setDwGpsTime((int)(location.getTime()/1000));
					gsycfg.setjGpsAltitude(location.getBearing());
					gsycfg.setjGpsHeight(location.getAltitude());
					gsycfg.setjGpsLatitude(location.getLatitude());
					gsycfg.setjGpsLongitude(location.getLongitude());
					gsycfg.setjGpsSpeed(location.getSpeed());
					gsycfg.setDwGpsNum(num);
					SdkJni.PuSetGps(gsycfg);
				}else{
					// A null Location still sends a struct, with every field set to zero.
					gsycfg.setDwGpsNum(0);
					gsycfg.setDwGpsTime(0);
					gsycfg.setjGpsAltitude(0.0);
					gsycfg.setjGpsHeight(0.0);
					gsycfg.setjGpsLatitude(0.0);
					gsycfg.setjGpsLongitude(0.0);
					gsycfg.setjGpsSpeed(0.0);
					SdkJni.PuSetGps(gsycfg);
				}
				break;
			case 1:
				// With type 1 the Location is passed on as given, even when it is null.
				IPW.putGpsData(location);	
				break;
			}
			// Any other type skips both branches, but an error code is still read and returned.
			int errId = SdkJni.PuGetLastErr();
	        bundle.putInt("ipwerrcd", errId );
		}
		else if(params.length >= 2){
			// Two or three params mean params[1] is a finished TPUGPSSYNCFG; it is pushed as is
			// and the reply stays empty.
			TPUGPSSYNCFG gpscfg = (TPUGPSSYNCFG)(params[1]);
			SdkJni.PuSetGps(gpscfg);
		}
		
		return bundle;
		
	}
	
	/**
	 * 获取gps上报配置
	 */
	private Bundle getGpsRptCfg(Object[] params){
		Bundle bundle = new Bundle();
		TPUGPSRPTCFG gpsReportCfg = new TPUGPSRPTCFG();
		// Built only from stored preferences without any native call, so the reply always carries
		// error 0.
		int gpsReportType=ShareDataUtils.getSharedIntData(msContext, GPS_RPT_TYPE, 0);
		String gpsReportIP=ShareDataUtils.getSharedStringData(msContext, GPS_RPT_IP, "0.0.0.0");
		int gpsReportPort=ShareDataUtils.getSharedIntData(msContext, GPS_RPT_PORT, 0);
		gpsReportCfg.setReportType(gpsReportType);
		gpsReportCfg.setServerIP(gpsReportIP);
		gpsReportCfg.setServerPort(gpsReportPort);
		bundle.putInt("ipwerrcd",0);
        bundle.putSerializable("ipwserialdata", gpsReportCfg);
		return bundle;
	}
	
	
	/**
	 * 设置Gps上传参数配置
	 */
	private Bundle setGpsRptCfg(Object[] params){
		Bundle bundle = new Bundle();
		if(params.length >= 2){
			TPUGPSRPTCFG cfg=(TPUGPSRPTCFG)(params[1]);
			// Type 0 stops the upload service; type 1 restarts it with the new server, passing
			// 3000 as the last argument; any other type leaves the service as it is.
			switch(cfg.getReportType()){
			case 0:
				IPW.stopGpsUploadService();
				break;
			case 1:
				// Stopping first means a running service is replaced rather than joined by a
				// second one.
				IPW.stopGpsUploadService();
				IPW.startGpsUploadService(KdUtil.getGpsPacketSerial(), cfg.getServerIP(), cfg.getServerPort(), 3000);
				break;
			}
			// Saved for every type, so getGpsRptCfg returns exactly the configuration last set
			// here.
			ShareDataUtils.setSharedIntData(msContext, GPS_RPT_TYPE, cfg.getReportType());
			ShareDataUtils.setSharedStringData(msContext, GPS_RPT_IP, cfg.getServerIP());
			ShareDataUtils.setSharedIntData(msContext, GPS_RPT_PORT, cfg.getServerPort());
			bundle.putInt("ipwerrcd",0);
		}
		return bundle;
	}
	
	
	/**
	 * 获取HDMI解码配置参数
	 */
	private Bundle getHdmiDecCfg(Object[] params){
		Bundle bundle = new Bundle();
		TPUHDMIDECCFG hdmiDecCfg = new TPUHDMIDECCFG();
		// Read from shared data with defaults of 1280 by 720; the native layer isn't queried.
		hdmiDecCfg.setDecWidth(ShareDataUtils.getSharedIntData(msContext, "vd_res_width", 1280));
		hdmiDecCfg.setDecHeight(ShareDataUtils.getSharedIntData(msContext, "vd_res_height", 720));
		bundle.putInt("ipwerrcd",0);
        bundle.putSerializable("ipwserialdata", hdmiDecCfg);
		return bundle;
	}
	
	/**
	 * 设置HDMI解码配置
	 */
	private Bundle setHdmiDecCfg(Object[] params){
		Bundle bundle = new Bundle();
		if(params.length >= 2 ){
			TPUHDMIDECCFG cfg = (TPUHDMIDECCFG) params[1];
			// Stored under the same keys getHdmiDecCfg reads; no native call is made, and the
			// reply is always error 0.
			ShareDataUtils.setSharedIntData(msContext, "vd_res_width", cfg.getDecWidth());
			ShareDataUtils.setSharedIntData(msContext, "vd_res_height", cfg.getDecHeight());
			bundle.putInt("ipwerrcd",0);
		}
		return bundle;
	}
	
}
