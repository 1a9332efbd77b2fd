/*
 * Keeps one process-wide registry of caches keyed by name and type. The first getLruCache call for
 * a key builds the cache for that type and stores it, and later calls return the same object.
 * Removal only drops map entries.
 */
package com.ralrebex.sipua.common.cache;

import android.util.Log;

import java.util.HashMap;

public class LruCacheManager {
	public static int TYPE_DATA = 0x00;
	public static int TYPE_VIEW = 0x01;
	public static int TYPE_DATA_OBJECT = 0x02;
	private HashMap<String, BasicLruCache> cacheMap = new HashMap<String, BasicLruCache>();
	/**
	 * Lazily created; instance() has no synchronization.
	 */
	private static LruCacheManager cacheManager = null;
	private LruCacheManager(){
		
	}
	public static LruCacheManager instance(){
		if(cacheManager == null){
			cacheManager = new LruCacheManager();
		}
		return cacheManager;
	}
	
	public BasicLruCache getLruCache(String cacheName,int type){
		// For example, name "img" with TYPE_VIEW gives key "img_1", so the same name with
		// different types maps to separate caches.
		String mapKey = cacheName + "_" + type;
		if(!cacheMap.containsKey(mapKey)){
			// A type other than the three constants makes createLruCache return null. That null is
			// stored, and later calls for the key return it too.
			BasicLruCache lru = createLruCache(mapKey, type);
			cacheMap.put(mapKey, lru);
			Log.d("LruCacheManager", "create LruCache success :" + mapKey);
			return lru;
		}else{
			Log.d("LruCacheManager", "get success :" + mapKey);
			return cacheMap.get(mapKey);
		}
	}
	
	private BasicLruCache createLruCache(String cacheName,int type){
		BasicLruCache lru = null;
		if(type == TYPE_DATA){
			lru = new DataLruCache(cacheName,type);
		}else if(type == TYPE_VIEW){
			lru = new ViewLruCache(cacheName,type);
		}else if(type == TYPE_DATA_OBJECT){
			lru = new ObjDataLruCache(cacheName,type);
		}
		return lru;
	}
	
	/**
	 * Uses the same key format as getLruCache; a missing key is ignored.
	 */
	public void removeLruCache(String cacheName,int type){
		String mapKey = cacheName + "_" + type;
		Log.d("LruCacheManager", "removeLruCache ==" + mapKey);
		if(cacheMap.containsKey(mapKey)){
			cacheMap.remove(mapKey);
		}
	}
	
	public void removeAll(){
		cacheMap.clear();
	}
	
}
