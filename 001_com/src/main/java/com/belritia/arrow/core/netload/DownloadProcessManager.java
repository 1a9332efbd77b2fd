/*
 * Eagerly created process-wide LoadProcessBase; both DownloadJob and UploadJob report their
 * completion to it.
 */
package com.belritia.arrow.core.netload;

public class DownloadProcessManager extends LoadProcessBase{
	private static DownloadProcessManager inst=new DownloadProcessManager();
	
	private DownloadProcessManager(){
		
	}
	
	public static DownloadProcessManager getInstance(){
		return inst;
	}

}
