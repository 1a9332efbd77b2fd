/*
 * Holds only constants shared across the SDK: string field names, error codes (zero for success,
 * negatives for failures), message codes for commands, playback, file queries, configuration
 * get/set and outgoing notifications, and type codes for peripherals, audio, cameras, devices,
 * resolutions and networks. The class has no state or behaviour and cannot be instantiated, so
 * every member is read statically. These are compile-time constants, so code built against them
 * keeps the old values until it is rebuilt. Several groups reuse the same small integers, so a
 * code's meaning depends on which group the caller expects.
 */
package com.dallalix.ipwsdk.constdef;

public final class ConstDef
{

    //错误代码字段
    public final static String IPW_ERR_CD = "ipwerrcd";

    //其它字段
    public final static String IPW_INT_DATA = "ipwintdata";
    /**
     * Like IPW_ERR_CD, each field-name value here is the constant's name after the IPW_ prefix,
     * lowercased and without underscores, e.g. IPW_INT_DATA gives "ipwintdata".
     */
    public final static String IPW_LONG_DATA = "ipwlongdata";
    public final static String IPW_STR_DATA = "ipwstrdata";
    public final static String IPW_SERIAL_DATA = "ipwserialdata";

    //=========================================错误码=============================================

    /**
     * 操作无错误.
     */
    public final static int IPW_ERR_SUCC = 0;

    /**
     * 操作失败:空参数.
     */
    public final static int IPW_ERR_NULL_PARAMS = -1;

    /**
     * 操作失败:无效的用户上下文.
     */
    public final static int IPW_ERR_INVALID_USER_CONTEXT = -2;

    /**
     * 操作失败:1080P录像不支持.
     */
    public final static int IPW_ERR_1080P_NOT_SUPPORTED = -200;

    /**
     * 操作失败:文件格式解析失败.
     */
    public final static int IPW_ERR_ASF_FILE_PARSE_FAILED = -201;

    /**
     * 操作失败:摄像头开启失败.
     */
    public final static int IPW_ERR_START_CAM_CAPTURE = -100;

    /**
     * 操作失败:摄像头关闭失败.
     */
    public final static int IPW_ERR_STOP_CAM_CAPTURE = -101;

    /**
     * 操作失败:不存在该usb摄像头.
     */
    public final static int IPW_ERR_USB_CAM_NOT_EXIST = -102;

    /**
     * 操作失败:录像解码分辨率不支持.
     */
    public final static int IPW_ERR_DEC_RES_NOT_SUPPORT = -103;

    /**
     * 操作失败:不支持usb摄像头操作.
     */
    public final static int IPW_ERR_USB_CAM_NOT_SUPPORT = -104;
    
    
    //=========================================录像相关===========================================

    public final static int IPW_ERR_INVALID_SD_SLOT = -300;

    /**
     * Error codes fall into bands by magnitude: -1 and -2 general, -100 to -104 camera, -200 and
     * -201 recording format, -300 and -301 SD card; every failure is below zero and success is
     * exactly zero, so a sign test separates them.
     */
    public final static int IPW_ERR_EXTERNAL_SD_NOT_EXIST = -301;

    /**
     * Playback messages occupy 300 to 304 consecutively; they share magnitudes with the -300 band
     * errors but differ in sign, so the two cannot collide.
     */
    public final static int IPW_MSG_REC_PLAY_START = 300;

    public final static int IPW_MSG_REC_PLAY_START2 = 301;

    public final static int IPW_MSG_REC_PLAY_STOP = 302;

    public final static int IPW_MSG_REC_PLAY_PAUSE = 303;

    public final static int IPW_MSG_REC_PLAY_RESUME = 304;


    /**
     * File search and record-query messages take the consecutive range 200 to 204, declared after
     * the 300 block even though they are numerically lower.
     */
    public final static int IPW_MSG_FILE_SEARCH = 200;

    public final static int IPW_MSG_DEL_FILE_BY_ID = 201;

    public final static int IPW_MSG_QUERY_MONTH_REC = 202;

    public final static int IPW_MSG_QUERY_REC_NUM_BY_DAY = 203;

