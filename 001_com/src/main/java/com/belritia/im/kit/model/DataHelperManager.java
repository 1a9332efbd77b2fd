/*
 * Holds one process-wide, swappable lookup that turns a user id into a display name. It is created
 * lazily on first access with a DefaultDataHelper as the starting implementation.
 */
package com.belritia.im.kit.model;

import android.content.Context;

public class DataHelperManager {

	private static DataHelperManager inst;

	public static DataHelperManager getInstance() {
		if (inst == null) {
			inst = new DataHelperManager();
			inst.dataHelperBase = new DefaultDataHelper();
		}
		return inst;
	}

	private DataHelperManager() {
	}

	private DataHelperBase dataHelperBase;

	public DataHelperBase getDataHelperBase() {
		return dataHelperBase;
	}

	/**
	 * Replaces the lookup for every later caller; passing null makes getDataHelperBase return
	 * null.
	 */
	public void setDataHelperBase(DataHelperBase dataHelperBase) {
		this.dataHelperBase = dataHelperBase;
	}

	public interface DataHelperBase {

		String getName(Context context, int userId);
	}
}
