package com.belritia.im.kit.common.interfaces;

import android.view.View;

import com.belritia.im.kit.model.chat.BaseChatBean;
import com.belritia.im.kit.module.chat.module.raw.ChatRaw;

/**
 * Clicks on a chat row: the sender's head, the bubble, the resend mark.
 */
public interface ChatRawItemClickListener {

    void onPersonHeadClick(View convertView, ChatRaw chatRaw, BaseChatBean chatBean, int position);

    void onPersonHeadLongClick(View convertView, ChatRaw chatRaw, BaseChatBean chatBean, int position);

    void onResendClick(View root, ChatRaw chatRaw, View loadingView, BaseChatBean chatBean, int position);

    boolean onBubbleClick(View root, ChatRaw chatRaw, BaseChatBean chatBean, int position);

    void onBubbleLongClick(View root, ChatRaw chatRaw, BaseChatBean chatBean, int position);
}
