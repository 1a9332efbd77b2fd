/*
 * Produces strictly increasing long IDs from the millisecond clock, adding one whenever the clock
 * has not moved past the last ID.
 */
package com.belritia.arrow.core.message.idcreator;

public class LongIDCreator {

	private long lastId;

	public synchronized long createId() {

		long ms = System.currentTimeMillis();
		if (ms <= lastId) {
			return ++lastId;
		} else {
			lastId = ms;
		}
		return lastId;
	}
}
