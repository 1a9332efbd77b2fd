/*
 * Client-side searches that go through the bound service: each method packs the current user id
 * and search text into a request parameter object, sends it with ServiceBinder.getDBMessage and
 * decodes the JSON reply with Gson. Group, member and message-count results are then filtered
 * against the engine's GroupManager, dropping entries for groups it does not report as existing;
 * user results are returned as decoded. A null decode becomes an empty list, and the declared
 * ServiceNotBindException is not caught here.
 */
package com.belritia.arrow.core.buf.db;

import android.content.Context;

import com.belritia.arrow.core.ServiceNotBindException;
import com.belritia.arrow.core.buf.db.bean.search.SearchDbInfo;
import com.belritia.arrow.core.buf.db.bean.search.SearchGroupForMemberInfo;
import com.belritia.arrow.core.buf.db.bean.search.SearchRecordNumDbInfo;
import com.belritia.arrow.core.buf.remote.param.search.LoadSearchAllRecordNumParam;
import com.belritia.arrow.core.buf.remote.param.search.LoadSearchGroupForMemberInfoParam;
import com.belritia.arrow.core.buf.remote.param.search.LoadSearchGroupInfoParam;
import com.belritia.arrow.core.buf.remote.param.search.LoadSearchUserInfoParam;
import com.belritia.arrow.core.buf.remote.result.SearchAllNumInfoListResult;
import com.belritia.arrow.core.buf.remote.result.SearchGroupForMemberInfoResult;
import com.belritia.arrow.core.buf.remote.result.SearchInfoListResult;
import com.belritia.arrow.core.client.ArrowIMEngine;
import com.belritia.arrow.core.client.GroupManager;
import com.belritia.arrow.core.client.ServiceBinder;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class SearchInfoManager {

	/**
	 * Created eagerly at class load and shared by all callers; the class keeps no other state.
	 */
	private static SearchInfoManager inst = new SearchInfoManager();
	
	private SearchInfoManager(){
		
	}
	
	public static SearchInfoManager instance(){
		return inst;
	}
	
	/**
	 * 根据群名搜索群
	 * @param ctx
	 * @param currentUserId
	 * @param paramName
	 * @return
	 * @throws ServiceNotBindException
	 */
	public List<SearchDbInfo> searchGroupInfo(Context ctx, int currentUserId,
			String paramName) throws ServiceNotBindException {
		LoadSearchGroupInfoParam param = new LoadSearchGroupInfoParam();
		param.setCurrentUserId(currentUserId);
		param.setParamName(paramName);
		
		String result = ServiceBinder.getInstance().getDBMessage(param);
		
		// Gson returns null for a null or empty reply, which the check below turns into an empty
		// list.
		SearchInfoListResult listResult = new Gson().fromJson(result, SearchInfoListResult.class);
		if (listResult == null) {
			return new ArrayList<SearchDbInfo>();
		}
		GroupManager mgr = ArrowIMEngine.getInstance().getGroupManager();
		List<SearchDbInfo> filterGroupList = new ArrayList<SearchDbInfo>();
		// Only groups the GroupManager still reports as existing survive, e.g. reply groups 5 and
		// 9 with only 5 known gives a list holding just group 5.
		for(SearchDbInfo info : listResult.getData()){
			
			if(mgr.isExistGroup(info.getId())){
				filterGroupList.add(info);
			}
			
		}
		
		return filterGroupList;
	}

	/**
	 * 搜索群成员
	 * @param ctx
	 * @param currentUserId
	 * @param paramName
	 * @return
	 * @throws ServiceNotBindException
	 */
	public List<SearchGroupForMemberInfo> searchGroupForMemberInfo(
			Context ctx, int currentUserId, String paramName) throws ServiceNotBindException {
		LoadSearchGroupForMemberInfoParam param = new LoadSearchGroupForMemberInfoParam();
		param.setCurrentUserId(currentUserId);
		param.setSearchKey(paramName);
		
		String result = ServiceBinder.getInstance().getDBMessage(param);
		
		SearchGroupForMemberInfoResult listResult = new Gson().fromJson(result, SearchGroupForMemberInfoResult.class);
		if (listResult == null) {
			return new ArrayList<SearchGroupForMemberInfo>();
		}
		List<SearchGroupForMemberInfo> filterGroupMemList = new ArrayList<SearchGroupForMemberInfo>();
		GroupManager mgr = ArrowIMEngine.getInstance().getGroupManager();
		for(SearchGroupForMemberInfo info : listResult.getData()){
			// An entry with group id 0 skips the existence check and is always kept; any other id
			// is kept only if the manager knows that group.
			if(info.getGroupId() ==0 || mgr.isExistGroup(info.getGroupId())){
				filterGroupMemList.add(info);
			}
		}
		return filterGroupMemList;
	}
	
	/**
	 * 搜索消息记录数
	 * @param ctx
	 * @param currentUserId
	 * @param paramName
	 * @return
	 * @throws ServiceNotBindException
	 */
	public  List<SearchRecordNumDbInfo>  searchAllMessageNum(Context ctx,int currentUserId,String paramName) throws ServiceNotBindException{
		LoadSearchAllRecordNumParam messageNumParam = new LoadSearchAllRecordNumParam();
		messageNumParam.setCurrentUserId(currentUserId);
		messageNumParam.setSearchKey(paramName);
		
		String result = ServiceBinder.getInstance().getDBMessage(messageNumParam);
		SearchAllNumInfoListResult listResult = new Gson().fromJson(result, SearchAllNumInfoListResult.class);
		if (listResult == null) {
			return new ArrayList<SearchRecordNumDbInfo>();
		}
		
		List<SearchRecordNumDbInfo> filterGroupList = new ArrayList<SearchRecordNumDbInfo>();
		GroupManager mgr = ArrowIMEngine.getInstance().getGroupManager();
		for(SearchRecordNumDbInfo info : listResult.getData()){
			// Same rule as the member search: group id 0 is kept unchecked, other entries only if
			// their group exists.
			if(info.getGroupId() ==0 || mgr.isExistGroup(info.getGroupId())){
				filterGroupList.add(info);
			}
		}
		return filterGroupList;
	}

	
	/**
	 * 根据联系人搜索
	 * @param ctx
	 * @param currentUserId
	 * @param paramName
	 * @return
	 * @throws ServiceNotBindException
	 */
	public List<SearchDbInfo> searchUserInfo(Context ctx, int currentUserId, String paramName) throws ServiceNotBindException {
		LoadSearchUserInfoParam param = new LoadSearchUserInfoParam();
		param.setCurrentUserId(currentUserId);
		param.setParamName(paramName);
		String result = ServiceBinder.getInstance().getDBMessage(param);
		SearchInfoListResult listResult = new Gson().fromJson(result, SearchInfoListResult.class);
		if (listResult == null) {
			return new ArrayList<SearchDbInfo>();
		}
		// User hits carry no group to check, so the decoded list is returned without filtering.
		return listResult.getData();
	}
	
}
