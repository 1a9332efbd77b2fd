/*
 * Displays a video message row with a thumbnail, a round progress bar and a play label, driven by
 * the upload and download callbacks of ChatFileParentRaw. onDisplayChatView stores the bean and
 * branches: incoming rows go to setReceiveFileText, outgoing ones to setSendFileText, which
 * chooses by local file, url and status. Without a thumbnail path, a VideoThread extracts a frame
 * and saves it as the message id plus ".jpg". The thread writes that path into the content and the
 * database, then posts to handler, which clears the in-progress flag and refreshes the adapter.
 * The callbacks switch between progress bar and play label and toggle whether the bubble is
 * clickable.
 */
package com.belritia.im.kit.module.chat.module.raw;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belritia.arrow.core.ServiceNotBindException;
import com.belritia.arrow.core.buf.db.MessageManager;
import com.belritia.arrow.core.buf.db.bean.MessageStatus;
import com.belritia.arrow.core.client.ArrowIMEngine;
import com.belritia.arrow.core.client.bytesmessage.ByteMessageManager;
import com.belritia.arrow.utils.StringUtil;
import com.belritia.im.kit.R;
import com.belritia.im.kit.common.config.FilePathConfig;
import com.belritia.im.kit.common.interfaces.ChatRawItemClickListener;
import com.belritia.im.kit.db.bean.VideoCacheImageDbInfo;
import com.belritia.im.kit.model.chat.BaseChatBean;
import com.belritia.im.kit.model.chat.FileChatParentBean;
import com.belritia.im.kit.model.chat.VedioChatBean;
import com.belritia.im.kit.utils.ImageLoaderUtils;
import com.belritia.im.kit.utils.ImageUtils;
import com.belritia.im.kit.utils.StringUtils;
import com.belritia.im.kit.utils.ToastUtils;
import com.belritia.im.kit.utils.UITool;

import java.io.File;

public class ChatVideoRaw extends ChatFileParentRaw {

	/**
	 * Starts non-null and setChatBean only accepts VedioChatBean, so the callbacks can dereference
	 * it without a null check.
	 */
	private VedioChatBean chatBean = new VedioChatBean();
	private TextView fileProgTxt;
	private TextView userNameTxt;
	private ImageView videoImage;
	private ProgressBar progressBar;

	public ChatVideoRaw(Context context, BaseChatBean chatBean, long itemId, int position, BaseAdapter adapter, ChatRawItemClickListener listener) {
		super(context, chatBean, itemId, position, adapter, null, listener);
	}

	@Override
	public FileChatParentBean getFileBean() {
		return chatBean;

	}

	@Override
	protected void onInflatView() {
		boolean isFromOther = chatBean.isComing();
		inflater.inflate(isFromOther ? R.layout.chatting_left_video_raw : R.layout.chatting_right_video_raw, this);
	}

	@Override
	protected void onInitLeftRightView() {
		super.onInitLeftRightView();
		boolean isFromOther = chatBean.isComing();
		if (isFromOther) {
			userNameTxt = (TextView) findViewById(R.id.leftTextNameTxt);
		}
		bubbleView = findViewById(isFromOther ? R.id.receiveVideoLayout : R.id.sendVideoLayout);
	}

	@Override
	protected void onInitSelfView() {
		boolean isFromOther = chatBean.isComing();
		videoImage = (ImageView) findViewById(isFromOther ? R.id.receiveFileImg : R.id.sendFileImg);
		fileProgTxt = (TextView) findViewById(isFromOther ? R.id.receivePlayTxt : R.id.sendPlayTxt);
		// The progress bar shares one id in both layouts, unlike the image and label.
		progressBar = (ProgressBar) findViewById(R.id.roundProgressBar);
	}

	@Override
	public void onDisplayChatView(BaseChatBean chatBean, long itemId, int position) {
		super.onDisplayChatView(chatBean, itemId, position);
		if (chatBean == null) {
			return;
		}
		setPersonName(chatBean);
		// Any bean that is not a VedioChatBean throws ClassCastException here; the field is
		// replaced so later callbacks act on this message.
		VedioChatBean saveChatBean = (VedioChatBean) chatBean;
		this.chatBean = saveChatBean;
		if (chatBean.isComing()) {
			setReceiveFileText(saveChatBean);
		} else {
			setSendFileText(saveChatBean);
		}
	}

