/*
 * Renders an image message row: it picks the incoming or outgoing image layout, shows the sender
 * name for incoming group messages, and loads the picture into a rounded view with placeholder
 * drawables. ChatRaw's constructor drives inflation and view lookup through the overridden hooks.
 * Each onDisplayChatView call rebinds the row to an ImageChatBean, using the local file when it
 * exists and the remote URL otherwise. Upload start and progress callbacks do nothing, an error
 * marks the message failed through ChatRaw.onFail, and detaching cancels the pending image load.
 */
package com.belritia.im.kit.module.chat.module.raw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belritia.im.kit.R;
import com.belritia.im.kit.common.interfaces.ChatRawItemClickListener;
import com.belritia.im.kit.common.interfaces.IChatAdapterListener;
import com.belritia.im.kit.model.chat.BaseChatBean;
import com.belritia.im.kit.model.chat.FileChatParentBean;
import com.belritia.im.kit.model.chat.ImageChatBean;
import com.belritia.im.kit.utils.FileUtils;
import com.belritia.im.kit.utils.ImageLoaderUtils;
import com.belritia.im.kit.utils.StringUtils;
import com.belritia.im.kit.widget.roundimageview.RoundedImageView;

public class ChatImageRaw extends ChatFileParentRaw {
    /**
     * Replaced by the bean being shown on each display; setChatBean keeps the current value when
     * handed a bean of another type.
     */
    private ImageChatBean chatBean = new ImageChatBean();
    /**
     * Hides ChatRaw's userNameTxt. It holds the left-layout name view and stays null for outgoing
     * rows, which setPersonName never touches.
     */
    private TextView userNameTxt;
    private RoundedImageView contentImageView;

    private Drawable image = null;

    /**
     * Passes null where ChatOptions goes; ChatRaw.setBubbleViewResouces returns early for image
     * rows anyway, so no options-based bubble background would apply.
     */
    public ChatImageRaw(Context context, BaseChatBean chatBean, long previousItemTime, int position, BaseAdapter adapter, ChatRawItemClickListener chatRawItemClickListener) {
        super(context, chatBean, previousItemTime, position, adapter, null, chatRawItemClickListener);
    }


    private IChatAdapterListener chatAdapterListener;

    public IChatAdapterListener getChatAdapterListener() {
        return chatAdapterListener;
    }

    public void setChatAdapterListener(IChatAdapterListener chatAdapterListener) {
        this.chatAdapterListener = chatAdapterListener;
    }

    @Override
    public FileChatParentBean getFileBean() {
        return chatBean;
    }

    @Override
    protected void onInflatView() {
        // Chooses the left (received) or right (sent) layout; the view ids differ per side, so the
        // later lookups depend on this same isComing value.
        boolean isComing = chatBean.isComing();
        inflater.inflate(isComing ? R.layout.chatting_left_image_raw : R.layout.chatting_right_image_raw, this);
    }

    @Override
    protected void onInitLeftRightView() {
        super.onInitLeftRightView();
        boolean isComing = chatBean.isComing();
        if (isComing) {
            userNameTxt = (TextView) findViewById(R.id.leftTextNameTxt);
        }
        // The bubble container id differs per side; ChatRaw attaches its click and long-click
        // handlers to whichever view is found here.
        bubbleView = findViewById(isComing ? R.id.receiveImgLinear : R.id.sendImageLayout);

    }

    /**
     * Only incoming rows change: group messages show the sender name, one-to-one messages hide it.
     */
    private void setPersonName(BaseChatBean baseChatBean) {
        if (baseChatBean == null) return;
        if (baseChatBean.isComing()) {
            if (baseChatBean.isGroup()) {
                userNameTxt.setVisibility(VISIBLE);
                userNameTxt.setText(baseChatBean.getTargetName());
            } else {
                userNameTxt.setVisibility(GONE);
            }
        }
    }

    @Override
    protected void onInitSelfView() {
        // sendProgressRela uses one id for both sides; on a layout without it the field stays null
        // and ChatRaw's progress display skips it.
        contentImageView = (RoundedImageView) findViewById(chatBean.isComing() ? R.id.receiveImage : R.id.sendImage);
        sendProgressRela = (RelativeLayout) findViewById(R.id.sendProgressRela);

    }

