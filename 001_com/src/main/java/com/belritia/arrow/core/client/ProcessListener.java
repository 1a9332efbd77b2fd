package com.belritia.arrow.core.client;

/**
 * 服务绑定结果回调
 */
public interface ProcessListener {
	void onSuccess();

	void onFaild();
}