    public final static int IPW_MSG_QUERY_REC_INFO_BY_DAY = 204;

    /** 外设 */
    public final static int EPU_VIDEO_TYPE    = 0x01;
    /**
     * Peripheral types are sequential values, not bit flags: EPU_AUDIO_TYPE (3) equals
     * EPU_VIDEO_TYPE | EPU_SNAP_TYPE, so they can only be compared for equality, never combined.
     */
    public final static int EPU_SNAP_TYPE     = 0x02;
    public final static int EPU_AUDIO_TYPE    = 0x03;

    /** 音频编码类型 */
    public final static int AUDIO_TYPE_G711A        = 0x08;
    public final static int AUDIO_TYPE_G722         = 0x62;
    public final static int AUDIO_TYPE_AACLC        = 0x66;
    public final static int AUDIO_TYPE_AMR          = 0x69;

    public final static int AUDIO_TYPE_ADPCM        = 0x05;

    /** 摄像头类型 */
    public final static int CAM_TYPE_REAR     = 0;
    public final static int CAM_TYPE_FRONT    = 1;
    public final static int CAM_TYPE_USB      = 2;

    /** 摄像头捕捉角度 */
    public final static int CAM_ANGLE_0       = 0;
    public final static int CAM_ANGLE_90      = 1;
    public final static int CAM_ANGLE_180     = 2;
    public final static int CAM_ANGLE_270     = 3;

    /** 设备类型 */
    public final static int DEV_TYPE_IPW200    = 0;
    public final static int DEV_TYPE_IPW300_A  = 2;
    public final static int DEV_TYPE_KDM2412M  = 3;
    public final static int DEV_TYPE_IPW300_B  = 4;
    
    /** 特定分辨率 */
    public final static int RES_TYPE_320x240 = 0x42;
    public final static int RES_TYPE_720x480 = 0x82;
    public final static int RES_TYPE_640x480 = 0x83;
    public final static int RES_TYPE_1280x720 = 0xD0;
    public final static int RES_TYPE_1920x1080 = 0xE0;

    /** 网络类型 */
    public final static int NET_TYPE_EVDO = 0x01;
    public final static int NET_TYPE_WCDMA = 0x02;
    public final static int NET_TYPE_TDSCDMA = 0x04;
    public final static int NET_TYPE_TDLTE = 0x08;
    
    /**
     * Command codes run without a gap from 0x00 to 0x20, giving 33 values; 0x00 here equals
     * IPW_ERR_SUCC, so a command code and a result code are only distinguishable by context.
     */
    public final static int IPW_MSG_SDK_INIT = 0x00; //系统初始化

    public final static int IPW_MSG_SWITCH_CAM = 0x01; //切换摄像头

    public final static int IPW_MSG_START_VIDEO_REC = 0x02; //开始关联录像

    public final static int IPW_MSG_STOP_VIDEO_REC = 0x03; //停止关联录像

    public final static int IPW_MSG_START_AUDIO_REC = 0x04; //开始关联录音

    public final static int IPW_MSG_STOP_AUDIO_REC = 0x05; //停止关联录音

    public final static int IPW_MSG_SNAPSHOT_NORMAL = 0x06; //常规抓拍

    public final static int IPW_MSG_SNAPSHOT_ALARM = 0x07; //报警抓拍

    public final static int IPW_MSG_FLASHLIGHT = 0x08; //闪光灯使能
    
    public final static int IPW_MSG_VIDEO_FREEZE = 0x09;//花屏指令

    public final static int IPW_MSG_USB_ATTACHED = 0x0a;//USB摄像头连接

    public final static int IPW_MSG_USB_DETACHED = 0x0b;//USB摄像头断开
    
    /**
     * Written without a leading zero, 0xc is simply 12, the next step after IPW_MSG_USB_DETACHED
     * (0x0b).
     */
    public final static int IPW_MSG_START_PREVIEW = 0xc;//开始预览
    
    public final static int IPW_MSG_STOP_PREVIEW = 0xd;// 停止预览
    
    public final static int IPW_MSG_SET_NIGHT_MODE = 0xe;
    
