package com.ralrebex.upload.retrofit.converter;

import com.ralrebex.utils.Tools;

/**
 * Request values of the file (photo and evidence) server.
 */
public class FileRequestBodyConverter {

	/** The token the file server checks for today. */
	public static String getToken() {
		return Tools.getFileToken();
	}
}
