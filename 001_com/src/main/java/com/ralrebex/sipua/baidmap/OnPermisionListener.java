/*
 * Three permission-handling callbacks: go to settings, cancel, confirm.
 */
package com.ralrebex.sipua.baidmap;

/**
 *
 * @description 权限接口监听
 */
public interface OnPermisionListener {
    void gotoSetting();
    void onCancel();
    void onConfirm();
}
