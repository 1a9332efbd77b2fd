package com.belritia.arrow.core.service.notifybean;

/**
 * Kind of a status-bar notification; picks its icon and the screen it opens.
 */
public enum NotificationType {
    SINGLE_MESSAGE,
    GROUP_MESSAGE,
    FRIEND_NOTIFY,
    GROUP_NOTIFY,
    CUSTOM_SINGLE_MESSAGE,
    UNKNOW_NOTIFY
}