	private void setReceiveFileText(VedioChatBean saveChatBean) {
		if (saveChatBean == null)
			return;
		// While downloading, the current byte counts are pulled from ByteMessageManager by message
		// id to restore the bar after the row is rebound; without file info the bar is shown
		// unchanged.
		if (saveChatBean.isDownloading()) {// 下载中
			ImageLoaderUtils.setNormalImage(context, videoImage, saveChatBean.getContent().getFirstImage(), R.drawable.pictures_no, R.drawable.pictures_no);
			fileProgTxt.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			ByteMessageManager.FileInfo fileInfo = ByteMessageManager.getInstance().getFileInfo(saveChatBean.getChatMessageId());
			if (fileInfo != null) {
				onLoading(fileInfo.getTotal(), fileInfo.getCurrent(), false);
			}

		} else {
			// Passes the field rather than the parameter; both are the same bean when reached from
			// onDisplayChatView, which assigns the field first.
			saveVideoDisply(chatBean);
			fileProgTxt.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			saveChatBean.setStatus(MessageStatus.LOAD_SUCCESS);
		}
	}

	private void setPersonName(BaseChatBean chatBean) {
		if (chatBean == null)
			return;
		// userNameTxt is only found for incoming layouts and is dereferenced only in that branch.
		if (chatBean.isComing()) {
			if (chatBean.isGroup()) {
				userNameTxt.setVisibility(View.VISIBLE);
				userNameTxt.setText(chatBean.getTargetName());
			} else {
				userNameTxt.setVisibility(View.GONE);
			}
		}
	}

	private void setSendFileText(VedioChatBean saveChatBean) {
		if (saveChatBean == null)
			return;
		// A local path takes priority over the url. If the path is set but the file is gone, the
		// url is used if present, otherwise the message is marked SENDING. If only a url exists,
		// the row shows like a received video.
		if (!StringUtils.isEmpty(saveChatBean.getFileContent().getPath())) {
			if (new File(saveChatBean.getFileContent().getPath()).exists()) {// 本地视频

				// A send still in progress restores its bar from the byte counts;
				// setLoadingDisplay falls through to onSuccess once the status is no longer
				// SENDING.
				if (saveChatBean.getStatus() == MessageStatus.SENDING) {// 发送中
					ByteMessageManager.FileInfo fileInfo = ByteMessageManager.getInstance().getFileInfo(saveChatBean.getChatMessageId());
					if (fileInfo != null) {
						setLoadingDisplay(fileInfo.getTotal(), fileInfo.getCurrent());
					}
				} else {// 发送完成、失败
					// SEND_SUCCESS and UNREAD both count as delivered; any other status shows the
					// failure view.
					switch (saveChatBean.getStatus()) {
					case SEND_SUCCESS:
					case UNREAD:
						onSuccessView(saveChatBean);
						break;

					default:
						onFail();
						onSendFailView(saveChatBean);
						break;
					}
				}
				// Runs for every local-file case so a missing thumbnail starts extraction even
				// while sending.
				saveVideoDisply(saveChatBean);
			} else if (!StringUtils.isEmpty(saveChatBean.getFileContent().getUrl())) {
				setReceiveFileText(saveChatBean);
			} else {
				saveChatBean.setStatus(MessageStatus.SENDING);
				fileProgTxt.setVisibility(View.VISIBLE);
			}
		} else if (!StringUtils.isEmpty(saveChatBean.getFileContent().getUrl())) {
			setReceiveFileText(saveChatBean);
		}
	}

	/**
	 * The gettingFirstVideo flag stops repeated redisplays of the same bean from starting more
	 * than one extraction thread; handler clears it.
	 */
	public void saveVideoDisply(VedioChatBean fileChatBean) {

		if (!StringUtils.isEmpty(fileChatBean.getContent().getFirstImage())) {
			ImageLoaderUtils.setNormalImage(context, videoImage, fileChatBean.getContent().getFirstImage(), R.drawable.pictures_no, R.drawable.pictures_no);
		} else {
			if (!fileChatBean.isGettingFirstVideo()) {
				fileChatBean.setGettingFirstVideo(true);
				VideoThread unloadVCard = new VideoThread();
				unloadVCard.setFileChatBean(fileChatBean);
				unloadVCard.start();
			}
		}
	}

