package com.belritia.arrow.core.client;

/**
 * Two states only; ArrowIMEngine starts in STOP.
 */
public enum ConnectionStatus {
	STOP,//没有认证
	LOGINING;//认证
}
