/*
 * Eagerly created singleton; unlike DownloadProcessManager it extends no queue base and has no
 * members beyond getInstance.
 */
package com.belritia.arrow.core.netload;

public class UploadProcessManager  {
	private static UploadProcessManager inst=new UploadProcessManager();
	
	private UploadProcessManager(){
		
	}
	
	public static UploadProcessManager getInstance(){
		return inst;
	}
}
