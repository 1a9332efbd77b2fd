package com.ralrebex.im.module.chat.module.common;

import android.content.Intent;

import com.belritia.arrow.core.buf.db.bean.ChatInfo;
import com.belritia.arrow.core.buf.db.bean.MessageStatus;
import com.belritia.arrow.core.message.MessageFormat;
import com.belritia.im.kit.module.common.showpic.ImagePagerAct;
import com.belritia.im.kit.utils.ToastUtils;
import com.google.gson.Gson;
import com.ralrebex.im.module.chat.module.relay.ChatRelayAct;

/**
 * Extends ImagePagerAct to relay the image at currentPosition: relay builds a ChatInfo whose
 * content is that entry's URL with format IMAGE, stops with a toast if its send status is FAIL,
 * and otherwise opens ChatRelayAct with the ChatInfo serialized by Gson under turn_message_bk.
 * collect has an empty body.
 */
public class ChatImagePagerAct extends ImagePagerAct {

    @Override
    public void relay() {
        ChatInfo chatInfo = new ChatInfo();


        chatInfo.setContent(imagePagerList.get(currentPosition).getUrl());
        chatInfo.setMessageFormat(MessageFormat.IMAGE);

        //发送失败的消息不能被转发
        if (chatInfo.getSendStatus() == MessageStatus.FAIL) {
            ToastUtils.showLong(ChatImagePagerAct.this, "此消息未发送成功，不能转发");
            return;
        }

        Intent intent = new Intent(CTX, ChatRelayAct.class);
        intent.putExtra("turn_message_bk", new Gson().toJson(chatInfo));
        CTX.startActivity(intent);
    }

    @Override
    public void collect() {

    }
}
