/*
 * Downloads a file message's attachment to a local path with xUtils and relays each stage of the
 * request to ByteMessageManager, keyed by the message id. The constructor captures the bean, its
 * source URL, the target path and a listener; downLoad registers that listener, adds the chat
 * info, marks the bean as downloading and starts an HTTP GET. Success, error and cancellation each
 * clear the downloading flag and unregister the listener; on success with an existing file the
 * stored chat content is updated, and an optional Runnable runs afterwards.
 */
package com.belritia.im.kit.common.interfaces;

import android.content.Context;

import com.belritia.arrow.core.ServiceNotBindException;
import com.belritia.arrow.core.buf.db.MessageManager;
import com.belritia.arrow.core.client.bytesmessage.ByteMessageManager;
import com.belritia.im.kit.model.chat.FileChatParentBean;
import com.belritia.im.kit.utils.StringUtils;
import com.belritia.im.kit.utils.ToastUtils;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 说明：下载文件回调
 */

public class DownFileCallBack {
	private Context context;
	private Runnable onSuccessListener;
	private ByteMessageManager.ByteListener listener;
	public Runnable getOnSuccessListener() {
		return onSuccessListener;
	}

	public void setOnSuccessListener(Runnable onSuccessListener) {
		this.onSuccessListener = onSuccessListener;
	}

	private String sourceFileUrl;
	private String saveFileAbsolutePath;
	private FileChatParentBean bean;
	/**
	 * Stays -1 until onLoading reports a total, and is overwritten on each call while it is still
	 * zero or below.
	 */
	private long totalSize = -1;

	/**
	 * 说明：下载文件回调
	 * 
	 * @param context
	 * @param bean
	 *            ，下载文件的bean
	 * @param saveFilePath
	 *            ，下载文件的存储路径
	 */
	public DownFileCallBack(Context context, FileChatParentBean bean,
			String saveFilePath,ByteMessageManager.ByteListener listener) {
		if (context == null || StringUtils.isEmpty(saveFilePath)) {
			return;
		}
		this.context = context;
		this.saveFileAbsolutePath = saveFilePath;
		this.bean = bean;
		sourceFileUrl = bean.getFileContent().getUrl();
		this.listener=listener;
	}
	public void downLoad(){
		if(StringUtils.isEmpty(saveFileAbsolutePath)){
			return;	
		}

		// The listener is registered before the request starts so progress calls reach it. It is
		// unregistered on success, error or cancellation.
		ByteMessageManager.getInstance().onRegister(bean.getChatMessageId(),listener);
		ByteMessageManager.getInstance().addChatInfo(bean.createChatInfo(),false);	
		RequestParams params = new RequestParams(sourceFileUrl);
		params.setSaveFilePath(saveFileAbsolutePath);
		bean.setDownloading(true);
		x.http().get(params, new Callback.ProgressCallback<File>() {

			@Override
			public void onLoading(long total, long current, boolean isDownloading) {
				if (totalSize <= 0) {
					totalSize = total;
				}
				// The computed percentage is only printed; ByteMessageManager receives the raw
				// total and current byte counts.
				int progressValue=getProgressValue(current,total);
				System.out.println("下载文件进度-->>  "+progressValue);
				ByteMessageManager.getInstance().onLoading(bean.getChatMessageId(),
						sourceFileUrl,total,current,false);
			}

			@Override
			public void onSuccess(File result) {
				if(result.exists()){
					bean.setDownloading(false);
					//数据库修改地址
					try {
						MessageManager.instance().updateChatContent(context.getApplicationContext(),bean.getChatMessageId(), bean.getFileContent().createLogContent());
					} catch (ServiceNotBindException e) {
						e.printStackTrace();
					}
				}else{
					ToastUtils.showShort(context, "下载文件出错");
				}
				// This runs after both branches, so the Runnable fires even when the downloaded
				// file does not exist.
				if (onSuccessListener!=null) {
					onSuccessListener.run();
				}
				bean.setDownloading(false);
				ByteMessageManager.getInstance().onSuccess(bean.getChatMessageId(),
						sourceFileUrl);
				ByteMessageManager.getInstance().unRegister(bean.getChatMessageId(),listener);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				bean.setDownloading(false);
				ToastUtils.showLong(context, "下载失败!");
				System.out.println("下载失败! error\n" + ex);
				ByteMessageManager.getInstance().onFailure(bean.getChatMessageId(),
						sourceFileUrl, ex);
				// On failure the content's local path is cleared before the listener is
				// unregistered.
				bean.getFileContent().setPath(null);
				bean.setDownloading(false);
				ByteMessageManager.getInstance().unRegister(bean.getChatMessageId(),listener);
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
				bean.setDownloading(false);
				ByteMessageManager.getInstance().unRegister(bean.getChatMessageId(),listener);
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onWaiting() {
			}

			@Override
			public void onStarted() {
				// Tells ByteMessageManager the request for this message id has begun, before any
				// progress arrives.
				ByteMessageManager.getInstance().onStart(bean.getChatMessageId());
			}
		});
	}
	/**
	 * 计算进度条的值
	 * @param process
	 * @param total
	 * @return
	 */
	private int getProgressValue(long process, long total){
		// 总长为0时没有可计算的进度
		if (total == 0) {
			return 0;
		}
		// Multiplying by 100 before dividing keeps integer precision, e.g. 512 of 2048 bytes gives
		// 51200 / 2048 = 25; results above 100 are capped.
		int pro = (int)( (100 * process) / total);
		return pro < 100 ? pro : 100;
	}
}
