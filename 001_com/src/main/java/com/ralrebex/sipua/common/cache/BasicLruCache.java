package com.ralrebex.sipua.common.cache;

import android.util.LruCache;

/**
 * A named cache of the {@link LruCacheManager}: up to {@link #MAX_ENTRIES} entries, the least
 * recently used dropped first. Its type is one of the manager's TYPE_* values.
 */
public class BasicLruCache extends LruCache<String, Object> {
	public static final int MAX_ENTRIES = 32;

	private final String name;
	private final int type;

	public BasicLruCache(String name, int type) {
		super(MAX_ENTRIES);
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}
}