	/**
	 * The no-argument constructor binds to the Looper of the thread constructing the row, so
	 * handleMessage and notifyAdapter run on that thread, and the rebound row then finds
	 * firstImage set.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			VedioChatBean fileChatBean = (VedioChatBean) msg.obj;
			fileChatBean.setGettingFirstVideo(false);
			notifyAdapter();
		}
	};


	/**
	 * setFileChatBean must be called before start, since run reads the bean unguarded.
	 */
	class VideoThread extends Thread {
		private VedioChatBean fileChatBean;

		public void setFileChatBean(VedioChatBean fileChatBean) {
			this.fileChatBean = fileChatBean;
		}

		@SuppressWarnings("deprecation")
		@Override
		public void run() {
			super.run();
			// prepare is needed because code run here may need a Looper; quit is requested before
			// loop, so loop returns at once and the thread ends.
			Looper.prepare();
			try {
				Bitmap bp = null;
				// Source order: an existing first image, then the local path, then the remote url,
				// the last two passing different boolean flags.
				if (!StringUtils.isEmpty(fileChatBean.getContent().getFirstImage())) {
					bp = com.belritia.im.kit.utils.ImageLoaderUtils.getFirstBitmap(context, null, false);
				} else if (!StringUtil.isEmpty(fileChatBean.getContent().getPath())) {
					String url = fileChatBean.getContent().getPath();
					bp = com.belritia.im.kit.utils.ImageLoaderUtils.getFirstBitmap(context, url, false);
				} else {
					String url = fileChatBean.getContent().getUrl();
					bp = com.belritia.im.kit.utils.ImageLoaderUtils.getFirstBitmap(context, url, true);
				}

				// With no frame the placeholder is set via UITool.runWithUI and the thread ends
				// without notifying handler.
				if (bp == null) {
					UITool.runWithUI(new Runnable() {
						public void run() {
							ImageLoaderUtils.setNormalImage(context, videoImage, fileChatBean.getContent().getFirstImage(), R.drawable.pictures_no, R.drawable.pictures_no);
						}
					});
					return;
				}
				// The file is named after the message id, for example message 42 becomes "42.jpg"
				// in the video image cache.
				String savePath = ImageUtils.savePhotoToSDCard(bp, FilePathConfig.videoImageCache(), fileChatBean.getChatMessageId() + ".jpg");
				if (!StringUtils.isEmpty(savePath)) {

					VideoCacheImageDbInfo videoCacheImageDbInfo = new VideoCacheImageDbInfo();
					videoCacheImageDbInfo.setVideoImagePath(savePath);
					videoCacheImageDbInfo.setTargetId(fileChatBean.getChatMessageId());
					videoCacheImageDbInfo.setCurrentUserId(ArrowIMEngine.getInstance().getAppConfig().getUserId());
					fileChatBean.getContent().setFirstImage(savePath);
					try {
						// Persists the content with its new first image so later loads skip
						// extraction; if the service is unbound the failure is only logged and the
						// in-memory path still stands.
						MessageManager.instance().updateChatContent(context.getApplicationContext(), fileChatBean.getChatMessageId(), fileChatBean.getContent().createLogContent());
					} catch (ServiceNotBindException e1) {
						e1.printStackTrace();
					}
					// The bitmap is recycled only after it has been written to disk.
					if (bp != null && !bp.isRecycled())
						bp.recycle();
					System.gc();
					android.os.Message message = new android.os.Message();
					fileChatBean.getContent().setFirstImage(savePath);
					message.obj = fileChatBean;
					handler.sendMessage(message);
				}


			} catch (Exception e) {
				// Any failure during extraction or saving also falls back to the placeholder
				// image.
				e.printStackTrace();
				UITool.runWithUI(new Runnable() {
					public void run() {
						ImageLoaderUtils.setNormalImage(context, videoImage, fileChatBean.getContent().getFirstImage(), R.drawable.pictures_no, R.drawable.pictures_no);
					}
				});
			}
			Looper.myLooper().quit();
			Looper.loop();
		}
	}

	/** 下载开始 */
	@Override
	public void onStart() {
		onStartView();
	}

