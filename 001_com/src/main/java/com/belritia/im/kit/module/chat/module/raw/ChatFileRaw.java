/*
 * Draws one file-message row and keeps it in step with the transfer. On display, incoming beans
 * take the receive path: name, size and downloaded state, or live progress while downloading.
 * Outgoing beans take the send path, which checks that the local file exists and then draws by
 * status. ByteMessageManager callbacks, received through the parent's registration, update the
 * progress bar, the size text and the status text. On completion they set the bean to SEND_SUCCESS
 * or LOAD_SUCCESS. Labels are loaded from string resources in the constructor.
 */
package com.belritia.im.kit.module.chat.module.raw;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belritia.arrow.core.buf.db.bean.MessageStatus;
import com.belritia.arrow.core.client.bytesmessage.ByteMessageManager;
import com.belritia.im.kit.R;
import com.belritia.im.kit.common.interfaces.ChatRawItemClickListener;
import com.belritia.im.kit.model.chat.BaseChatBean;
import com.belritia.im.kit.model.chat.ChatOptions;
import com.belritia.im.kit.model.chat.FileChatBean;
import com.belritia.im.kit.model.chat.FileChatParentBean;
import com.belritia.im.kit.utils.StringUtils;
import com.belritia.im.kit.utils.ToastUtils;

import java.io.File;

public class ChatFileRaw extends ChatFileParentRaw {
    private TextView fileNameTxt;
    private TextView fileLenTxt;
    private TextView userNameTxt;
    private TextView fileProgTxt;
    private LinearLayout fileProgLinear;
    /**
     * The bean this row draws. setChatBean and onDisplayChatView both replace it.
     */
    private FileChatBean chatBean = new FileChatBean();

    private ProgressBar progressBar;
    private ImageView fileImage;
    private String NO_DOWNLOAD = "未下载";
    private String HAS_DOWNLOAD = "已下载";
    private String FILE_NOT_EXIST = "文件不存在";
    /**
     * These are static, so each new row overwrites the value for every row. SENDING keeps its
     * literal text because the constructor never reassigns it.
     */
    private static String SEND_SUCCESS_TXT = "已发送";
    private static String SENDING = "发送中";
    private static String SEND_FAILE_TXT = "失败";
    private String UPLOAD_FAIL = "上传失败";

    public ChatFileRaw(Context context, BaseChatBean chatBean, long position, int pos, BaseAdapter chatAdapter, ChatOptions chatOptions, ChatRawItemClickListener chatRawItemClickListener) {
        super(context, chatBean, position, pos, chatAdapter, chatOptions, chatRawItemClickListener);

        // Resource strings replace the default label texts.
        SEND_SUCCESS_TXT = context.getResources().getString(R.string.has_send);
        SEND_FAILE_TXT = context.getResources().getString(R.string.defeated);
        HAS_DOWNLOAD = context.getResources().getString(R.string.has_download);
        NO_DOWNLOAD = context.getResources().getString(R.string.no_download);
        FILE_NOT_EXIST = context.getResources().getString(R.string.no_file);
        UPLOAD_FAIL = context.getResources().getString(R.string.upload_fail);
    }

    @Override
    public FileChatParentBean getFileBean() {
        return chatBean;
    }

    @Override
    protected void onInflatView() {
        // isComing true inflates the left (received) layout, false the right (sent) one.
        boolean isOnRightSide = chatBean.isComing();
        int contentView = isOnRightSide ? R.layout.chatting_left_file_raw : R.layout.chatting_right_file_raw;
        inflater.inflate(contentView, this);
    }

    @Override
    protected void onInitLeftRightView() {
        super.onInitLeftRightView();
        boolean isOnRightSide = chatBean.isComing();
        if (isOnRightSide) {
            // The name view is looked up only on incoming rows, so userNameTxt is null on outgoing
            // ones.
            userNameTxt = (TextView) findViewById(R.id.leftTextNameTxt);
        }
        this.bubbleView = findViewById(isOnRightSide ? R.id.receiveFileLayout : R.id.sendFileLayout);
    }

