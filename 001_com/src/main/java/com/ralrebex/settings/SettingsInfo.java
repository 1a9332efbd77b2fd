/*
 * Mutable static settings shared across the app, each with a default value.
 */
package com.ralrebex.settings;

public class SettingsInfo {
	/** 上传成功资源删除 */
	public static boolean isUploadSuccessAutoDelect = true;
	
	/** 语音包的时长 */
	public static int ptime = 100;
}
