/*
 * Runs keyword searches over the local ORMLite database and the in-memory group member cache: for
 * users, for groups by name or member, and for groups listing matching member names. Each search
 * builds a LIKE '%text%' query or an in-memory substring test and wraps the matching rows in
 * search result beans. Group search calls the private count-based searchUserInfo once per member
 * to test that member's row, and getUserDao supplies the user table DAO to both user queries.
 * Argument checks that come before the try blocks raise DBParamException to the caller, while
 * failures inside the try blocks are caught and become empty or partial results.
 */
package com.belritia.arrow.core.buf.db;

import android.content.Context;
import android.util.SparseArray;

import com.belritia.arrow.core.DBParamException;
import com.belritia.arrow.core.buf.bean.GroupMemberInfo;
import com.belritia.arrow.core.buf.db.bean.friend.UserDbInfo;
import com.belritia.arrow.core.buf.db.bean.group.GroupDbInfo;
import com.belritia.arrow.core.buf.db.bean.search.SearchDbInfo;
import com.belritia.arrow.core.buf.db.bean.search.SearchGroupDbInfo;
import com.belritia.arrow.core.buf.db.bean.search.SearchGroupForMemberInfo;
import com.belritia.arrow.core.buf.db.bean.search.SearchUserDbInfo;
import com.belritia.arrow.core.buf.mem.GroupMemberBufManager;
import com.belritia.arrow.im.common.log.ArrowImLog;
import com.belritia.arrow.utils.StringUtil;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SearchDbInfoManager {
	
	private static final String clazz="SearchDbInfoManager";

	/**
	 * Created eagerly when the class loads, so instance() needs no locking and every caller shares
	 * this object; the class keeps no mutable state.
	 */
	private static SearchDbInfoManager inst = new SearchDbInfoManager();
	
	private SearchDbInfoManager(){
		
	}
	
	public static SearchDbInfoManager instance(){
		return inst;
	}
	
	/**
	 * 在本地查数据
	 * @param ctx
	 * @param currentUserId
	 * @param param
	 * @return
	 */
	private List<UserDbInfo> 
	  searchLocalDBUserInfo(Context ctx,int currentUserId,String param)throws DBParamException{
		
		// These checks sit outside the try, so DBParamException reaches the caller instead of
		// becoming an empty list.
		if(StringUtil.isEmpty(param)){
			throw new DBParamException("paramName 为空");
		}
		
		// currentUserId is only validated here; the query below does not filter on it.
		if(currentUserId<=0){
			throw new DBParamException("currentUserId <= 0");
		}
		
		try {
			// Surrounding the text with % lets LIKE match it anywhere, e.g. 'li' matches 'Alice'
			// and 'Oliver'; any % or _ inside the text also acts as a wildcard.
			String likeParamName = "%"+param+"%";
			// If the DAO cannot be obtained this is null, and the resulting NullPointerException
			// lands in the catch below.
			Dao<UserDbInfo,Integer> userDao = getUserDao(ctx);
			QueryBuilder<UserDbInfo,Integer> qb = userDao.queryBuilder();
			
			// Both clauses are passed to or(), giving userName LIKE ? OR userLoginName LIKE ?, so
			// a row matching either column is returned once.
			Where<UserDbInfo,Integer> where = qb.where();
			where.or(
					where.like("userName", likeParamName),
					where.like("userLoginName", likeParamName)
					);
			
			List<UserDbInfo> userDbList = userDao.query(qb.prepare());
			ArrowImLog.i("ArrowIM", "SearchDbInfoManager 查询用户 userDbList " + userDbList);
			
			return userDbList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Any query failure ends here, so callers cannot tell an error from no match.
		return new ArrayList<UserDbInfo>();
	}
	
	
	
	/**
	 * 模糊查询群，到本地查询
	 * @param ctx
	 * @param currentUserId
	 * @param paramName
	 * @return
	 */
	public List<SearchDbInfo> 
	  searchGroupInfo(Context ctx,int currentUserId,String paramName)throws DBParamException {
		// Created before the try so the catch can still return what was gathered; groups that
		// match by name come first, then groups that match by member.
		List<SearchDbInfo> searchDbInfoList = new ArrayList<>();
		try {
			//1.取本地所有的群信息
			List<GroupDbInfo> allGroupDbInfoList = GroupDbInfoManager.instance().getGroupList(ctx);
			SparseArray<GroupDbInfo> allGroupDbInfoArray = new SparseArray<>();
			
			for(GroupDbInfo info:allGroupDbInfoList)
			{
				allGroupDbInfoArray.put(info.getGroupId(), info);
			}
			
			//2.取符合群名称的群
			List<GroupDbInfo> groupNameSearchDbInfoList = GroupDbInfoManager.instance().getGroupNameList(ctx, paramName);
			
			SparseArray<GroupDbInfo> groupNameSearchDbInfoArray = new SparseArray<>();
			
			for(GroupDbInfo info:groupNameSearchDbInfoList)
			{
				searchDbInfoList.add(new SearchGroupDbInfo(info));
				// Keyed by group id so step 3 can look up whether a group already matched by name.
				groupNameSearchDbInfoArray.put(info.getGroupId(), info);
			}
			
			
			
			
			//3.取不是群名带有内容 所有群
			List<GroupDbInfo>  acceptSearchDbInfoList = new ArrayList<>();
			for(GroupDbInfo info:allGroupDbInfoList)
			{
				// Only groups whose name did not match go on to the member test, so no group is
				// reported twice; e.g. groups 1, 2, 3 with only 2 matching by name leave 1 and 3.
				if(null == groupNameSearchDbInfoArray.get(info.getGroupId()))
				{
					acceptSearchDbInfoList.add(info);
				}
			}
			
			
			
			//4.群人员的姓名带有想要搜查的文字
			if(acceptSearchDbInfoList.size()<=0)
			{
				for(GroupDbInfo info:allGroupDbInfoList)
				{
					if(null == groupNameSearchDbInfoArray.get(info.getGroupId()))
					{
						searchDbInfoList.add(new SearchGroupDbInfo(info));
					}
				}
			}
			else
			{
				List<Integer> groupIdList = new ArrayList<>();
				for(GroupDbInfo info:acceptSearchDbInfoList)
				{
					groupIdList.add(info.getGroupId());
				}
				
			
				SparseArray<List<GroupMemberInfo>> groupMemArray = new SparseArray<>();
				
				// allSearchGroupId gathers groups with at least one matching member;
				// groupMemIdArray remembers users already found to match, so such a user in
				// several groups is queried only once, while non-matching users are queried again
				// in each group.
				Set<Integer> allSearchGroupId = new HashSet<>();
				Set<Integer> groupMemIdArray = new HashSet<>();
				for(int ii=0;ii<groupMemArray.size();ii++){
					int groupId = groupMemArray.keyAt(ii);
					List<GroupMemberInfo> ll = groupMemArray.get(groupId);
					
					for(GroupMemberInfo gmi:ll){
						int userId = gmi.getUserId();
						if(groupMemIdArray.contains(userId))
						{
							allSearchGroupId.add(groupId);
							continue;
						}
						
						// A count above zero means this member's own row contains the text in its
						// name or login name.
						long queryCount = searchUserInfo(ctx,currentUserId,userId,paramName);
						if(queryCount>0)
						{
							groupMemIdArray.add(userId);
							allSearchGroupId.add(groupId);
							continue;
						}
					}
				
				}
				
				// Group details are loaded only when at least one id was found.
				if(allSearchGroupId.size()>0)
				{
					//取群信息
					List<GroupDbInfo> memberMatchedGroups 
						= GroupDbInfoManager.instance().getGroupList(ctx,currentUserId,new ArrayList<Integer>(allSearchGroupId));
					for(GroupDbInfo info:memberMatchedGroups)
					{
						searchDbInfoList.add(new SearchGroupDbInfo(info));
					}
				}
			}
			
			return searchDbInfoList;
		} catch (Exception e) {
			// An exception from any step above ends here, and the groups collected before it are
			// still returned.
			e.printStackTrace();
		} 
		return searchDbInfoList;
	}
	
	/**
	 * 查询群人员
	 * @param ctx
	 * @param currentUserId
	 * @param paramName
	 * @return
	 * @throws DBParamException
	 */
	public List<SearchGroupForMemberInfo> searchGroupInfoForMember(Context ctx,int currentUserId,String paramName)throws DBParamException {
		if(StringUtil.isEmpty(paramName)){
			throw new DBParamException("paramName 为空");
		}
		
		if(currentUserId<=0){
			throw new DBParamException("currentUserId <= 0");
		}
		
		List<SearchGroupForMemberInfo> searchDbInfoList = new ArrayList<>();
		try {
			//1.取本地所有的群信息
			List<GroupDbInfo> allGroupDbInfoList = GroupDbInfoManager.instance().getGroupList(ctx);
			
			//2.取群人员带有搜索的字符串
			if(null==allGroupDbInfoList || allGroupDbInfoList.size()<=0){
				return searchDbInfoList;
			}
			
			for(GroupDbInfo groupDbInfo:allGroupDbInfoList)
			{
				int groupId = groupDbInfo.getGroupId();
				
				// Member details come from the member cache manager, not from a query on the user
				// table.
				List<UserDbInfo>  userDbList  = GroupMemberBufManager.getInstance().getGroupMemberFullInfo(ctx, groupId);
				
				if(userDbList.size() == 0){
					continue;
				}
				
				//群人员姓名中存在
				List<String> locale_userNames = new ArrayList<String>();
				for(UserDbInfo userDbInfo:userDbList){
					String userName=userDbInfo.getUserName();
					// This is a case-sensitive substring check done in memory. Only userName is
					// tested, not the login name; a member not cached yet has none and is skipped.
					if(userName!=null && userName.contains(paramName)){
						locale_userNames.add(userName);
					}
				}
				
				//加载
				if(locale_userNames.size()>0){
					SearchGroupForMemberInfo searchGroupForMemberInfo=new SearchGroupForMemberInfo();
					searchGroupForMemberInfo.setGroupIcon(groupDbInfo.getGroupIcon());
					searchGroupForMemberInfo.setGroupId(groupDbInfo.getGroupId());
					searchGroupForMemberInfo.setGroupName(groupDbInfo.getGroupName());
					searchGroupForMemberInfo.setIncludeMemberList(locale_userNames);
					
					searchDbInfoList.add(searchGroupForMemberInfo);
				}
				
			}
			
			return searchDbInfoList;
		} catch (Exception e) {
			// A failure while scanning groups keeps the results built for earlier groups.
			e.printStackTrace();
		} 
		
		
		return searchDbInfoList;
	}

	/**
	 * 在本地库查用户
	 * @param ctx
	 * @param currentUserId
	 * @param userId
	 * @param paramName
	 * @return
	 */
	private long
		searchUserInfo(Context ctx,int currentUserId,int userId,String paramName)throws DBParamException{

		if(StringUtil.isEmpty(paramName)){
			throw new DBParamException("paramName 为空");
		}
		
		if(currentUserId<=0){
			throw new DBParamException("currentUserId <= 0");
		}
		
		try {
			String likeParamName = "%"+paramName+"%";
			Dao<UserDbInfo,Integer> userDao = getUserDao(ctx);
			QueryBuilder<UserDbInfo,Integer> qb = userDao.queryBuilder();
			// setCountOf turns the prepared statement into a COUNT, so countOf reads a number
			// instead of loading rows.
			qb.setCountOf(true);
			
			Where<UserDbInfo,Integer> where = qb.where();
			
			where.or(
					where.and(where.eq("userId", userId),where.like("userName", likeParamName)),
					where.and(where.eq("userId", userId),where.like("userLoginName", likeParamName))
					);
			
			long c = userDao.countOf(qb.prepare());
			ArrowImLog.i("ArrowIM", "SearchDbInfoManager 查询用户 userDbList " + c);
			
			return c;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// A failed query counts as no match, so group search never marks a group because of an
		// error.
		return 0;
	}
	/**
	 * 在本地查询用户
	 * @param ctx
	 * @param currentUserId
	 * @param paramName
	 * @return
	 * @throws DBParamException
	 */
	public List<SearchDbInfo> searchUserInfo(Context ctx,int currentUserId,String paramName)throws DBParamException{
		// DBParamException from the argument checks propagates from here; query failures come back
		// as an empty list.
		List<UserDbInfo> userDbInfoList = searchLocalDBUserInfo(ctx, currentUserId, paramName);
		
		if(null!=userDbInfoList && userDbInfoList.size()>0)
		{
			List<SearchDbInfo> l = new ArrayList<>();
			
			for(UserDbInfo userDbInfo:userDbInfoList)
			{
				l.add(new SearchUserDbInfo(userDbInfo));
			}
			return l;
		}
		else
		{
			return new ArrayList<>();
		}

	}
	
	/**
	 * Returns null when the helper or DAO cannot be obtained; callers use the DAO inside their own
	 * try, so the null ends as an empty list or a zero count.
	 */
	private Dao<UserDbInfo,Integer> getUserDao(Context ctx){
		Dao<UserDbInfo,Integer> dao = null ;
		try {
			dao = DatabaseHelper.getHelper(ctx).getUserDbInfoDao();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dao;
	}
}
