package com.belritia.im.kit.common.broadcast.interfac;

import java.util.List;

/**
 * Pictures chosen for a moments post.
 */
public interface IMementsSendPicListener extends BroadcastBaseListener {
    void onMomentsChooseImageCallBack(List<String> paths);
}