    @Override
    protected void onInitSelfView() {
        boolean isOnRightSide = chatBean.isComing();
        // Each view id is chosen by direction, so the two layouts must define matching views.
        this.fileImage = (ImageView) findViewById(isOnRightSide ? R.id.receiveFileImg : R.id.sendFileImg);
        this.fileNameTxt = (TextView) findViewById(isOnRightSide ? R.id.receiveFileName : R.id.sendFileName);
        this.fileLenTxt = (TextView) findViewById(isOnRightSide ? R.id.receiveFileSize : R.id.sendFileSize);
        this.fileProgTxt = (TextView) findViewById(isOnRightSide ? R.id.receiveFileText : R.id.sendFileText);
        this.fileProgLinear = (LinearLayout) findViewById(isOnRightSide ? R.id.receiveProgLayout : R.id.sendProgLayout);
        this.progressBar = (ProgressBar) findViewById(isOnRightSide ? R.id.receiveFileProgress : R.id.send_file_prog);
    }

    @Override
    public void onDisplayChatView(BaseChatBean chatBean, long position, int pos) {
        // The parent's registration check runs here against the bean held before the assignment
        // below replaces it.
        super.onDisplayChatView(chatBean, position, pos);
        if (chatBean == null) {
            return;
        }
        setPersonName(chatBean);
        // The cast requires a FileChatBean; any other bean type throws ClassCastException.
        FileChatBean fileChatBean = (FileChatBean) chatBean;
        boolean isOnRightSide = chatBean.isComing();
        // The field must be updated before the helpers run, because they read chatBean.getContent.
        this.chatBean = fileChatBean;
        if (isOnRightSide) {
            setReceiveFileText(fileChatBean);
        } else {
            setSendFileText(fileChatBean);
        }

    }

    private void setPersonName(BaseChatBean chatBean) {
        if (chatBean == null) return;
        boolean onRightSide = chatBean.isComing();
        if (onRightSide) {
            if (chatBean.isGroup()) {
                userNameTxt.setVisibility(VISIBLE);
                userNameTxt.setText(chatBean.getTargetName());
            } else {
                userNameTxt.setVisibility(GONE);
            }
        }
    }

    private void setReceiveFileText(FileChatBean fileChatBean) {
        if (fileChatBean == null) {
            return;
        }
        fileNameTxt.setText(chatBean.getContent().getFileName());
        fileImage.setBackgroundResource(R.drawable.chatting_file_icon);
        // For a download in progress, the row is redrawn from the progress the manager has stored.
        // If the manager has no entry, the row shows the failed state.
        if (fileChatBean.isDownloading()) {
            ByteMessageManager.FileInfo fileInfo = ByteMessageManager.getInstance().getFileInfo(fileChatBean.getChatMessageId());
            if (fileInfo != null) {
                onLoading(fileInfo.getTotal(), fileInfo.getCurrent(), false);
            } else {
                onFail();
            }
        } else {
            // When no download is in progress, the row shows the full size plus the downloaded or
            // not-downloaded label.
            fileLenTxt.setText(StringUtils.getFormatSize(chatBean.getContent().getLength()));
            if (fileChatBean.isDownloaded()) {
                fileProgTxt.setText(HAS_DOWNLOAD);
            } else {
                fileProgTxt.setText(NO_DOWNLOAD);
            }
        }
    }

