package com.belritia.arrow.core.buf.db.bean;

/**
 * Answer state of a friend or group request. The numbers are the ones the server uses (1 = agreed).
 */
public enum NotifyStatus {
	WAITING(0), AGREE(1), DISAGREE(2), IGONE(3);

	private final int value;

	NotifyStatus(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * An unknown number gives WAITING.
	 */
	public static NotifyStatus valueOf(int value) {
		for (NotifyStatus status : values()) {
			if (status.value == value) {
				return status;
			}
		}
		return WAITING;
	}
}
