package com.belritia.im.kit.common.broadcast.interfac;

import java.util.List;

/**
 * 白板聊天界面选择图片后的广播
 */
public interface IWhiteBoardChooseMsgListener extends BroadcastBaseListener {

    /**
     * 白板图片选择界面回调
     * @param strings
     */
    void onWhiteBoardChooseImageCallBack(List<String> strings);
}
