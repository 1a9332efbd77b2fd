/*
 * Lazily created singleton whose clear drops the cached department nodes by setting them to null
 * and then requests a garbage collection.
 */
package com.ralrebex.im.base;

import com.ralrebex.im.module.contact.department.DepartmentsData;

/**
 * 缓存管理者:建议使用 BeingChatCacheManager.instance().clear();进行清理
 */
public class BeingChatCacheManager {
	private static BeingChatCacheManager inst;
	
	private BeingChatCacheManager(){
		
	}
	
	public synchronized static BeingChatCacheManager instance(){
		if(inst == null){
			inst = new BeingChatCacheManager();
		}
		return inst;
	}
	
	public void clear(){
		DepartmentsData.instance().setAllNodes(null);
		System.gc();
	}
}
