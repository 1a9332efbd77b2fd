package com.ralrebex.sipua.common.cache;

/** A cache of views built for list rows. */
public class ViewLruCache extends BasicLruCache {
	public ViewLruCache(String name, int type) {
		super(name, type);
	}
}
