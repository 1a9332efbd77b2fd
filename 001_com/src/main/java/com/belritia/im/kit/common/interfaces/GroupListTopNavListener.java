package com.belritia.im.kit.common.interfaces;

/**
 * 切换tab
 *
 */
public interface GroupListTopNavListener {

	/**
	 * itabIndex 切换到 第几个 tabIndex=0; tabIndex=1;
	 * 
	 * @param tabIndex
	 */
	public void setTabContent(final int tabIndex);
}
