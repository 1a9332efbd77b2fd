/*
 * A callback for entering the whiteboard that hands the receiver one URL string.
 */
package com.belritia.im.kit.common.broadcast.interfac;

/**
 * 进入白板的广播
 */
public interface IIntoWhiteBoardListener extends BroadcastBaseListener {

    void onIntoWhiteBoardListener(String url);
}
