/*
 * Keeps the set of group ids the signed-in user belongs to, plus a name and icon cache keyed by
 * group id. The id set is loaded from and saved to the IM service's custom remote data under
 * "owner_groups" as JSON holding a groupIds list. loadGroupIds must run first, because it stores
 * the context that setOwnGroupIds saves with. Every method is synchronized on the instance.
 */
package com.belritia.arrow.core.client;

import android.app.Application;
import android.content.Context;
import android.os.RemoteException;

import com.belritia.arrow.core.ArrowClient;
import com.belritia.arrow.core.ServiceNotBindException;
import com.belritia.arrow.core.buf.db.bean.group.GroupDbInfo;
import com.belritia.arrow.core.message.info.group.ReceiveGroupInfoRequest;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class GroupManager {
	private Context context;

	public class GroupIdsInfo{
		private List<Integer> groupIds=new ArrayList<>();
	}
	private HashSet<Integer> mineGroups=new HashSet<>();
	private HashMap<Integer, GroupDbInfo>groups=new HashMap<>();

	public GroupManager(){
	}

	public synchronized void removeGroup(int groupId){
		mineGroups.remove(groupId);
	}

	public synchronized boolean isExistGroup(int groupId){
		return mineGroups.contains(groupId);
	}
	public synchronized void loadGroupIds(final Application context){
		this.context=context;
		try {
			String json= ArrowClient.loadCustomRemoteData(this.context,"owner_groups");
			try {
				// Malformed JSON throws here, before the clear, so the previous ids survive and
				// the exception is printed.
				GroupIdsInfo groupIdsInfo = new Gson().fromJson(json, GroupIdsInfo.class);
				mineGroups.clear();
				for(Integer groupId:groupIdsInfo.groupIds){
					mineGroups.add(groupId);
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		} catch (ServiceNotBindException e) {
			e.printStackTrace();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public synchronized void addGroupInfo(List<ReceiveGroupInfoRequest.GroupInfo> groupInfos){
		for(ReceiveGroupInfoRequest.GroupInfo groupInfo:groupInfos){
			// An existing entry keeps its object and only takes the new name and icon.
			GroupDbInfo _info=groups.get(groupInfo.getGroupId());
			if(_info!=null){
				_info.setGroupIcon(groupInfo.getGroupIcon());
				_info.setGroupName(groupInfo.getGroupName());
			}else{
				GroupDbInfo db=new GroupDbInfo();
				db.setGroupName(groupInfo.getGroupName());
				db.setGroupIcon(groupInfo.getGroupIcon());
				groups.put(groupInfo.getGroupId(),db);
			}
		}
	}

	/**
	 * Copies the cached name and icon onto the caller's object. An id that is not cached leaves
	 * the object untouched.
	 */
	public synchronized void resetGroupInfo(GroupDbInfo db){
		GroupDbInfo _info=groups.get(db.getGroupId());
		if(_info!=null){
			db.setGroupIcon(_info.getGroupIcon());
			db.setGroupName(_info.getGroupName());
		}
	}
	public synchronized List<Integer> getOwnGroupIds(){
		List<Integer> res=new ArrayList<>();
		for(Integer i:mineGroups){
			res.add(i);
		}
		return res;
	}

	public synchronized void setOwnGroupIds(List<Integer> groupIds){
		boolean isUpdate=false;
		// For example, cached {1,2} and incoming [2,3] have equal sizes but 3 is missing, so the
		// list is saved, while incoming [2,1] saves nothing.
		if(mineGroups.size()!=groupIds.size()){
			isUpdate=true;
		}else{
			for(Integer groupId:groupIds){
				if(!mineGroups.contains(groupId)){
					isUpdate=true;
				}
			}
		}

		mineGroups.clear();
		for(Integer groupId:groupIds){
			mineGroups.add(groupId);
		}
		GroupIdsInfo groupIdsInfo=new GroupIdsInfo();
		groupIdsInfo.groupIds=groupIds;
		if(isUpdate){
			try {
				ArrowClient.saveCustomRemoteData(context,"owner_groups",new Gson().toJson(groupIdsInfo));
			} catch (ServiceNotBindException e) {
				e.printStackTrace();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
}
