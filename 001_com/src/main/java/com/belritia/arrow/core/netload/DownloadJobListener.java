/*
 * Download callbacks; unlike the upload listener, success carries no argument.
 */
package com.belritia.arrow.core.netload;

public interface DownloadJobListener extends NetJobListener {
	public void onSuccess();
}
