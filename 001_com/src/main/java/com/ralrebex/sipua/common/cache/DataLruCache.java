package com.ralrebex.sipua.common.cache;

/** A cache of data lists (contacts read from the system, member lists). */
public class DataLruCache extends BasicLruCache {
	public DataLruCache(String name, int type) {
		super(name, type);
	}
}
