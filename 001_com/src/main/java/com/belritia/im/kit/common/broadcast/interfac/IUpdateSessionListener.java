package com.belritia.im.kit.common.broadcast.interfac;

/**
 * A chat changed its session.
 */
public interface IUpdateSessionListener extends BroadcastBaseListener {
    void onSessionUpdateFromChatCallBack();
}
