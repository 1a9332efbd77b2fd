package com.ralrebex.im.module.chat.module.record;

/**
 * Two kinds of chat record, GROUP and SINGLE, carrying no data.
 */
public enum ChatRecordType {
	GROUP, SINGLE
}
