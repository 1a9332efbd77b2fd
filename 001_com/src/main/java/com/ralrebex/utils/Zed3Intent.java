package com.ralrebex.utils;

/**
 * 此接口是用来管理自定义的intent事件
 * 
 * */
public interface Zed3Intent {

	/** PTT的按钮被按下 **/
	public static final String ACTION_PTT_DOWN = "com.ralrebex.action.PTT_DOWN";
	
	/** PTT按钮的被松开 **/
	public static final String ACTION_PTT_UP = "com.ralrebex.action.PTT_UP";
	
	/** 警报按钮被按下 **/
	public static final String ACTION_ALARM_EMERGENCY_DOWN = "com.ralrebex.action.ALARM_EMERGENCY_DOWN";
	
	/** 警报按钮被松开 **/
	public static final String ACTION_ALARM_EMERGENCY_UP = "com.ralrebex.action.ALARM_EMERGENCY_UP";
	
	/** 自定义按钮被按下 **/
	public static final String ACTION_CUSTOM_DOWN = "com.ralrebex.action.CUSTOM_KEY_DOWN";
	
	/** 自定义按钮被松开 **/
	public static final String ACTION_CUSTOM_UP = "com.ralrebex.action.CUSTOM_KEY_UP";

	public static final String ACTION_CUSTOM2_DOWN = "com.ralrebex.action.CUSTOM2_KEY_DOWN";
	public static final String ACTION_CUSTOM2_UP = "com.ralrebex.action.CUSTOM2_KEY_UP";
	
	public static final String ACTION_CUSTOM3_DOWN = "com.ralrebex.action.CUSTOM3_KEY_DOWN";
	public static final String ACTION_CUSTOM3_UP = "com.ralrebex.action.CUSTOM3_KEY_UP";
	
	public static final String ACTION_REBOOT_JQT = "com.ralrebex.action.REBOOT_JQT";
	
	public static final String ACTION_IS_SHUTDOWN_FROM_GQT = "com.ralrebex.action.IS_SHUTDOWN_FROM_GQT";
	public static final String EXTRA_IS_SHUTDOWN = "com.ralrebex.extra.IS_SHUTDOWN";
	
	public static final String ACTION_EXTRA_LANGUAGE = "com.ralrebex.action.EXTRA_LANGUAGE";
	public static final String ACTION_SWITCH_LANGUAGE = "com.ralrebex.action.SWITCH_LANGUAGE";
	
	public static final String ACTION_KNOB_OFF = "com.ralrebex.action.KNOB_OFF";
	public static final String ACTION_KNOB_ON = "com.ralrebex.action.KNOB_ON";
	
	public static final String ACTION_EXIT_JQT = "com.ralrebex.action.EXIT_JQT";
	
	public static final String ACTION_DISABLE_SPEACH = "com.ralrebex.action.DISABLE_SPEACH";
	
	public static final String ACTION_SWITCH_PTT_GROUP = "com.ralrebex.action.ACTION_SWITCH_PTT_GROUP";
	public static final String EXTRA_PTT_GROUP_INDEX = "PTT_GROUP";

	/** 列表键被按下 **/
	public static final String ACTION_INTO_THE_LIST_DOWN = "com.ralrebex.action.INTO_THE_LIST_DOWN";

	/** 登录失败通知（翼联） **/
	public static final String ACTION_REGISTER_FAILURE_YILIAN = "com.ralrebex.action.REGISTER_FAILURE_YILIAN";
}
