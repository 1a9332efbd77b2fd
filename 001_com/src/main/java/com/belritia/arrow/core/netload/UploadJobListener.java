/*
 * Upload callbacks; success passes the server's answer text as filePath.
 */
package com.belritia.arrow.core.netload;

public interface UploadJobListener  extends NetJobListener {
	public void onSuccess(String filePath);
}
