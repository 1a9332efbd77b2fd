package com.belritia.im.kit.common.broadcast.interfac;

import java.util.List;

/**
 * Chat background chosen (picture paths) or set.
 */
public interface IChatBgChangeListener extends BroadcastBaseListener {
    void onChatBgCallBack(List<String> paths);

    void onChatBgSetCallBack();
}
