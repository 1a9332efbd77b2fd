package com.belritia.im.kit.common.broadcast.interfac;

/**
 * 消息是否在输入的广播
 */
public interface SendInputStateListener extends BroadcastBaseListener {
    /**
     * 发送文字的监听
     *
     * @param state  0 关闭 1 正在输入
     */
    void onSendInputStateCallBack(int state);
  /**
     *  发送语音的监听
     *
     * @param state 1开始语音  0结束语音
     */
    void onSendRecordStateCallBack(int state);
}