    public final static int IPW_MSG_SET_CAMERA_FOCUS = 0xf;
    
    public final static int IPW_MSG_GPS_SWITCH_CHG = 0x10;//GPS信息上传切换
    
    public final static int IPW_MSG_REST_SLEEP = 0x11;//休眠
    
    public final static int IPW_MSG_USB_MODE_CHG = 0x12;  //外设类型变更

    public final static int IPW_MSG_SWITCH_CAPTURE = 0x13;  //摄像头旋转90度

    public final static int IPW_MSG_START_GPS_UPLOAD = 0x14;  //  开始gps上报

    public final static int IPW_MSG_STOP_GPS_UPLOAD = 0x15;  // 停止gps上报

    public final static int IPW_MSG_PUT_GPS_DATA = 0x16;  // 提交gps信息

    public final static int IPW_MSG_HDMI_DETECT_PROC_START = 0x17;  //  hdmi侦测开始

    public final static int IPW_MSG_HDMI_DETECT_PROC_END = 0x18;  //  hdmi侦测结束

    public final static int IPW_MSG_SET_FRAME_DATA_CB = 0x19;  //  设置视频数据回调

    public final static int IPW_MSG_ON_SHOW_GPRS_STATE_OSD = 0x1a;  //  显示gprs通信时的特殊osd状态

    public final static int IPW_MSG_ON_SHOW_DEV_SERIAL_OSD = 0x1b;  //  显示设备序列号OSD

    public final static int IPW_MSG_ON_SHOW_USER_ACCOUNT_OSD = 0x1c;  //  显示用户认证OSD

    public final static int IPW_MSG_ON_SD_STORAGE_CHG = 0x1d;  //  SD卡插拔消息

    public final static int IPW_MSG_SET_CAM_CAPTURE_ANGLE = 0x1e;  //  摄像头图像旋转角度

    public final static int IPW_MSG_USB_TYPE_NOTIFY = 0x1f;  //  外设类型发生变化

    /**
     * At 0x20 (32), this is the highest command code in the sequence, so a new command added after
     * it would take 0x21.
     */
    public final static int IPW_MSG_ON_CAM_ROTATION_CHG = 0x20;  //  摄像头需要变动角度，当第一次摄像头初始化时拿到角度值


    /** 抛出消息 */
    public final static int IPW_PUMSG_BEGIN = 2000;
    public final static int IPW_PUMSG_PLTLINK_NTY = 2001;
    public final static int IPW_PUMSG_PLTSYNTM_NTY = 2002;
    public final static int IPW_PUMSG_MOULEFULL_NTY = 2004; //module full
    public final static int IPW_PUMSG_DISKFULL_NTY = 2005; //disk full
    public final static int IPW_PUMSG_ASFERR_NTY = 2006; //asferr
    public final static int IPW_PUMSG_SNAPRTN_NTY = 2007; //snapexception
    /**
     * Values 2003, 2008, 2025, 2029 and 2030 are not assigned, so notification codes are not
     * contiguous.
     */
    public final static int IPW_PUMSG_DISKNULL_NTY = 2009;
    public final static int IPW_PUMSG_INITFAIL_NTY = 2010;
    public final static int IPW_PUMSG_FILEUSING_NTY = 2011;  //file using
    public final static int IPW_PUMSG_CFILEFAIL_NTY = 2012;  //file create fail
    public final static int IPW_PUMSG_PLYPROGRESS_NTY = 2013;
    public final static int IPW_PUMSG_JNI_READY_NTY = 2014;  //jni ready
    public final static int IPW_PUMSG_REFRESHCAMERA_NTY = 2015;  //refresh camera
    public final static int IPW_PUMSG_APK_UPDATE_NTY = 2016;
    public final static int IPW_PUMSG_PLAT_CALL_NTY = 2017;  //云台操作接口
    public final static int IPW_PUMSG_APK_RESTART_NTY = 2018;  //重启apk
    public final static int IPW_PUMSG_RECPLAY_NTY = 2019; //录像回放接口  
    public final static int IPW_PUMSG_AUDPLAY_NTY = 2020; //音频播放
    public final static int IPW_PUMSG_EXIST_UPDATE_FILE = 2021; //是否存在升级包
    public final static int IPW_PUMSG_UPDATE_PROGRESS = 2022;  //升级进度
    public final static int IPW_PUMSG_RATE_FRAM_GPS = 2023;  //帧率GPS码率
    public final static int IPW_PUMSG_SD_CARD_STATE = 2024;   //SD卡插拔状态
    public final static int IPW_PUMSG_LOW_POWER_NTY = 2026;  //低电量告警
    public final static int IPW_PUMSG_DELAY_TM_CHG_NTY = 2027; //延迟告警阈值改变
    public final static int IPW_PUMSG_FLOW_ENABLE_NTY = 2028; //计流量的使能变化
    public final static int IPW_PUMSG_REC_THUMBNAIL_NTY = 2031;  //录像缩略图
    public final static int IPW_PUMSG_REC_SRC_FILE_NTY = 2032;  //录像源文件状态改变
    /**
     * The OSD content notification sits at 2100, apart from the 2001 to 2032 run.
     */
    public final static int IPW_PUMSG_OSD_CONTENT_CHG = 2100;  //osd信息

