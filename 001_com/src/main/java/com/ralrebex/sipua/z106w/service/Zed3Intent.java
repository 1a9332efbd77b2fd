/*
 * Holds the custom broadcast action strings and extra keys shared by senders and receivers.
 * Zed3IntentService registers a subset of these actions and dispatches them by exact string match,
 * so any change here must be made on the sending side as well.
 */
package com.ralrebex.sipua.z106w.service;

/**
 * 自定义广播字符串
 * 
 */
public interface Zed3Intent {
	String ACTION_PTT_UP = "com.ralrebex.action.PTT_UP";
	String ACTION_PTT_DOWN = "com.ralrebex.action.PTT_DOWN";
	String ACTION_REBOOT_JQT = "com.ralrebex.action.REBOOT_JQT";
	
	//恢复出厂设置
	String ACTION_RESOTR_FACTORY_SETTINGS = "com.ralrebex.action.RESTORE_FACTORY_SET";
	
	//退出程序
	String ACTION_EXIT_JQT = "com.ralrebex.action.EXIT_JQT";

	String ACTION_SWITCH_PTT_GRUOP_UP = "com.ralrebex.action.SWITCH_GROUP_UP";
	String ACTION_SWITCH_PTT_GRUOP_DOWN = "com.ralrebex.action.SWITCH_GROUP_DOWN";
	
	//自定义键盘广播
	String ACTION_CUSTOM_DOWN = "com.ralrebex.action.CUSTOM_KEY_DOWN";
	String ACTION_CUSTOM_UP = "com.ralrebex.action.CUSTOM_KEY_UP";
	//重定义耳机Button广播
	String ACTION_HEADSET_BUTTON_UP = "com.ralrebex.action.HEADSET_BUTTON_UP";
	String ACTION_HEADSET_BUTTON_DOWN = "com.ralrebex.action.HEADSET_BUTTON_DOWN";
	//切换群组
	String ACTION_SWITCH_PTT_GROUP ="com.ralrebex.action.ACTION_SWITCH_PTT_GROUP";
	/**
	 * Extra key that holds the target group index for ACTION_SWITCH_PTT_GROUP.
	 */
	String EXTRA_PTT_GROUP_INDEX = "PTT_GROUP";
	
	//启动系统拨号界面的广播
	String ACTION_START_SYSTEM_DIAL = "com.ralrebex.action.START_SYSTEM_DIAL";
	
	//Z106W 紧急报警键的广播
	String ACTION_ALARM_EMERGENCY_DOWN = "com.ralrebex.action.ALARM_EMERGENCY_DOWN";
	String ACTION_ALARM_EMERGENCY_UP = "com.ralrebex.action.ALARM_EMERGENCY_UP";
	
	String ACTION_KNOB_ON = "com.ralrebex.action.KNOB_ON";
	String ACTION_KNOB_OFF = "com.ralrebex.action.KNOB_OFF";
	String ACTION_GQT_APPLICATION_START = "com.ralrebex.action.GQT_APPLICATION_START";
	/**
	 * Extra key, sent with the emergency alarm actions, that names the caller.
	 */
	String EXTRA_ALARM_EMERGENCY_CALLER = "com.ralrebex.extra.ALARM_EMERGENCY_CALLER";
}
