package com.belritia.im.kit.module.newsession;

/**
 * A session's unread mark was cleared from the list.
 */
public interface RedPointDismissListener {

    void onDismiss();
}
