package com.belritia.im.kit.widget.chatinputview.interfaces;

/**
 * The input has text (show the send button) or is empty (show the add button).
 */
public interface SendBtnListener {

    void showSendBtn();

    void hideSendBtn();
}
