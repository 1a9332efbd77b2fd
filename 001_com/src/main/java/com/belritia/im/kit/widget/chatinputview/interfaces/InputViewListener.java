package com.belritia.im.kit.widget.chatinputview.interfaces;

/**
 * What the chat input asks of its screen: send text or a recording, open the pickers of its
 * panel, pick a member after "@".
 */
public interface InputViewListener {

    void onSendTextMsg(String text);

    void onSendRecord(String filePath, int time);

    void onStartActForResultPic();

    void onStartActForResultCamera();

    void onStartActForResultVideo();

    void onStartActForResultRTC();

    void onStartActForResultFile();

    void onStartActForResultRedPacket();

    void onStartActForResultLocation();

    void onStartActForResultWhiteBorad();

    void setListSelection();

    void onAtInput();
}
