package com.belritia.arrow.core.buf.db.callback;

/**
 * What changed in the service database; sent to the client as the Command of a DbCallBackBase.
 */
public enum DbCallBackCommand {
	sessionCreateOrUpDate,
	sessionReadStatusUpDate,
	sessionDelete,
	friendNotifyUpDate,
	groupNotifyUpDate,
	notifyDelete,
	notifyUpdate,
	recallMessageRefreshChat
}
