package com.belritia.im.kit.common.broadcast.interfac;

/**
 * The group settings screen must reload.
 */
public interface IRefreshGroupSettingListener extends BroadcastBaseListener {
    void onRefreshGroupSettingCallback();
}
