/*
 * Push message that closes a whiteboard room; the constructor presets its command to the close
 * notification.
 */
package com.ralrebex.im.module.whiteboard.bean.pushprotocol;

import com.ralrebex.im.module.whiteboard.bean.BaseChatroomRequest;

/**
 * 功能描述：
 * 关闭白板
 * @CHATROOM_CLOSE_NOTIFY
 */

public class CloseWhiteBoardRoom extends BaseChatroomRequest{

    public CloseWhiteBoardRoom(){
        setCommand("CHATROOM_CLOSE_NOTIFY");
    }
}
