/*
 * Validates arguments: each public check logs an error through ArrowImLog, tagged with the caller
 * name passed as clazz, and returns false when the value is unusable. The value itself is examined
 * only after checkClazzAndKey finds both clazz and key non-empty.
 */
package com.belritia.arrow.utils;

import android.content.Context;

import com.belritia.arrow.im.common.log.ArrowImLog;

import java.io.File;
import java.util.Locale;

public class CheckData {
	public static boolean checkContext(String clazz, Context context) {
		if(context == null) {
			ArrowImLog.e(clazz, "context is null");
			return false;
		}
		return true;
	}
	
	public static boolean checkString(String clazz, String key, String value) {
		if(checkClazzAndKey(clazz, key) && StringUtil.isEmpty(value)) {
			ArrowImLog.e(clazz,  key+ " is null");
			return false;
		}
		return true;
	}
	
	public static boolean checkInt(String clazz,String key, int value) {
		// Zero fails as well as negatives, so only positive values pass; checkLong applies the
		// same rule.
		if(checkClazzAndKey(clazz, key) && value <= 0) {
			ArrowImLog.e(clazz,  key+ " is error");
			return false;
		}
		return true;
	}
	
	public static boolean checkLong(String clazz, String key, long value) {
		if(checkClazzAndKey(clazz, key) && value <= 0) {
			ArrowImLog.e(clazz,  key+ " is error");
			return false;
		}
		
		return true;
	}
	
	public static boolean checkImgUrl(String clazz, String key , String imagePath) {
		if(checkClazzAndKey(clazz, key)) {
			// The path must be non-empty, end in a jpg, png or jpeg extension and name an existing
			// file; unlike the other checks, an empty clazz or key also makes this return false.
			if(!StringUtil.isEmpty(imagePath) && checkImgPrefix(clazz, key, imagePath) && checkFileExists(clazz, key,imagePath)) {
				return true;
			}
			ArrowImLog.e(clazz, key+ " the imagePath is error");
		}
		
		return false;
	}
	
	public static boolean checkObject(String clazz, String key, Object value) {
		if(checkClazzAndKey(clazz, key) && value==null) {
			ArrowImLog.e(clazz,  key+ " is null");
			return false;
		}
		
		return true;
	}
	
	private static boolean checkClazzAndKey(String clazz, String key) {
		if(StringUtil.isEmpty(clazz)) {
			ArrowImLog.e(clazz, "clazz is null");
			return false;
		}
		
		if(StringUtil.isEmpty(key)) {
			ArrowImLog.e(clazz, "key is null");
			return false;
		}
		
		return true;
	}
	
	private static boolean checkImgPrefix(String clazz, String key, String imagePath) {
		if(!StringUtil.isEmpty(imagePath)) {
			// Takes the text after the last dot and lowercases it, so "a/b.JPG" gives "jpg" and
			// passes; a path with no dot is compared as a whole.
			String name = imagePath.substring(imagePath.lastIndexOf(".") + 1);
			name = name.toLowerCase(Locale.getDefault());
			if (!"jpg".equals(name)
					&& !"png".equals(name)
					&& !"jpeg".equals(name)
					&& "jpg" != name && "png" != name && "jpeg" != name) {
				ArrowImLog.e(clazz,  key+ " 图片文件格式错误!");
				return false;
			}
			
			return true;
		}
		return false;
	}
	
	private static boolean checkFileExists(String clazz, String key, String imagePath) {
		if(!StringUtil.isEmpty(imagePath)) {
			File img = new File(imagePath);
			if (img.exists() == false) {
				ArrowImLog.e(clazz, "本地文件不存在!");
				return false;
			}
			return true;
		}
		
		return false;
	}
}
