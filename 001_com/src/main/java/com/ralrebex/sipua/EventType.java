/*
 * Lists the kinds of events the app exchanges. Each constant can also carry one attached object. A
 * static counter hands out increasing dataset codes.
 */
package com.ralrebex.sipua;

public enum EventType {
	
	UNKNOW,
	ILLEGAL_TOP_ACTIVITY,
	CONTENT_DATASET_CHANGED_EVENT,
	
	GQT_REGISTER_SUCCESS,
	GQT_REGISTER_FAIL,
	POUND_DOWN_EVENT,
	/*
	 * tts播放完成的事件
	 * 
	 * */
	TTS_SPEAK_COMPLETED_EVENT,
    UA_STATE_IDLE,  
    /*
     * 输入法变化事件
     * 
     * */
	INPUT_METHOD_CHANGED,
  
	/*
     * 是否是对讲模式的状态改变 
     * 
     * */
	SINGLE_STATE_CHANGED_EVENT,
	/*
     * 网络链接的状态 
     * 
     * */
	NETWORK_STATE_CHANGED_EVENT,
	/*
     * GPS状态变化 
     * 
     * */
	GPS_STATE_CHANGED_EVENT,
	/*
     * SIM状态变化 
     * 
     * */
	SIM_STATE_CHANGED_EVENT,
	/*
     * WIFI状态变化 
     * 
     * */
	WIFI_STATE_CHANGED_EVENT,
	/*
     * 耳机模式变化 
     * 
     * */
	HEADSET_STATE_CHANGED_EVENT,
	/*
     * 蓝牙开关变化 
     * 
     * */
	BLUETOOTH_STATE_CHANGED_EVENT,
	/*
     * 电量变化 
     * 
     * */
	BATTERY_CHANGED_EVENT,
	/*
     * 协议登录成功 
     * 
     * */
	LOGIN_EVENT,
	SCREEN_OFF_EVENT,
	SCREEN_ON_EVENT,
	
	/*
	 * 第一页标签获得焦点事件
	 * */
	ON_TAB_TITLE_FOCUSED_EVENT,
	/*
	 * 系统时间变化
	 * */
	TIME_CHANGED_EVENT;


	
	private static int CONTENT_DATASET = 10000;
	
	private Object mObject;

	/**
	 * Enum constants are single shared instances, so the object is stored once per constant: a
	 * later call on the same constant replaces it for every reader. Returning this allows
	 * chaining, as in EventType.X.setObject(o).
	 */
	public EventType setObject(Object obj) {
		mObject = obj;
		return this;
	}
	
	public Object getObject(){
		return mObject;
	}

	public static int getDatasetCode() {
		// Pre-increment from 10000, so the first call returns 10001 and the next 10002.
		return ++CONTENT_DATASET;
	}
}
