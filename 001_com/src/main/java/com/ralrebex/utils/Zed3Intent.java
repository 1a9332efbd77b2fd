/*
 * Holds the broadcast action and extra names used for hardware keys and control events. The fixed
 * com.ralrebex.action strings are used as they are, and nine of them go into
 * Zed3IntentService.registerSelf's filter. The first six action fields, the CUSTOM2 pair and all
 * the configurable strings and ints below are non-final statics, so readers get whatever value was
 * last assigned to them.
 */
package com.ralrebex.utils;

/**
 * 此类是用来管理自定义的intent事件；按键的动作按手机的按键配置（ButtonBroadcastConfig）设置
 * 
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

	/**
	 * Unlike the pairs above, the CUSTOM2 pair is not in registerSelf's filter, so the shared
	 * receiver only sees it if it is registered some other way.
	 */
	public static String ACTION_CUSTOM2_DOWN = "com.ralrebex.action.CUSTOM2_KEY_DOWN";
	public static String ACTION_CUSTOM2_UP = "com.ralrebex.action.CUSTOM2_KEY_UP";
	
	/**
	 * From here on the names are final, so they cannot be repointed the way the fields above can.
	 */
	public static final String ACTION_CUSTOM3_DOWN = "com.ralrebex.action.CUSTOM3_KEY_DOWN";
	public static final String ACTION_CUSTOM3_UP = "com.ralrebex.action.CUSTOM3_KEY_UP";
	
	public static final String ACTION_REBOOT_JQT = "com.ralrebex.action.REBOOT_JQT";
	
	/**
	 * A fixed action with an extra key of a different naming style; neither is in registerSelf's
	 * filter.
	 */
	public static final String ACTION_IS_SHUTDOWN_FROM_GQT = "com.ralrebex.action.IS_SHUTDOWN_FROM_GQT";
	public static final String EXTRA_IS_SHUTDOWN = "com.ralrebex.extra.IS_SHUTDOWN";
	
	/**
	 * Neither language action is in registerSelf's filter.
	 */
	public static final String ACTION_EXTRA_LANGUAGE = "com.ralrebex.action.EXTRA_LANGUAGE";
	public static final String ACTION_SWITCH_LANGUAGE = "com.ralrebex.action.SWITCH_LANGUAGE";
	
	/**
	 * These fixed knob names are separate from the configurable ACTION_KNOB_* fields further down.
	 */
	public static final String ACTION_KNOB_OFF = "com.ralrebex.action.KNOB_OFF";
	public static final String ACTION_KNOB_ON = "com.ralrebex.action.KNOB_ON";
	
	/**
	 * EXIT_JQT and DISABLE_SPEACH are among the nine actions registerSelf adds to its filter.
	 */
	public static final String ACTION_EXIT_JQT = "com.ralrebex.action.EXIT_JQT";
	
	public static final String ACTION_DISABLE_SPEACH = "com.ralrebex.action.DISABLE_SPEACH";
	
	/**
	 * Registered by registerSelf. EXTRA_PTT_GROUP_INDEX is the plain key "PTT_GROUP", without the
	 * com.ralrebex prefix the other names use.
	 */
	public static final String ACTION_SWITCH_PTT_GROUP = "com.ralrebex.action.ACTION_SWITCH_PTT_GROUP";
	public static final String EXTRA_PTT_GROUP_INDEX = "PTT_GROUP";

	/** 手机按键配置的动作、附加项及其按下/松开的值（未配置时为空/-1） **/
	public static String ACTION_PTT_KEY = "";
	/**
	 * None of these configurable names is added to Zed3IntentService's filter by registerSelf.
	 */
	public static String PTT_KEY_EXTRA = "";
	public static String ACTION_CUSTOM_CLICK = "";
	public static String ACTION_CUSTOM_LONGPRESSED = "";
	public static String ACTION_CUSTOM_KEY = "";
	public static String CUSTOM_KEY_EXTRA = "";
	public static String ACTION_CUSTOM2_CLICK = "";
	public static String ACTION_CUSTOM2_LONGPRESSED = "";
	public static String ACTION_CUSTOM2_KEY = "";
	public static String CUSTOM2_KEY_EXTRA = "";
	public static String ACTION_HEADSET_BUTTON_DOWN = "";
	public static String ACTION_HEADSET_BUTTON_UP = "";
	public static String ACTION_HEADSET_PTT_KEY = "";
	public static String HEADSET_PTT_KEY_EXTRA = "";
	public static String ACTION_SOS_KEY = "";
	public static String SOS_KEY_EXTRA = "";
	public static String ACTION_SOS_CLICK = "";
	public static String ACTION_SOS_LONGPRESSED = "";
	public static String ACTION_INFO_PLAY_CLICK = "";
	public static String ACTION_INFO_PLAY_USER_CLICK = "";
	public static String ACTION_INFO_PLAY_GROUP_CLICK = "";
	public static String ACTION_INFO_PLAY_BATTERY_CLICK = "";
	public static String ACTION_KNOB_CHANGE = "";
	public static String ACTION_KNOB_PATH = "";
	public static String ACTION_KNOB_OPEN_EXTRA = "";
	public static String ACTION_KNOB_CLOSE_EXTRA = "";
	public static String ACTION_MENU_DOWN = "";
	public static String ACTION_BROADCAST_ELECTRIC_DOWN = "";
	public static String ACTION_BROADCAST_CRP_AND_ENTER_GRP_LIST_DOWN = "";
	public static String ACTION_BROADCAST_CRP_AND_ENTER_GRP_LIST_UP = "";
	public static String ACTION_OPENING_ENTERPRISE_ADDRESS_BOOK = "";
	public static int PTT_KEY_EXTRA_DOWN = -1;
	public static int PTT_KEY_EXTRA_UP = -1;
	public static int CUSTOM_KEY_EXTRA_DOWN = -1;
	public static int CUSTOM_KEY_EXTRA_UP = -1;
	public static int CUSTOM2_KEY_EXTRA_DOWN = -1;
	public static int CUSTOM2_KEY_EXTRA_UP = -1;
	public static int HEADSET_PTT_KEY_EXTRA_DOWN = -1;
	public static int HEADSET_PTT_KEY_EXTRA_UP = -1;
	public static int SOS_KEY_EXTRA_DOWN = -1;
	public static int SOS_KEY_EXTRA_UP = -1;
	/** 切换组的延时（毫秒） **/
	public static int CHANGE_GROUP_DELAY_TIME = 0;
	/** 1 时显示M6接口设置 **/
	public static int IS_SHOW_M6_INTERFACE_SETTING = 0;

	/**
	 * These fixed actions are not part of registerSelf's filter either.
	 */
	public static final String ACTION_INTO_THE_LIST_DOWN = "com.ralrebex.action.INTO_THE_LIST_DOWN";
	public static final String ACTION_REGISTER_FAILURE_YILIAN = "com.ralrebex.action.REGISTER_FAILURE_YILIAN";
}
