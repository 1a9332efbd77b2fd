package com.ralrebex.sipua.z106w.fw.event;

public enum EventType {
	UNKNOW,
	//相关app页面事件

    ILLEGAL_TOP_ACTIVITY,//非法的TOP activity
    
	//数据集发生变化
	CONTENT_DATASET_CHANGED_EVENT(),
	//GQT注册成功
	GQT_REGISTER_SUCCESS,
	//GQT注册失败
	GQT_REGISTER_FAIL,
	POUND_DOWN_EVENT,
	//TTS 语音播报完成事件
	TTS_SPEAK_COMPLETED_EVENT,
	
	UA_STATE_IDLE,
	//输入法变化事件
	INPUT_METHOD_CHANGED(),
 	
	//单位状态发生变化事件
	SINGLE_STATE_CHANGED_EVENT,
	//网络状态发生变化事件
	NETWORK_STATE_CHANGED_EVENT,
    //GPS状态发生变化事件
	GPS_STATE_CHANGED_EVENT,
	//SIM卡状态发生变化事件
	SIM_STATE_CHANGED_EVENT,
	//WIFI状态发生变化事件
	WIFI_STATE_CHANGED_EVENT,
	
	HEADSET_STATE_CHANGED_EVENT,
	
    BLUETOOTH_STATE_CHANGED_EVENT,
    
    //电池状态发生变化事件
    BATTERY_CHANGED_EVENT,
	
    //登录事件
    LOGIN_EVENT,	
    //息屏事件
    SCREEN_OFF_EVENT,
    //亮屏
    SCREEN_ON_EVENT,    
    //列表tab 获得焦点
    ON_TAB_TITLE_FOCUSED_EVENT,

    TIME_CHANGED_EVENT,

    //按键事件在输入法之前的分发、拦截与不拦截
    DISPATCH_KEY_EVENT_PRE_IME,
    INTERCEPT_KEYEVENT_PRE_IME,
    NOT_INTERCEPT_KEYEVENT_PRE_IME,
    //远程服务回调的按键事件
    BINDER_CLIENT_CALLBACK,
    MONITOR_EVENT,
    //PTT按下、抬起、超时
    PTT_DOWN,
    PTT_UP,
    PTT_TIMEOUT,
    POST_LOGIN_AGAIN,
    JUMP_INTERCOM_GROUP,
    UPDATE_DEPARTMENT_MEMBERS_STATE,
    //系统电话状态变化、来电窗口布局完成
    SYSTEM_CALL_STATE_CHANGED_EVENT,
    SYSTEM_CALL_WINDOW_LAYOUT_COMPLETED,
    VIDOE_CALL_STATE_CHANGE,
    UPDATE_CAMERA_SET,
    SWITCH_CAMERA_ID,
    CLEAR_MMS_SEND_EVENT;
    
	
	private static int CONTENT_DATASET = 10000;

	/**
	 * Each enum constant exists only once, so this value is shared by every user of the constant
	 * and the last setObject wins.
	 */
	private Object mObject;
	
	// Returning this EventType for chaining.
	public EventType setObject(Object object) {
		mObject = object;
		return this;
	}
	
	public Object getObject() {
		return mObject;
	}
	
	/**
	 * Each call returns a new code. The first call returns 10001, the next 10002.
	 */
	public static int getDatasetCode() {
		return ++CONTENT_DATASET;
	}

}
