/*
 * Declares a no-argument refresh callback and a constant holding its method name.
 */
package com.ralrebex.im.base.listener;

public interface IRefreshDataListener {
    public static final String REFRESH_DATA="refreshData";
    public void refreshData();
}
