package com.ralrebex.upload.retrofit.converter;

import com.ralrebex.utils.Tools;

/** The token the file (report) server expects with uploads and file requests. */
public class FileRequestBodyConverter {

	public static String getToken() {
		return Tools.getFileToken();
	}
}
