package com.ralrebex.sipua.common.cache;

/** A cache of other data objects. */
public class ObjDataLruCache extends BasicLruCache {
	public ObjDataLruCache(String name, int type) {
		super(name, type);
	}
}
