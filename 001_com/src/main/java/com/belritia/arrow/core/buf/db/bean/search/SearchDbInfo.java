package com.belritia.arrow.core.buf.db.bean.search;

/**
 * One local search hit (a user or a group): its id, name and icon.
 */
public class SearchDbInfo {

	protected int id;

	protected String name;

	protected String icon;

	public int getId() {
		return id;
	}
}