    private void setSendFileText(FileChatBean fileChatBean) {
        if (fileChatBean == null) {
            return;
        }
        // An empty path marks the bean FAIL, and the size field shows the missing-file text.
        if (!StringUtils.isEmpty(fileChatBean.getFileContent().getPath())) {
            File file = new File(fileChatBean.getFileContent().getPath());
            if (file.exists()) {
                fileNameTxt.setText(file.getName());
                // An outgoing file in READED state is drawn as sent and keeps its status.
                if (fileChatBean.getStatus() == MessageStatus.READED) {
                    fileProgLinear.setVisibility(View.GONE);
                    fileLenTxt.setText(StringUtils.getFormatSize(fileChatBean.getContent().getLength()));
                    fileProgTxt.setText(SEND_SUCCESS_TXT);
                } else {
                    // In SENDING with no stored progress, the views are left as they are.
                    if (fileChatBean.getStatus() == MessageStatus.SENDING) {
                        ByteMessageManager.FileInfo fileInfo = ByteMessageManager.getInstance().getFileInfo(fileChatBean.getChatMessageId());
                        if (fileInfo != null) {
                            setLoadingDisplay(fileInfo.getTotal(), fileInfo.getCurrent());
                        }
                    } else if (fileChatBean.getStatus() != MessageStatus.FAIL) {
                        onSendSuccessView(fileChatBean);
                    } else {
                        onSendFailView(fileChatBean);
                    }
                }
            } else {
                fileNameTxt.setText(FILE_NOT_EXIST);
                fileChatBean.setStatus(MessageStatus.FAIL);
            }
            fileImage.setBackgroundResource(R.drawable.chatting_file_icon);
        } else {
            fileChatBean.setStatus(MessageStatus.FAIL);
            fileImage.setBackgroundResource(R.drawable.chatting_file_icon);
            fileLenTxt.setText(FILE_NOT_EXIST);
        }
    }

    @Override
    public void onStart() {
        FileChatBean itemBaseView = chatBean;
        // When a transfer starts, the progress area is shown with the full size and 0%.
        fileProgLinear.setVisibility(View.VISIBLE);
        setStartDisplay(itemBaseView);
    }

    private void setStartDisplay(FileChatBean itemBaseView) {
        fileLenTxt.setText(StringUtils.getFormatSize(itemBaseView.getContent().getLength()));
        fileProgTxt.setText("0%");

    }

    private void setLoadingDisplay(long total, long current) {
        // Upload progress is drawn only while the status is SENDING, so callbacks that arrive
        // after the status changes are ignored.
        if (chatBean.getStatus() == MessageStatus.SENDING) {
            Log.e("ChatFileRaw", "-----------------------setLoadingDisplay current " + current + "  total " + total);
            if (total == 1) {
                System.out.println("HHHHHH");
            }
            if (chatBean.getStatus() != MessageStatus.SEND_SUCCESS) {
                onLoadingView(getProgressValue(current, total), current);
            } else {
                onSuccess();
            }
        }
    }

    private void setDownLoadingDisplay(long total, long current) {
        // Download progress is drawn unless the status is SEND_SUCCESS, in which case the success
        // path runs.
        if (chatBean.getStatus() != MessageStatus.SEND_SUCCESS) {
            onLoadingView(getProgressValue(current, total), current);
        } else {
            onSuccess();
        }
    }

    @Override
    public void onSuccess() {
        FileChatBean itemBaseView = chatBean;
        // The view and bean status are updated first; the super call then stops the listening.
        if (!itemBaseView.isComing()) {
            Log.e("ChatFileRaw", "-----------------------onSuccess---------------------- chatMessageId " + chatBean.getChatMessageId());
            onSendSuccessView(itemBaseView);
        } else {
            onDownLoadSuccessView(itemBaseView);
        }
        super.onSuccess();
    }


    @Override
    public BaseChatBean getChatBean() {
        return chatBean;
    }

    @Override
    public void setChatBean(BaseChatBean chatBean) {
        // The super call comes first, so the parent unregisters the old bean's id while the field
        // still holds it. The cast below requires a FileChatBean.
        super.setChatBean(chatBean);
        this.chatBean = (FileChatBean) chatBean;
        this.chatBean.initDownloadingStatus();
    }

    @Override
    public void onFail() {
        // The progress area is hidden and the failure label is shown before the shared failure
        // handling in ChatRaw.
        fileProgLinear.setVisibility(View.GONE);
        fileProgTxt.setVisibility(View.VISIBLE);
        fileProgTxt.setText(SEND_FAILE_TXT);
        super.onFail();
    }

