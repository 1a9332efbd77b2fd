package com.ralrebex.sipua.ui.cyt.util;

import com.ralrebex.utils.MD5;

/** The signature of the picture-check requests: the MD5 (hex) of the signed text. */
public class TXTUtil {

	public static String encrypt(String text) {
		return MD5.md5(text);
	}
}
