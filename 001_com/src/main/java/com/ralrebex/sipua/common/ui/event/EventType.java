/*
 * Lists the event kinds used as keys when registering listeners and dispatching events. Each
 * constant is a single shared instance, so the object attached through setObject is global to
 * every user of that constant. A static counter supplies increasing codes for content-changed
 * events.
 */
package com.ralrebex.sipua.common.ui.event;

/**
 * 所有的事件都是枚举类型，派发、监听事件都是根据这个枚举类型来的
 */
public enum EventType {
	
	/** 无效的事件 */
	UNKNOW,
	
	/** 表示不拦截按键事件 */
	NOT_INTERCEPT_KEYEVENT_PRE_IME,
	
	/** 监听其它事件 */
	MONITOR_EVENT,
	
	/** 用于拦截按键事件 */
	INTERCEPT_KEYEVENT_PRE_IME,
	
	/** 用于分发按键事件 */
	DISPATCH_KEY_EVENT_PRE_IME,

	AIR_STATE_CHANGED,
	
	/** 热点状态改变 */
	WIFI_AP_STATE_CHANGED,
	
	/** 非法的顶层Activity */
	ILLEGAL_TOP_ACTIVITY,
	
	/**
	 * 内容改变事件，可通过{@linkplain EventType#getDatasetCode()}获取一个新的code
	 */
	CONTENT_DATASET_CHANGED_EVENT,
	
	/** GQT注册成功 */
	GQT_REGISTER_SUCCESS,
	
	/** SIP注册成功 */
	SIP_REGISTER_SUCCESS,
	
	/** GQT注册失败 */
	GQT_REGISTER_FAIL,
	
	/** 
	 * #键按下事件
	 */
	POUND_DOWN_EVENT,
	
	/**
	 * 语音播放完毕
	 */
	TTS_SPEAK_COMPLETED_EVENT,
	
	/** 输入法修改 */
	INPUT_METHOD_CHANGED,
	
	/** 单兵模块状态改变 */
	SINGLE_STATE_CHANGED_EVENT,

	/** 网络状态改变 */
	NETWORK_STATE_CHANGED_EVENT,

	/** GPS模块状态改变 */
	GPS_STATE_CHANGED_EVENT,

	/** SIM卡状态改变 */
	SIM_STATE_CHANGED_EVENT,

	/** 系统wifi改变 */
	WIFI_STATE_CHANGED_EVENT,


	/** 耳机插拔状态改变 */
	HEADSET_STATE_CHANGED_EVENT,

	/** 蓝牙状态改变 */
	BLUETOOTH_STATE_CHANGED_EVENT, 
	
	/** 电池改变 */
	BATTERY_CHANGED_EVENT, 

	/** 刷新文件分类结束 */
	REGRESH_FILE_CATEGORY_COMPLETED, 
	
	/** 登陆 */
	LOGIN_EVENT,
	
	/** 息屏事件 */
	SCREEN_OFF_EVENT,
	
	/** 亮屏事件 */
	SCREEN_ON_EVENT,
	
	/** tab标签获取焦点 */
	ON_TAB_TITLE_FOCUSED_EVENT,
	
	TIME_CHANGED_EVENT,
	
	SYSTEM_CALL_STATE_CHANGED_EVENT,
	UPDATE_CAMERA_SET;
	
	/**
	 * Starts at 10000, so the first getDatasetCode call returns 10001, the next returns 10002, and
	 * so on.
	 */
	private static int CONTENT_DATASET = 10000;
	
	private Object mObject;
	
	/**
	 * Returns the constant itself so the call can be chained, for example straight into
	 * Event.obtain.
	 */
	public EventType setObject(Object o) {
		mObject = o;
		return this;
	}
	
	public Object getObject() {
		return mObject;
	}
	
	/**
	 * 获取一个新的int值，用于标识最新有数据改变
	 */
	public static int getDatasetCode() {
		return ++CONTENT_DATASET;
	}
}
