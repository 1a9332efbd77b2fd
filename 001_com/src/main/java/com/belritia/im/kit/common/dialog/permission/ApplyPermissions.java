package com.belritia.im.kit.common.dialog.permission;

import android.Manifest;

/**
 * 说明：权限组信息集合
 */
public class ApplyPermissions {

    /**
     * 联系人权限组
     */
    public static String[] CONTACTS_PERMISSION = {
            Manifest.permission.WRITE_CONTACTS
            , Manifest.permission.GET_ACCOUNTS
            , Manifest.permission.READ_CONTACTS
    };

    /**
     * 电话权限组
     */
    public static String[] PHONE_PERMISSION = {
            Manifest.permission.READ_CALL_LOG
            , Manifest.permission.READ_PHONE_STATE
            , Manifest.permission.CALL_PHONE
            , Manifest.permission.WRITE_CALL_LOG
            , Manifest.permission.USE_SIP
            , Manifest.permission.PROCESS_OUTGOING_CALLS
            , "com.android.voicemail.permission.ADD_VOICEMAIL"

    };

    /**
     * 相机权限组
     */
    public static String[] CAMERA_PERMISSION = {
            Manifest.permission.CAMERA
    };

    /**
     * 身体感觉器官权限组
     */
    public static String[] SENSORS_PERMISSION = {
            Manifest.permission.BODY_SENSORS
    };

    /**
     * 日历权限组
     */
    public static String[] CALENDAR_PERMISSION = {
            Manifest.permission.READ_CALENDAR
            , Manifest.permission.WRITE_CALENDAR
    };

    /**
     * 位置信息权限组
     */
    public static String[] LOCATION_PERMISSION = {
            Manifest.permission.ACCESS_FINE_LOCATION
            ,Manifest.permission.ACCESS_COARSE_LOCATION
    };

    /**
     * 存储权限组
     */
    public static String[] STORAGE_PERMISSION = {
            Manifest.permission.READ_EXTERNAL_STORAGE
            , Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * 音频权限组
     */
    public static String[] MICROPHONE_PERMISSION = {
           Manifest.permission.RECORD_AUDIO
    };

    /**
     * 短信权限组
     */
    public static String[] SMS_PERMISSION = {
            Manifest.permission.READ_SMS
            , Manifest.permission.RECEIVE_WAP_PUSH
            , Manifest.permission.RECEIVE_MMS
            , Manifest.permission.RECEIVE_SMS
            , Manifest.permission.SEND_SMS
    };


    //----->复合权限

    /**
     * 相机+存储
     */
    public static String[] CAMERA_STORAGE_PERMISSION = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * 相机+音频
     */
    public static String[] CAMERA_MICROPHONE_PERMISSION = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
    };

    /**
     * 音频 + 存储
     */
    public static String[] MICROPHONE_STORAGE_PERMISSION = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
}