    @Override
    public void onError(Throwable ex) {
        FileChatBean itemBaseView = chatBean;
        Log.e("ChatRaw", "-------------------------onFailure--------------------------");
        // A failed upload shows the failed view and a short toast. A failed download only updates
        // the row.
        if (!itemBaseView.isComing()) {
            onSendFailView(itemBaseView);
            ToastUtils.showShort(context, UPLOAD_FAIL);
        } else {
            onDownLoadFailView(itemBaseView);
        }
    }

    private void onLoadingView(int progValue, long current) {
        // The progress area is made visible if it is hidden, since the first progress callback may
        // arrive without onStart.
        if (fileProgLinear.getVisibility() != View.VISIBLE) {
            fileProgLinear.setVisibility(View.VISIBLE);
        }
        progressBar.setProgress(progValue);
        // The size field shows the bytes transferred so far, not the total.
        fileLenTxt.setText(StringUtils.getFormatSize(current));
        fileProgTxt.setText(progValue + "%");
    }

    /**
     * 发送成功
     *
     * @param itemBaseView
     */
    private void onSendSuccessView(FileChatBean itemBaseView) {
        fileProgLinear.setVisibility(View.GONE);
        fileNameTxt.setText(itemBaseView.getContent().getFileName());
        fileLenTxt.setText(StringUtils.getFormatSize(itemBaseView.getContent().getLength()));
        // A bean still in SENDING keeps the sending label. Any other status is shown as sent and
        // set to SEND_SUCCESS.
        if (itemBaseView.getStatus() == MessageStatus.SENDING) {
            fileProgTxt.setText(SENDING);
        } else {
            fileProgTxt.setText(SEND_SUCCESS_TXT);
            itemBaseView.setStatus(MessageStatus.SEND_SUCCESS);
        }
    }

    /**
     * 发送失败显示界面
     *
     * @param itemBaseView
     */
    private void onSendFailView(FileChatBean itemBaseView) {
        fileNameTxt.setText(itemBaseView.getContent().getFileName());
        fileLenTxt.setText(StringUtils.getFormatSize(itemBaseView.getContent().getLength()));
        onFail();
    }

    /**
     * 接收完成
     *
     * @param itemBaseView
     */
    private void onDownLoadSuccessView(FileChatBean itemBaseView) {
        fileProgLinear.setVisibility(View.GONE);
        fileLenTxt.setText(StringUtils.getFormatSize(itemBaseView.getContent().getLength()));
        fileProgTxt.setText(HAS_DOWNLOAD);
        // Setting LOAD_SUCCESS stops later displays from registering this row again.
        itemBaseView.setStatus(MessageStatus.LOAD_SUCCESS);
    }

    /**
     * 接收失败
     *
     * @param itemBaseView
     */
    private void onDownLoadFailView(FileChatBean itemBaseView) {
        fileProgLinear.setVisibility(View.GONE);
        // This uses a literal label rather than the resource-loaded SEND_FAILE_TXT.
        fileProgTxt.setText("失败");
    }

    private int getProgressValue(long current, long total) {
        // A total of 0 or below is returned as it is, for example 0 gives 0 and −1 gives −1.
        if (total <= 0) {
            return (int) total;
        }
        // The product is computed in long. For example, 512 of 1024 gives 50. current equal to
        // total gives 100, which is capped to 99, so 100% is reached only through the success
        // view.
        int temp = (int) (current * 100 / total);
        if (temp >= 100) {
            temp = 99;
        }
        return temp;
    }


    @Override
    protected void onDetachedFromWindow() {
        // Unregistering is done by the parent.
        super.onDetachedFromWindow();
    }

    @Override
    public void onLoading(long total, long current, boolean isDownloading) {
        // Callbacks are routed by direction: outgoing rows draw upload progress and incoming rows
        // draw download progress.
        if (!chatBean.isComing()) {
            setLoadingDisplay(total, current);
        } else {
            setDownLoadingDisplay(total, current);
        }
    }

}
