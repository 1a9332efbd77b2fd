/*
 * Declares a refresh callback that takes any number of arguments, plus constants holding the
 * interface and method names.
 */
package com.ralrebex.im.base.listener;

public interface IRefreshDataWithParamsListener {
    public static final String INTERFACE_NAME = "IRefreshDataWithParamsListener";
    public static final String METHOD_NAME = "refreshDataWithParams";
    void refreshDataWithParams(Object... args);
}
