package com.ralrebex.utils;

/**
 * 此接口是用来管理自定义的intent事件
 * 
 * The fields that are not final are replaced at start-up by the handset's key profile
 * (ButtonBroadcastConfig).
 * */
public class Zed3Intent {

	/** PTT的按钮被按下 **/
	public static String ACTION_PTT_DOWN = "com.ralrebex.action.PTT_DOWN";
	
	/** PTT按钮的被松开 **/
	public static String ACTION_PTT_UP = "com.ralrebex.action.PTT_UP";
	
	/** 警报按钮被按下 **/
	public static String ACTION_ALARM_EMERGENCY_DOWN = "com.ralrebex.action.ALARM_EMERGENCY_DOWN";
	
	/** 警报按钮被松开 **/
	public static String ACTION_ALARM_EMERGENCY_UP = "com.ralrebex.action.ALARM_EMERGENCY_UP";
	
	/** 自定义按钮被按下 **/
	public static String ACTION_CUSTOM_DOWN = "com.ralrebex.action.CUSTOM_KEY_DOWN";
	
	/** 自定义按钮被松开 **/
	public static String ACTION_CUSTOM_UP = "com.ralrebex.action.CUSTOM_KEY_UP";

	public static String ACTION_CUSTOM2_DOWN = "com.ralrebex.action.CUSTOM2_KEY_DOWN";
	public static String ACTION_CUSTOM2_UP = "com.ralrebex.action.CUSTOM2_KEY_UP";
	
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

	/** PTT、自定义键、SOS键、耳机PTT键：以一个 action 和一个 int extra 区分按下、抬起 **/
	public static String ACTION_PTT_KEY = "com.ralrebex.action.PTT_KEY";
	public static String PTT_KEY_EXTRA = "com.ralrebex.extra.PTT_KEY";
	public static int PTT_KEY_EXTRA_DOWN = 1;
	public static int PTT_KEY_EXTRA_UP = 0;

	public static String ACTION_CUSTOM_CLICK = "com.ralrebex.action.CUSTOM_KEY_CLICK";
	public static String ACTION_CUSTOM_LONGPRESSED = "com.ralrebex.action.CUSTOM_KEY_LONGPRESSED";
	public static String ACTION_CUSTOM_KEY = "com.ralrebex.action.CUSTOM_KEY";
	public static String CUSTOM_KEY_EXTRA = "com.ralrebex.extra.CUSTOM_KEY";
	public static int CUSTOM_KEY_EXTRA_DOWN = 1;
	public static int CUSTOM_KEY_EXTRA_UP = 0;

	public static String ACTION_CUSTOM2_CLICK = "com.ralrebex.action.CUSTOM2_KEY_CLICK";
	public static String ACTION_CUSTOM2_LONGPRESSED = "com.ralrebex.action.CUSTOM2_KEY_LONGPRESSED";
	public static String ACTION_CUSTOM2_KEY = "com.ralrebex.action.CUSTOM2_KEY";
	public static String CUSTOM2_KEY_EXTRA = "com.ralrebex.extra.CUSTOM2_KEY";
	public static int CUSTOM2_KEY_EXTRA_DOWN = 1;
	public static int CUSTOM2_KEY_EXTRA_UP = 0;

	public static String ACTION_HEADSET_BUTTON_DOWN = "com.ralrebex.action.HEADSET_BUTTON_DOWN";
	public static String ACTION_HEADSET_BUTTON_UP = "com.ralrebex.action.HEADSET_BUTTON_UP";
	public static String ACTION_HEADSET_PTT_KEY = "com.ralrebex.action.HEADSET_PTT_KEY";
	public static String HEADSET_PTT_KEY_EXTRA = "com.ralrebex.extra.HEADSET_PTT_KEY";
	public static int HEADSET_PTT_KEY_EXTRA_DOWN = 1;
	public static int HEADSET_PTT_KEY_EXTRA_UP = 0;

	public static String ACTION_SOS_KEY = "com.ralrebex.action.SOS_KEY";
	public static String SOS_KEY_EXTRA = "com.ralrebex.extra.SOS_KEY";
	public static int SOS_KEY_EXTRA_DOWN = 1;
	public static int SOS_KEY_EXTRA_UP = 0;
	public static String ACTION_SOS_CLICK = "com.ralrebex.action.SOS_CLICK";
	public static String ACTION_SOS_LONGPRESSED = "com.ralrebex.action.SOS_LONGPRESSED";

	/** 旋钮 **/
	public static String ACTION_KNOB_CHANGE = "com.ralrebex.action.KNOB_CHANGE";
	public static String ACTION_KNOB_PATH = "";
	public static String ACTION_KNOB_OPEN_EXTRA = "";
	public static String ACTION_KNOB_CLOSE_EXTRA = "";

	/** 信息播报：全部、用户、组、电量 **/
	public static String ACTION_INFO_PLAY_CLICK = "com.ralrebex.action.INFO_PLAY";
	public static String ACTION_INFO_PLAY_USER_CLICK = "com.ralrebex.action.INFO_PLAY_USER";
	public static String ACTION_INFO_PLAY_GROUP_CLICK = "com.ralrebex.action.INFO_PLAY_GROUP";
	public static String ACTION_INFO_PLAY_BATTERY_CLICK = "com.ralrebex.action.INFO_PLAY_BATTERY";

	public static String ACTION_BROADCAST_CRP_AND_ENTER_GRP_LIST_DOWN = "com.ralrebex.action.BROADCAST_GRP_AND_ENTER_GRP_LIST_DOWN";
	public static String ACTION_BROADCAST_CRP_AND_ENTER_GRP_LIST_UP = "com.ralrebex.action.BROADCAST_GRP_AND_ENTER_GRP_LIST_UP";
	public static String ACTION_OPENING_ENTERPRISE_ADDRESS_BOOK = "com.ralrebex.action.OPENING_ENTERPRISE_ADDRESS_BOOK";
	public static String ACTION_MENU_DOWN = "com.ralrebex.action.MENU_DOWN";
	public static String ACTION_BROADCAST_ELECTRIC_DOWN = "com.ralrebex.action.BROADCAST_ELECTRIC_DOWN";
	public static final String ACTION_INTO_THE_LIST_DOWN = "com.ralrebex.action.INTO_THE_LIST_DOWN";
	public static final String ACTION_REGISTER_FAILURE_YILIAN = "com.ralrebex.action.REGISTER_FAILURE_YILIAN";

	/** 切换组后的延时（毫秒） **/
	public static int CHANGE_GROUP_DELAY_TIME = 0;

	/** 1 时设置中显示 M6 接口设置 **/
	public static int IS_SHOW_M6_INTERFACE_SETTING = 0;
}