    @Override
    public void onStart() {
    }


    @Override
    public void onLoading(long total, long current, boolean isUploading) {

    }

    @Override
    public void onSuccess() {
        super.onSuccess();
    }

    @Override
    public void onError(Throwable e) {
        // A transfer error marks the bean FAIL and shows the retry view through ChatRaw.onFail.
        onFail();
    }

    @Override
    public BaseChatBean getChatBean() {
        return chatBean;
    }

    @Override
    public void setChatBean(BaseChatBean baseChatBean) {
        // Beans of other types are ignored, leaving the previous image bean in place.
        if (baseChatBean instanceof ImageChatBean) {
            this.chatBean = (ImageChatBean) baseChatBean;
        }

    }


    @Override
    public void onDisplayChatView(BaseChatBean baseChatBean, long previousItemTime, int position) {
        // The parent call rebinds position, previous time, avatar and send status before the
        // image-specific work below.
        super.onDisplayChatView(baseChatBean, previousItemTime, position);
        if (baseChatBean == null) return;
        setPersonName(baseChatBean);
        // Non-image beans get the base display and the name but no picture.
        if (!(baseChatBean instanceof ImageChatBean)) return;
        ImageChatBean imageChatBean = (ImageChatBean) baseChatBean;
        this.chatBean = imageChatBean;
        String originPath = null;
        String path;
        try {
            path = imageChatBean.getImageContent().getPath();
            if (!FileUtils.fileIsExists(path)) {
                String localPath = imageChatBean.getImageContent().getPath();
                if (!StringUtils.isEmpty(localPath)) {
                    // strip the "@0@100" size suffix, keeping the file extension
                    if (localPath.contains("@0@100")) {
                        originPath = localPath.substring(0, localPath.indexOf("@")) + localPath.substring(localPath.lastIndexOf("."), localPath.length());
                    } else {
                        originPath = localPath;
                    }
                }
                path = imageChatBean.getImageContent().getUrl();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If anything above throws, the path falls back to originPath, which is still null
            // when the failure came before it was set.
            path = originPath;
        }

        // With no path, or while the image is still downloading, setHDImage is called with
        // pictures_no as both the loading and the error image.
        if (StringUtils.isEmpty(path) || imageChatBean.isDownloading()) {
            ImageLoaderUtils.setHDImage(context, contentImageView, path, R.drawable.pictures_no, R.drawable.pictures_no);
        } else {
            int width = 320;
            int height = 240;
            // Without a valid size the box stays 320x240. Otherwise the width is fixed at 320 and
            // the height keeps the aspect ratio in integer math. For 1280x960 the height is 960 *
            // 320 / 1280 = 240, and for 640x1280 it is 1280 * 320 / 640 = 640.
            if (imageChatBean.getImageContent().getWidth() <= 0 || imageChatBean.getImageContent().getHeight() <= 0) {
            } else {
                width = 320;
                height = (imageChatBean.getImageContent().getHeight() * width) / imageChatBean.getImageContent().getWidth();
            }
            // Loads a reduced image into the computed box, with pictures_no_image as both the
            // loading and the error image.
            ImageLoaderUtils.setReduceBigImg(context, contentImageView, path, width, height, R.drawable.pictures_no_image, R.drawable.pictures_no_image);
        }


    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancel the Glide request so it cannot deliver into the view after it is detached. Glide
        // owns the bitmap and may still share it with other views.
        Glide.with(contentImageView).clear(contentImageView);
    }

    /**
     * Recycles the view's bitmap to free its pixels at once. A recycled bitmap can no longer be
     * drawn, so this suits only bitmaps that no other view or cache still holds. Non-bitmap
     * drawables and already recycled bitmaps are left alone.
     */
    public static void releaseImageViewResouce(ImageView imageView) {
        if (imageView == null) return;
        Drawable drawable = imageView.getDrawable();
        if (drawable != null && drawable instanceof BitmapDrawable) {
            BitmapDrawable bmpDrawable = (BitmapDrawable) drawable;
            Bitmap bmp = bmpDrawable.getBitmap();
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
}
