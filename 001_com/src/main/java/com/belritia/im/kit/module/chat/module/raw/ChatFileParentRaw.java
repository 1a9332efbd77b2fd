/*
 * Base class for chat rows whose message carries a file transfer. It listens to the
 * ByteMessageManager singleton as a ByteListener, keyed by the file bean's chat message id. It
 * registers when attached to a window, and again on each display while the transfer is unfinished.
 * It unregisters on detach, on success and before a new bean replaces the old one. Subclasses
 * supply getFileBean and the start, progress and error callbacks, and call super.onSuccess once
 * their view is updated.
 */
package com.belritia.im.kit.module.chat.module.raw;

import android.content.Context;
import android.widget.BaseAdapter;

import com.belritia.arrow.core.buf.db.bean.MessageStatus;
import com.belritia.arrow.core.client.bytesmessage.ByteMessageManager;
import com.belritia.im.kit.common.interfaces.ChatRawItemClickListener;
import com.belritia.im.kit.model.chat.BaseChatBean;
import com.belritia.im.kit.model.chat.ChatOptions;
import com.belritia.im.kit.model.chat.FileChatParentBean;

public abstract class ChatFileParentRaw extends ChatRaw implements ByteMessageManager.ByteListener {

    public ChatFileParentRaw(Context context, BaseChatBean chatBean, long position, int pos, BaseAdapter chatAdapter, ChatOptions chatOptions, ChatRawItemClickListener chatRawItemClickListener) {
        super(context, chatBean, position, pos, chatAdapter, chatOptions, chatRawItemClickListener);
    }

    /**
     * This is an empty default; each subclass inflates its own layout.
     */
    @Override
    protected void onInflatView() {
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering before the super call stops transfer callbacks from reaching a row that is
        // no longer shown.
        ByteMessageManager.getInstance().unRegister(getFileBean().getChatMessageId(), this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        ByteMessageManager.getInstance().onRegister(getFileBean().getChatMessageId(), this);
        super.onAttachedToWindow();
    }

    @Override
    public void setChatBean(BaseChatBean chatBean) {
        // This unregisters under the outgoing bean's id. Storing the new bean is left to the
        // subclass after this call returns.
        BaseChatBean baseChatBean = getFileBean();
        // Null while the ChatRaw constructor runs, before the subclass field is set.
        if (baseChatBean != null) {
            ByteMessageManager.getInstance().unRegister(baseChatBean.getChatMessageId(), this);
        }
    }

    @Override
    public void onDisplayChatView(BaseChatBean chatBean, long position, int pos) {
        super.onDisplayChatView(chatBean, position, pos);
        // The row listens only while the status is neither LOAD_SUCCESS nor SEND_SUCCESS; a row in
        // SENDING or FAIL, for example, registers again. The check uses whatever bean getFileBean
        // holds at this point.
        if (getFileBean().getStatus() != MessageStatus.LOAD_SUCCESS && getFileBean().getStatus() != MessageStatus.SEND_SUCCESS) {
            ByteMessageManager.getInstance().onRegister(getFileBean().getChatMessageId(), this);
        }
    }

    @Override
    public void onSuccess() {
        // A finished transfer needs no more callbacks, so the row stops listening.
        ByteMessageManager.getInstance().unRegister(getFileBean().getChatMessageId(), this);
    }

    public abstract FileChatParentBean getFileBean();

    @Override
    public abstract void onError(Throwable ex);

    @Override
    public abstract void onLoading(long total, long current, boolean isDownloading);

    @Override
    public abstract void onStart();

}
