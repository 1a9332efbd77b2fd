/*
 * Sends a batch of image messages. start() runs on the caller's thread and stores each message and
 * registers it with the byte message manager before the worker begins, so the messages exist as
 * soon as start returns. run() then, one image at a time, compresses it into the cache folder and
 * reads its dimensions. It saves the message again with the compressed path and uploads the
 * compressed file, and the listener builds the sent content and records the returned URL. A
 * failure on one image marks only that message FAIL, and the loop goes on to the next.
 */
package com.belritia.im.kit.module.chat;

import android.content.Context;
import android.util.Log;

import com.belritia.arrow.core.DBParamException;
import com.belritia.arrow.core.buf.db.MessageDBManager;
import com.belritia.arrow.core.buf.db.bean.ChatInfo;
import com.belritia.arrow.core.buf.db.bean.MessageStatus;
import com.belritia.arrow.core.client.bytesmessage.ByteMessageManager;
import com.belritia.arrow.core.client.bytesmessage.SendByteMessageHttpCallBack;
import com.belritia.arrow.core.message.MessageFormat;
import com.belritia.arrow.core.message.content.ContentBase;
import com.belritia.arrow.core.message.content.ImageContent;
import com.belritia.arrow.utils.graph.Size;
import com.belritia.im.kit.common.config.FilePathConfig;
import com.belritia.im.kit.managers.SendMessageManager;
import com.belritia.im.kit.model.chat.ImageChatBean;
import com.belritia.im.kit.utils.CompressPicUtils;
import com.belritia.im.kit.utils.FileUtils;
import com.belritia.im.kit.utils.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageSendThread extends Thread {

    private Context context;

    /**
     * The constructor replaces this initial list with the caller's list, so the caller and this
     * thread share one list.
     */
    private List<ImageChatBean> images = new ArrayList<ImageChatBean>();

    private static final String TEMP_COMMPRESS_PATH = FilePathConfig.compressImgCache() + File.separator;

    /**
     * Keeps the application context, not the caller's context, because the thread may run after
     * the caller is gone.
     */
    public ImageSendThread(List<ImageChatBean> is, Context mContext) {
        images = is;
        context = mContext.getApplicationContext();
    }

    public List<ImageChatBean> getImages() {
        return images;
    }

    public void setImages(List<ImageChatBean> images) {
        this.images = images;
    }

    @Override
    public synchronized void start() {
        for (ImageChatBean i : images) {
            ChatInfo chatInfo = i.createChatInfo();
            try {
                MessageDBManager.instance().saveMessage(context, chatInfo);
                ByteMessageManager.getInstance().addChatInfo(chatInfo, true);
            } catch (DBParamException e) {
                e.printStackTrace();
            }
        }
        super.start();
    }

    @Override
    public void run() {
        for (ImageChatBean b : images) {
            try {
                final ImageContent imageContent = b.getImageContent();
                Log.v("image", "__________ " + imageContent.getPath());
                // Writes a new compressed file with a random .jpg name into the compress cache
                // folder. Its path is stored on the content, and the size and the upload below use
                // that file.
                String comPress = getComPressImage(imageContent.getPath());
                imageContent.setComparessPath(comPress);
                final Size size = ImageUtils.getImageSize(imageContent.getComparessPath());
                // The ChatInfo is rebuilt after the compressed path is set, so the second save
                // stores that path.
                ChatInfo chatInfo = b.createChatInfo();

                MessageDBManager.instance().saveMessage(context.getApplicationContext(), chatInfo);
                SendMessageManager.sendByteMessage(context.getApplicationContext(),
                        b.getChatMessageId(),
                        b.getTargetId(),
                        MessageFormat.IMAGE,
                        imageContent.getComparessPath(),
                        b.isGroup(),
                        new SendByteMessageHttpCallBack.InitSendContentListener() {
                            @Override
                            public ContentBase createContent() {
                                // The outgoing content carries both original and compressed paths
                                // plus the width and height measured from the compressed file, not
                                // the original.
                                ImageContent image = new ImageContent();
                                image.setComparessPath(imageContent.getComparessPath());
                                image.setPath(imageContent.getPath());
                                image.setThumbPath(imageContent.getThumbPath());
                                image.setHeight(size.getHeight());
                                image.setWidth(size.getWidth());
                                return image;
                            }

                            @Override
                            public void setUrl(String url) {
                                imageContent.setUrl(url);
                            }

                            @Override
                            public void onError() {
                                b.setStatus(MessageStatus.FAIL);
                            }
                        });
            } catch (Exception e) {
                b.setStatus(MessageStatus.FAIL);
            }
        }
    }

    private String getComPressImage(String raw) {
        return CompressPicUtils.compressAndSave(raw, TEMP_COMMPRESS_PATH + FileUtils.getRandomJPG());
    }

}
