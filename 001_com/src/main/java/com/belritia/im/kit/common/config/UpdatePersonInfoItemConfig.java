/*
 * Holds the two intent extra keys and the int codes for the item being edited; the codes run 1, 2,
 * then 5 through 9, with no 3 or 4.
 */
package com.belritia.im.kit.common.config;

public class UpdatePersonInfoItemConfig {

	public static final String UPDATE_ITEM_INTENT_TYPE_KEY = "update_item_intent_type_key";  // 跳转传进去的编辑项 类型的key
	public static final String UPDATE_ITEM_INTENT_CONTENT_KEY = "update_item_content_key";     // 跳转传进去的编辑项 内容key
	
	// 编辑项   类型
	public static final int NICK_NAME_UPDATE = 1;
	
	public static final int AGE_UPDATE = 2;

	public static final int SIGNATURE_UPDATE = 5;

	public static final int TELEPHONE_UPDATE = 6;

	public static final int ADDRESS_UPDATE = 7;
	
	public static final int JOBEMAIL_UPDATE = 8;
	
	public static final int PERSONALEMAIL_UPDATE= 9;
}
