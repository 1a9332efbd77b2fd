/*
 * Handles a tap on a file message in the chat list. Files whose path ends in jpg or png, in any
 * case, open in the picture viewer through the adapter callback. Other FILE messages first reload
 * the stored record so the path and download flag are current. An incoming file is then either
 * opened locally or downloaded into the receive folder, and on success the new path is saved back
 * to the message store. openLocalFile opens a path with an external app and shows a toast when it
 * cannot.
 */
package com.belritia.im.kit.module.chat;

import android.content.Context;

import com.belritia.arrow.core.ServiceNotBindException;
import com.belritia.arrow.core.buf.db.MessageManager;
import com.belritia.arrow.core.buf.db.bean.ChatInfo;
import com.belritia.arrow.core.message.MessageFormat;
import com.belritia.arrow.core.message.content.FileContent;
import com.belritia.arrow.utils.StringUtil;
import com.belritia.im.kit.common.dialog.permission.ApplyPermissions;
import com.belritia.im.kit.common.interfaces.ChatAdapterCallBack;
import com.belritia.im.kit.common.interfaces.DownFileCallBack;
import com.belritia.im.kit.model.chat.BaseChatBean;
import com.belritia.im.kit.model.chat.ChatBeanFactory;
import com.belritia.im.kit.model.chat.FileChatBean;
import com.belritia.im.kit.model.chat.ImagePagerBean;
import com.belritia.im.kit.module.chat.module.raw.ChatFileRaw;
import com.belritia.im.kit.utils.IntentOpenFile;
import com.belritia.im.kit.utils.LogUtils;
import com.belritia.im.kit.utils.PermissionsCheckerUtils;
import com.belritia.im.kit.utils.StringUtils;
import com.belritia.im.kit.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ChatUtil {
    /**
     * A non-null chat must be a FileChatBean, otherwise the cast throws ClassCastException. The
     * holder is passed only to the download callback.
     */
    public static void executeFileClick(final Context context, final ChatFileRaw holder, BaseChatBean chat, final ChatAdapterCallBack callBack) {
        List<ImagePagerBean> list = new ArrayList<>();
        if (chat == null) {
            return;
        }
        final FileChatBean fileChatBean = (FileChatBean) chat;
        final FileContent fileContent = fileChatBean.getContent();
        fileChatBean.initDownloadingStatus();
        // Takes the text after the last "." of the path. The comparisons below ignore case, so
        // "PNG" also goes to the viewer.
        String suffix = StringUtils.subStringLastFromFlag(fileChatBean.getFileContent().getPath(), ".");
        if ("jpg".equalsIgnoreCase(suffix) || "png".equalsIgnoreCase(suffix)) {
            list.clear();
            ImagePagerBean bean = new ImagePagerBean();
            bean.setMessageId(fileChatBean.getChatMessageId());
            // A non-group message is marked single, and the viewer receives a one-element list
            // that starts at index 0.
            bean.setSingle(!fileChatBean.isGroup());
            bean.setTarget(fileChatBean.getTargetId());
            bean.setUrl(fileChatBean.getFileContent().getPath());
            list.add(bean);
            callBack.showBigPicCallBack(list, 0);
        } else {
            if (fileChatBean.getMessageFormat() == MessageFormat.FILE) {
                String path = fileContent.getPath();
                try {
                    // Reloads the persisted message because the bean in the list may hold an older
                    // path or download state. If the service is not bound, the exception is
                    // printed and the bean's own path is used.
                    ChatInfo chatInfo = MessageManager.instance().LoadMessageWithMessageId(context, fileChatBean.getChatMessageId(), fileChatBean.getChatServerMessageId());
                    if (chatInfo != null) {
                        FileChatBean chatBean = (FileChatBean) ChatBeanFactory.createMessage(context, chatInfo);
                        path = chatBean.getContent().getPath();
                        fileChatBean.setDownloading(chatBean.isDownloading());
                        fileChatBean.setContent(chatBean.getContent());
                    }
                } catch (ServiceNotBindException e) {
                    e.printStackTrace();
                }
                // No stored path yet, so a unique target is built. For example, a file name of
                // "docs/a.pdf" becomes the receive folder + a random UUID + "_a.pdf". The UUID
                // keeps two files with the same name apart.
                if (StringUtil.isEmpty(path)) {
                    String fileName = fileContent.getFileName();
                    if (fileName != null) {
                        fileName = new File(fileName).getName();
                    }
                    path = ChatAdapter.RECEIVE_FILE_PATH() + UUID.randomUUID().toString() + "_" + fileName;
                }
                if (fileChatBean.isComing()) {
                    // Opens directly only when the file is on disk and the message is marked
                    // downloaded. A file left half-written by a stopped download is fetched again.
                    if (new File(path).exists() && fileChatBean.isDownloaded()) {
                        openLocalFile(context, path);
                    } else {
                        // Shows a "downloading" toast and returns, so a repeated tap does not
                        // start a second download of the same message.
                        if (fileChatBean.isDownloading()) {
                            ToastUtils.showLong(context, "正在下载中");
                            return;
                        }
                        // If the storage permission dialog is shown, nothing is downloaded, and
                        // the user must tap again after granting it.
                        if (PermissionsCheckerUtils.showPermissionDialog(context, "存储", false, ApplyPermissions.STORAGE_PERMISSION)) {
                            return;
                        }
                        DownFileCallBack downLoadCallBack = new DownFileCallBack(context, fileChatBean, path, holder);
                        // The chosen path is set on the content before the download starts. The
                        // success listener sets it again and persists it with createLogContent, so
                        // the stored record points at the downloaded file.
                        fileContent.setPath(path);
                        final String finalSaveAbsPath = path;
                        downLoadCallBack.setOnSuccessListener(new Runnable() {
                            @Override
                            public void run() {
                                fileContent.setPath(finalSaveAbsPath);

                                try {
                                    MessageManager.instance().updateChatContent(context.getApplicationContext(), fileChatBean.getChatMessageId(), fileContent.createLogContent());
                                } catch (ServiceNotBindException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        downLoadCallBack.downLoad();
                        // The flag is set after downLoad() returns, which is what the
                        // "downloading" check above reads on the next tap.
                        fileChatBean.setDownloading(true);
                    }
                } else {  //自己发的
                    // Messages this user sent are opened from their own local path without any
                    // download step.
                    openLocalFile(context, fileChatBean.getFileContent().getPath());
                }
            }
        }
    }

    /**
     * Logs and returns on a null or empty path. Any exception from startActivity, such as no app
     * that handles the file type, is caught and shown as a toast rather than crashing.
     */
    public static void openLocalFile(Context context, String fileAbsPath) {
        if (StringUtils.isEmpty(fileAbsPath)) {
            LogUtils.e("ChatAdapter", "-----------------fileAbsPath is empty-------------------");
            return;
        }
        if (new File(fileAbsPath).exists()) {
            try {
                context.startActivity(IntentOpenFile.openFile(fileAbsPath));
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showShort(context, "您的手机上没有安装打开此类文档的软件");
            }
        } else {
            ToastUtils.showShort(context, "文件不存在!");
        }
    }
}
