package com.belritia.arrow.core.service;

import java.util.HashMap;
import java.util.Map;

/**
 * Thread-safe lookup from a string key to an activity class name, kept in one shared instance.
 * Adding an existing key replaces its value.
 */
public class NoticeActivityManager {

	private static NoticeActivityManager inst = new NoticeActivityManager();

	
	public static NoticeActivityManager getInstance(){
		return inst;
	}
	
	private Map<String, String> actMap = new HashMap<>();

	public synchronized void addClass(String jclick, String actCls){
		actMap.put(jclick, actCls);
	}
	
	public synchronized String getActClass(String jclick){
		return actMap.get(jclick);
	}
	
	public synchronized int size(){
		return actMap.size();
	}

}
