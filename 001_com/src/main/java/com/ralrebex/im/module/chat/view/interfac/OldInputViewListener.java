package com.ralrebex.im.module.chat.view.interfac;

import android.content.Context;
import android.view.View;

import com.belritia.im.kit.widget.chatinputview.support.InputWatcher;

/**
 * 输入框的 view 的接口监听
 */
public interface OldInputViewListener {
    /**
     * 初始化绑定控件
     *
     * @param mInputWatcher
     */
    void onInitWatcher(InputWatcher mInputWatcher);

    /**
     * 发送录音
     *
     * @param audioFilePath
     * @param duration
     */
    void onSendRecord(final String audioFilePath, final int duration);

    /**
     * 发送文字
     *
     * @param text
     */
    void onSendTextMsg(String text);

    /**
     * 启动拍照界面
     */
    void onStartActForResultCamera();

    /**
     * 启动从手机中选择照片
     */
    void onStartActForResultPic();

    /**
     * 启动从手机中选择 Video
     */
    void onStartActForResultVideo(View v);

    /**
     * 启动从手机中选择文件
     */
    void onStartActForResultFile();

    /**
     * 设置消息列表的位置
     */
    void setListSelection();

    /**
     * 开始录音
     *
     * @param audioPath
     * @param contextc
     */
    boolean startRecording(String audioPath, Context contextc);

    /**
     * 结束录音
     */
    void stopRecording();

    /**
     * 设置语音提示语的显示
     *
     * @param fromesc
     */
    void setChatDialogDisplay(int fromesc);

    void resetView();
}
