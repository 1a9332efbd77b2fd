/*
 * Keeps the ids of groups the user owns in an in-memory set and mirrors them as JSON under the
 * "owner_groups" preference key. loadGroupIds should run first: it fills the set from the saved
 * JSON and stores the Context that setOwnGroupIds later uses to save. All access synchronizes on
 * the single instance.
 */
package com.belritia.arrow.core.service;

import android.content.Context;

import com.belritia.arrow.utils.SharePrefUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class MyGroupIdManager {
	
	private static MyGroupIdManager inst = new MyGroupIdManager();
	private Context context;
	
	private MyGroupIdManager(){
		
	}

	public static MyGroupIdManager getInstance(){
		return inst;
	}
	
	public synchronized void removeGroup(int groupId){
		mineGroups.remove(groupId);
	}
	
	private HashSet<Integer> mineGroups = new HashSet<Integer>();
	
	public synchronized boolean isExistGroup( int groupId ){
		return mineGroups.contains(groupId);
	}
	
	/**
	 * If nothing is saved, Gson returns null, the set is cleared and the resulting
	 * NullPointerException is caught, leaving the set empty. Malformed JSON throws before the
	 * clear, so the old set is kept.
	 */
	public synchronized void loadGroupIds(Context context){
		this.context = context;
		SharePrefUtil prefUtil = new SharePrefUtil( context );
		String dataString = prefUtil.getString( "owner_groups" , null);
		try {
			GroupIdsInfo info = new Gson().fromJson(dataString, GroupIdsInfo.class);
			this.mineGroups.clear();
			for( Integer i : info.groupIds ){
				this.mineGroups.add( i );
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	
	public synchronized void setOwnGroupIds( List<Integer> groups ){
		boolean changed = false;
		// Example: set {1,2} with groups [2,1] has the same size and every id present, so the set
		// is replaced but nothing is written.
		if(this.mineGroups.size() != groups.size() ){
			changed = true;
		}else{
			for(Integer i : groups ){
				if(!this.mineGroups.contains(i)){
					changed = true;
				}
			}
		}
		this.mineGroups.clear();
		for(Integer i : groups ){
			this.mineGroups.add( i );
		}
		
		GroupIdsInfo info = new GroupIdsInfo();
		info.groupIds = groups;
		
		if(changed){
			SharePrefUtil prefUtil = new SharePrefUtil( context );
			prefUtil.saveString("owner_groups", new Gson().toJson(info)); 
		}
	}
	
	/**
	 * The stored JSON holds one field, groupIds.
	 */
	public class GroupIdsInfo{
		private List<Integer> groupIds = new ArrayList<Integer>();
	}
	
}