    /// 参数配置的获取与设置
    public final static int IPW_MSG_GET_SOFT_VER = 400;
    public final static int IPW_MSG_GET_3G_NET_CFG = 401;
    public final static int IPW_MSG_SET_3G_NET_CFG = 402;
    public final static int IPW_MSG_GET_3G_BASIC_CFG = 403;
    public final static int IPW_MSG_SET_3G_BASIC_CFG = 404;
    public final static int IPW_MSG_GET_FLOW_LMT_CFG = 405;
    public final static int IPW_MSG_SET_FLOW_LMT_CFG = 406;
    public final static int IPW_MSG_GET_SD_MEM_CFG = 407;
    public final static int IPW_MSG_SET_SD_MEM_CFG = 408;

    public final static int IPW_MSG_GET_VIDEO_ENC_CFG = 409;
    public final static int IPW_MSG_SET_VIDEO_ENC_CFG = 410;

    public final static int IPW_MSG_GET_VIDEO_SRC_CFG = 411;
    public final static int IPW_MSG_SET_VIDEO_SRC_CFG = 412;

    public final static int IPW_MSG_CREATE_TITLE_OSD = 413;
    public final static int IPW_MSG_UPLOAD_TITLE_OSD = 414;

    public final static int IPW_MSG_GET_REC_SYS_CFG = 419;
    public final static int IPW_MSG_SET_REC_SYS_CFG = 420;

    public final static int IPW_MSG_GET_AUDIO_ENC_CFG = 421;
    public final static int IPW_MSG_SET_AUDIO_ENC_CFG = 422;

    public final static int IPW_MSG_GET_PLAT_BASE_CFG = 423;
    public final static int IPW_MSG_SET_PLAT_BASE_CFG = 424;

    public final static int IPW_MSG_GET_PLAT_DETAIL_CFG = 425;
    public final static int IPW_MSG_SET_PLAT_DETAIL_CFG = 426;

    public final static int IPW_MSG_SET_GPS_SYN_CFG = 427;
    public final static int IPW_MSG_GET_GPS_REPORT_CFG = 428;
    public final static int IPW_MSG_SET_GPS_REPORT_CFG = 429;
    
    public final static int IPW_MSG_GET_HDMI_DEC_CFG = 430;
    public final static int IPW_MSG_SET_HDMI_DEC_CFG = 431;
    
    /**
     * These three codes (416 to 418) are declared after 430 and 431 though numerically lower; 415
     * is not assigned.
     */
    public final static int IPW_MSG_SHOW_SYSTM_OSD = 416;//系统状态
    public final static int IPW_MSG_GET_SRC_OSD_CFG = 417;
    public final static int IPW_MSG_SET_SRC_OSD_CFG = 418;

    /**
     * With the class final and the constructor private, nothing can create or subclass ConstDef,
     * so it stays a pure holder of static constants.
     */
    private ConstDef() {}

}
