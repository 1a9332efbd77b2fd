package com.belritia.arrow.core;

/**
 * 数据到达通知监听器
 *
 */
public interface ArrowDataReceiveNotifyListener extends ArrowlistenerBase{
	/**
	 * 数据到达通知
	 */
	void onReceiveAnyData();
}