	/** 下载中 */
	@Override
	public void onLoading(long total, long current, boolean isUploading) {
		// isUploading is ignored; setLoadingDisplay decides direction from the bean's isComing.
		setLoadingDisplay(total, current);
	}

	/** 下载完成 */
	@Override
	public void onSuccess() {
		// Clearing the downloading flag first makes the next display take the finished branch of
		// setReceiveFileText.
		chatBean.setDownloading(false);
		onSuccessView(chatBean);
		super.onSuccess();
	}

	@Override
	public BaseChatBean getChatBean() {
		return chatBean;
	}

	@Override
	public void setChatBean(BaseChatBean chatBean) {
		if (chatBean instanceof VedioChatBean) {
			this.chatBean = (VedioChatBean) chatBean;
		}
	}

	@Override
	public void onFail() {
		// The bar is hidden and the play label restored before the parent's failure handling.
		progressBar.setVisibility(View.GONE);
		fileProgTxt.setVisibility(View.VISIBLE);
		super.onFail();
	}

	@Override
	public void onError(Throwable ex) {
		// Marks the message FAIL and re-enables the bubble. Outgoing messages also get an
		// upload-failed toast. Incoming ones end with LOAD_SUCCESS, because onDownLoadFailView
		// overwrites the FAIL set here.
		VedioChatBean fileChatBean = chatBean;
		onFail();
		fileChatBean.setStatus(MessageStatus.FAIL);
		if (!fileChatBean.isComing()) {
			onSendFailView(fileChatBean);
			ToastUtils.showShort(context, context.getResources().getString(R.string.upload_fail));
			System.out.println("上传失败 ");
			onFail();
		} else {
			onSendFailView(fileChatBean);
			onDownLoadFailView(fileChatBean);
		}
		bubbleView.setClickable(true);
	}



	private void onStartView() {
		bubbleView.setClickable(false);
		progressBar.setVisibility(View.VISIBLE);
		fileProgTxt.setVisibility(View.GONE);
	}

	/**
	 * An outgoing message that is no longer SENDING is treated as finished and routed to onSuccess
	 * instead of drawing progress.
	 */
	private void setLoadingDisplay(long total, long current) {
		bubbleView.setClickable(false);
		progressBar.setVisibility(View.VISIBLE);
		fileProgTxt.setVisibility(View.GONE);
		Log.v("aaaa", total + "_______" + current);
		if (chatBean.isComing()) {// 接收的消息
			onLoadingView(total, current);
			Log.v("bbbb", total + "_______" + current);
		} else {// 发送的消息
			if (chatBean.getStatus() == MessageStatus.SENDING) {
				onLoadingView(total, current);
				Log.v("bbbb", total + "_______" + current);
			} else {
				onSuccess();
			}
		}
	}

	private void onLoadingView(long total, long current) {
		int progressValue = getProgressValue(current, total);
		if (!chatBean.isComing()) {// 发送的消息
			if (chatBean.getStatus() == MessageStatus.SENDING) {
				progressBar.setProgress(progressValue);
			}

		} else {// 接收的消息
			progressBar.setProgress(progressValue);
		}
	}

	private void onSuccessView(VedioChatBean fileChatBean) {
		saveVideoDisply(fileChatBean);
		progressBar.setVisibility(View.GONE);
		fileProgTxt.setVisibility(View.VISIBLE);
		bubbleView.setClickable(true);
		fileChatBean.setStatus(MessageStatus.SEND_SUCCESS);
	}

	private void onSendFailView(VedioChatBean fileChatBean) {
		onFail();
	}

	private void onDownLoadFailView(VedioChatBean fileChatBean) {
		fileChatBean.setStatus(MessageStatus.LOAD_SUCCESS);
	}

	/**
	 * Converts byte counts to a 0–100 percentage clamped at 100. For example 250 of 1000 gives 25,
	 * and 1200 of 1000 gives 120, clamped to 100. A total of zero or less is returned unchanged,
	 * so 0 gives 0.
	 */
	private int getProgressValue(long current, long total) {
		if (total <= 0) {
			return (int) total;
		}

		int current_0 = (int) ((current * 100) / total);
		if (current_0 < 100) {
			return current_0;
		} else {
			return 100;
		}

	}




}
