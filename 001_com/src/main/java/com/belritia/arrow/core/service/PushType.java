package com.belritia.arrow.core.service;

/**
 * Short code constants that identify which push channel a client registers with.
 */
public class PushType {

	public static final short IOS_PUSH = 0x100;
	public static final short GOOGLE_GDM_PUSH = 0x201;
	public static final short GETUI_PUSH = 0x202;
	public static final short JIGUANG_PUSH = 0x203;
	public static final short YOUMENG_PUSH = 0x204;

}
