/*
 * Callback that a ChatCollectAdapter's context must implement, so the adapter can ask it to
 * refresh data.
 */
package com.ralrebex.im.module.setting.collect;

public interface IRefreshDataWithParamsListener {
	public static final String INTERFACE_NAME = "IRefreshDataWithParamsListener";
	public static final String METHOD_NAME = "refreshDataWithParams";

	public void refreshDataWithParams(Object... params);
}
