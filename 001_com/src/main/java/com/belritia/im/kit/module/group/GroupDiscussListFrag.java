/*
 * Shows the user's groups or discussion groups, chosen by listId, in a pull-to-refresh list with
 * an optional swipe menu. initView builds the two lists, the views and both receivers, then binds
 * the service; once binding succeeds, getGroupList fetches the user's own IDs over HTTP and
 * getInfos fetches their details. getInfos rebuilds baseList, which holds every fetched entry, and
 * copies it into list, the name-sorted list the adapter actually displays, which editTxtSearch
 * filters. Most incoming IM notifications and the refresh broadcast trigger a full reload through
 * getGroupList. listId and the selection listener must be set before the view is created so that
 * they take effect.
 */
package com.belritia.im.kit.module.group;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.belritia.arrow.core.ArrowClient;
import com.belritia.arrow.core.ArrowIMGroupListener;
import com.belritia.arrow.core.ArrowIMInfoListener;
import com.belritia.arrow.core.MessageReceiver;
import com.belritia.arrow.core.ServiceNotBindException;
import com.belritia.arrow.core.buf.db.GroupMemoryManager;
import com.belritia.arrow.core.buf.db.bean.group.GroupDbInfo;
import com.belritia.arrow.core.client.AppConfig;
import com.belritia.arrow.core.client.ArrowIMEngine;
import com.belritia.arrow.core.client.GroupOperator;
import com.belritia.arrow.core.client.ProcessListener;
import com.belritia.arrow.core.httprequest.ArrowHttpProcessListener;
import com.belritia.arrow.core.httprequest.result.ResultOfGetGroupSimpleInfo;
import com.belritia.arrow.core.httprequest.result.ResultOfGroupList;
import com.belritia.arrow.core.message.info.ReceiveOwnFriendAndGroupRequest;
import com.belritia.arrow.core.message.info.friend.SendGetUserInfoResponse;
import com.belritia.arrow.core.message.info.group.ReceiveGroupInfoRequest;
import com.belritia.arrow.core.message.info.group.SendGetGroupInfoResponse;
import com.belritia.arrow.core.message.info.group.SendGroupCreaterUpdateRequest;
import com.belritia.arrow.core.message.notify.group.AddGroupMemberRequest;
import com.belritia.arrow.core.message.notify.group.AllowOrDisallowInvitedToGroupRequest2;
import com.belritia.arrow.core.message.notify.group.AllowOrDisallowInvitedToGroupResponse2;
import com.belritia.arrow.core.message.notify.group.AllowOrDisallowUserAddedToGroupRequest;
import com.belritia.arrow.core.message.notify.group.AllowOrDisallowUserAddedToGroupResponse;
import com.belritia.arrow.core.message.notify.group.DeleteGroupMemberRequest;
import com.belritia.arrow.core.message.notify.group.DeleteGroupRequest;
import com.belritia.arrow.core.message.notify.group.ModifyGroupInfoRequest;
import com.belritia.arrow.core.message.user.UserInfoUpdateRequest;
import com.belritia.im.kit.R;
import com.belritia.im.kit.base.ArrowIMBaseFragment;
import com.belritia.im.kit.common.broadcast.RefreshReceiver;
import com.belritia.im.kit.common.broadcast.RefreshReceiverUtils;
import com.belritia.im.kit.common.broadcast.interfac.IGroupListUpdateListener;
import com.belritia.im.kit.common.interfaces.GroupListFragCallback;
import com.belritia.im.kit.common.other.ArrowIMCommonAdapter;
import com.belritia.im.kit.common.other.ViewHolder;
import com.belritia.im.kit.utils.DensityUtils;
import com.belritia.im.kit.utils.ToastUtils;
import com.belritia.im.kit.widget.pulltorefreshswipemenulistView.PullToRefreshSwipeMenuListView;
import com.belritia.im.kit.widget.pulltorefreshswipemenulistView.swipemenulistview.SwipeMenu;
import com.belritia.im.kit.widget.pulltorefreshswipemenulistView.swipemenulistview.SwipeMenuCreator;
import com.belritia.im.kit.widget.pulltorefreshswipemenulistView.swipemenulistview.SwipeMenuItem;
import com.belritia.im.kit.widget.view.CommonInfoNoDataView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GroupDiscussListFrag extends ArrowIMBaseFragment implements ArrowIMInfoListener, ArrowIMGroupListener,
		PullToRefreshSwipeMenuListView.IXListViewListener, IGroupListUpdateListener {

	/**
	 * Registered in initBroadCast and unregistered in onDestroy.
	 */
	private MessageReceiver receiver = null;

	/**
	 * A value of 1 loads discussion groups; any other value, including the default 0, loads
	 * groups. It is read again on every reload.
	 */
	private int listId;
	private PullToRefreshSwipeMenuListView groupListView;

	private ArrowIMCommonAdapter<GroupDbInfo> adapter;

	/**
	 * Backing list of the adapter: the sorted and possibly filtered rows that are currently shown.
	 */
	private List<GroupDbInfo> list;
	/**
	 * Every entry from the last fetch, in server order; search and search reset copy from it.
	 */
	private List<GroupDbInfo> baseList;

	/**
	 * Header row that is shown while the last fetch returned no entries.
	 */
	private CommonInfoNoDataView groupNoLinear;

	private RefreshReceiver refreshReceiver;

	/**
	 * Receives the tapped entry. If a listener is set before initView runs, no swipe menu is
	 * installed.
	 */
	public static interface OnGroupSelectedCallback {
		public void onItemClick(GroupDbInfo groupInfo);
	}
	
	private OnGroupSelectedCallback groupSelectedListener;
	
	private GroupListFragCallback groupListFragCallback;
	
	public void setGroupListFragCallback(GroupListFragCallback groupListFragCallback) {
		this.groupListFragCallback = groupListFragCallback;
	}

    public OnGroupSelectedCallback getGroupSelectedListener() {
        return groupSelectedListener;
    }

    public void setGroupSelectedListener(OnGroupSelectedCallback groupSelectedListener) {
        this.groupSelectedListener = groupSelectedListener;
    }
	
    @Override
	protected int getContentViewID() {
		return R.layout.group_list_frag;
	}

	@Override
	protected void initView(View view) {

		list = new ArrayList<GroupDbInfo>();
		baseList = new ArrayList<GroupDbInfo>();
		init(view);
		initListView();
		initRefreshBroadCast();
		initBroadCast();
		// Nothing is fetched until binding succeeds; if binding fails, the list stays empty.
		ArrowClient.bindService(CTX, new ProcessListener() {

			@Override
			public void onSuccess() {
				getGroupList();
			}

			@Override
			public void onFaild() {

			}
		});

	}

	private void init(View view) {
		groupListView = (PullToRefreshSwipeMenuListView) view.findViewById(R.id.groupListView);
		groupNoLinear = new CommonInfoNoDataView(CTX, R.string.add_group_word, 0);
	}

	private void initListView() {
		groupListView.setPullRefreshEnable(true);
		groupListView.setPullLoadEnable(true);
		groupListView.setXListViewListener(this);
		groupListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		groupListView.setOnItemClickListener(itemListener);
		// The adapter wraps the list field itself, so code changes that list in place and then
		// calls notifyDataSetChanged; reassigning list would detach it from the adapter.
		adapter = new ArrowIMCommonAdapter<GroupDbInfo>(CTX, list, R.layout.group_list_item) {
			@Override
			public void convert(ViewHolder viewHolder, GroupDbInfo info) {
				// getInfos copies getIsGroup into groupType; a value of 1 gets the discussion
				// image, and every other value gets the group image.
				if ( info.getGroupType() == 1 ) {
					viewHolder.setDiscussImage(R.id.groupImage, info.getGroupIcon(), CTX);
				} else {
					viewHolder.setGroupImage(R.id.groupImage, info.getGroupIcon(), CTX);
				}
				viewHolder.setText(R.id.groupNameTxt, info.getGroupName());
			}
		};

		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu, int position) {

				SwipeMenuItem openItem = new SwipeMenuItem(CTX);
				openItem.setBackground(new ColorDrawable(Color.RED));
				// The menu item width is 90 dp, converted to pixels.
				openItem.setWidth(DensityUtils.dip2px(getActivity().getApplicationContext(), 90));
				openItem.setTitle(getResources().getString(R.string.exit_discuss));
				openItem.setTitleSize(15);
				openItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(openItem);
			}
		};

		// The exit menu is only available when no selection listener is present at this point;
		// setting one later does not remove the menu.
		if ( groupSelectedListener == null ) {
		    groupListView.setMenuCreator(creator);
	        groupListView.setOnMenuItemClickListener(itemClickListener);
		}

		groupListView.setAdapter(adapter);

	}

	// 滑动菜单的点击事件
	PullToRefreshSwipeMenuListView.OnMenuItemClickListener itemClickListener = new PullToRefreshSwipeMenuListView.OnMenuItemClickListener() {

		@Override
		public void onMenuItemClick(int position, SwipeMenu menu, int index) {

			try {
				// The creator adds exactly one item, so index 0 is the exit action. Unlike a row
				// tap, this path uses position directly as the list index. Any exception, such as
				// an out-of-range index, is printed and swallowed.
				switch (index) {
				case 0:
					if ( list.size() > 0 ) {
						GroupDbInfo groupInfo = list.get(position);
						if ( groupListFragCallback != null ) {
							groupListFragCallback.groupListFragMenuItemClickCallBack(groupInfo, GroupDiscussListFrag.this);
						}
					}
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private void initBroadCast() {
		// The null guard prevents a second registration if this method runs again.
		if (receiver == null) {
			AppConfig appConfig = ArrowIMEngine.getInstance().getAppConfig();
			// The fragment is passed twice, so the info and group callbacks further down receive
			// the notifications.
			receiver = new MessageReceiver(appConfig.getAppId(), appConfig.getUserId(), appConfig.getPassword(), null, this, null, null,
					this);
			ArrowClient.registerListener(CTX, receiver);
		}
	}

	private void initRefreshBroadCast() {
		if (refreshReceiver == null) {
			refreshReceiver = new RefreshReceiver(this);
			RefreshReceiverUtils.registerGroupListUpdateReceiver(CTX, refreshReceiver);
		}
	}

	/**
	 * Both branches fetch IDs first and then details through getInfos, so callers never touch the
	 * lists directly.
	 */
	public void getGroupList() {
		if (listId == 1) {
			getDiscuss();
		} else {
			getGroup();
		}
	}

	/**
	 * 群组列表
	 */
	private void getGroup() {
		GroupOperator.getOwnGroups(CTX, new ArrowHttpProcessListener<ResultOfGroupList>() {

			@Override
			public void onError(Throwable ex) {
				ToastUtils.showShort(CTX, "加载列表失败！请查看网络");
			}

			@Override
			public void onSuccess(ResultOfGroupList t) {
				super.onSuccess(t);

				// Only the IDs are kept here, and the loop assumes getDatas() is not null. The
				// names and icons come from the second request.
				List<Integer> groupIds = new ArrayList<Integer>();
				for (ResultOfGroupList.GroupList groupInfo : t.getDatas()) {
					groupIds.add(groupInfo.getGroupId());
				}
				getInfos(groupIds);
			}

		});
	}

	/**
	 * Shared second step for groups and discussions. A later response overwrites whatever an
	 * earlier one stored.
	 */
	private void getInfos(final List<Integer> groupIds) {
		GroupOperator.getGroupInfos(getContext(), groupIds, new ArrowHttpProcessListener<ResultOfGetGroupSimpleInfo>() {

			@Override
			public void onCancelled() {
				super.onCancelled();
			}

			@Override
			public void onError(Throwable ex) {
				ToastUtils.showShort(CTX, "加载列表失败！");
			}

			@Override
			public void onSuccess(final ResultOfGetGroupSimpleInfo result) {
				super.onSuccess(result);
				// baseList is cleared before the null check, so a response without groups empties
				// both lists and shows the empty header.
				baseList.clear();
				if (result.getGroups() == null) {
					list.clear();
					adapter.notifyDataSetChanged();
					processHeadView(baseList);
					return;
				}
				ArrayList<Integer> groupIdList = new ArrayList<Integer>();

				for (ResultOfGetGroupSimpleInfo.GroupSimpleInfo group : result.getGroups()) {
					GroupDbInfo groupInfo = new GroupDbInfo();
					groupInfo.setGroupName(group.getGroupName());
					groupInfo.setGroupIcon(group.getGroupIcon());
					groupInfo.setGroupType(group.getIsGroup());
					groupInfo.setGroupId(group.getGroupId());
					baseList.add(groupInfo);
					groupIdList.add(groupInfo.getGroupId());
				}

				// list gets a copy sorted by name, while baseList keeps server order. For example,
				// server order ["beta", "Alpha"] is shown as ["Alpha", "beta"].
				list.clear();
				list.addAll(baseList);
				Collections.sort(list,new GroupDiscussCompare());

				try {
					// A ServiceNotBindException is only printed, and the adapter is still
					// refreshed below.
					GroupMemoryManager.instance().loadGroupList(getActivity(), groupIdList, true);
				} catch (ServiceNotBindException e) {
					e.printStackTrace();
				}

				adapter.notifyDataSetChanged();
				// The empty header depends on the unfiltered baseList, not on the rows shown.
				processHeadView(baseList);

			}
		});
	}

	/**
	 * 讨论组列表
	 * 
	 */

	private void getDiscuss() {
		GroupOperator.getOwnDiscuss(CTX, new ArrowHttpProcessListener<ResultOfGroupList>() {

			@Override
			public void onError(Throwable ex) {
				ToastUtils.showShort(CTX, "加载列表失败！请查看网络");
			}

			@Override
			public void onSuccess(ResultOfGroupList t) {
				super.onSuccess(t);
				List<Integer> groupIds = new ArrayList<Integer>();
				for (ResultOfGroupList.GroupList groupInfo : t.getDatas()) {
					groupIds.add(groupInfo.getGroupId());
				}
				getInfos(groupIds);
			}

		});
	}

	/**
	 * 无数据的时候
	 */
	private void processHeadView(List<GroupDbInfo> infos) {
		// The contains checks keep the header from being added twice, or removed when it is
		// absent.
		if (infos.size() == 0) {
			if (!groupListView.getHeadviews().contains(groupNoLinear)) {
				groupListView.addHeaderView(groupNoLinear);
			}
		} else {
			if (groupListView.getHeadviews().contains(groupNoLinear)) {
				groupListView.removeHeaderView(groupNoLinear);
			}
		}
	}

	/**
	 * 群组id
	 */
	public int getTargetId(int position) {
		// position indexes the displayed list, so while a search is active it refers to a filtered
		// row.
		return list.get(position).getGroupId();
	}

	public String getTargetName(int position) {
		return list.get(position).getGroupName();
	}

	private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			// Rows whose id is -1 are ignored.
			if (id > -1) {
				// While a swipe menu is open, the tap is consumed and no callback fires.
				if (groupListView.isHasSwipeMenu()) {
					return;
				}
				if ( list.size() > 0 ) {
					// The click position is one higher than the list index: position 1 maps to
					// list.get(0).
					GroupDbInfo groupInfo = list.get(position - 1);
					if ( groupListFragCallback != null ) {
					    groupListFragCallback.groupListFragItemClickCallBack(groupInfo);
                    }
					if ( groupSelectedListener != null ) {
						groupSelectedListener.onItemClick(groupInfo);
					}
				}
			}
		}
	};

	public void setItemListener(AdapterView.OnItemClickListener itemListener) {
		this.itemListener = itemListener;
	}

	@Override
	public void onRefresh() {
		// The fetch is asynchronous, so the success state and the 500 ms stop do not wait for it
		// to finish.
		getGroupList();
		groupListView.setSuccess();
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				groupListView.stopRefresh();
			}
		}, 500);

	}

	public void editTxtSearch(String searchRes) {
		// searchRes must not be null. An empty string restores every entry from baseList.
		if ( searchRes.equals("") ) {
	          list.clear();
	          list.addAll(baseList);
	          adapter.notifyDataSetChanged();
	          return;
		}
		List<GroupDbInfo> infos = new ArrayList<GroupDbInfo>();
		
		for (GroupDbInfo info : baseList) {
			if (info != null) {
				String groupName = info.getGroupName();
				if (groupName != null) {
					// Matching is a case-sensitive substring test: "Team" matches "My Team" but
					// not "my team".
					if (groupName.contains(searchRes)) {
						infos.add(info);
					}
				}
			}
		}
		list.clear();
		list.addAll(infos);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Same effect as searching for an empty string.
	 */
	public void cancelEditSearch() {
	    list.clear();
        list.addAll(baseList);
        adapter.notifyDataSetChanged();
	}

	@Override
	public void onLoadMore() {
		// There is no paging, so load-more just hides its indicator.
		groupListView.stopLoadMore();
	}

	@Override
	protected Context initContext() {
		return getActivity();
	}

	/**
	 * Orders entries by groupId, descending. Comparing IDs 5 and 9 evaluates 9.compareTo(5), which
	 * is positive, so 9 comes first.
	 */
	private class GroupListComparator implements Comparator<GroupDbInfo> {

		@Override
		public int compare(GroupDbInfo info, GroupDbInfo other) {
			Long User1 = Long.valueOf(info.getGroupId());
			Long User2 = Long.valueOf(other.getGroupId());
			return User2.compareTo(User1);
		}

	}

	@Override
	public void onGetUserInfoResponse(SendGetUserInfoResponse request) {

	}

	@Override
	public void onReceiveOwnGroupAndFriendIdsRequest(ReceiveOwnFriendAndGroupRequest request) {

	}

	/**
	 * Each non-empty callback below reloads the whole list rather than patching a single entry.
	 */
	@Override
	public void onReceiveGroupInfoRequest(ReceiveGroupInfoRequest request) {
		getGroupList();
	}

	@Override
	public void onUpdateUserInfoRequest(UserInfoUpdateRequest request) {
		getGroupList();
	}

	@Override
	public void onUpdateGroupInfoRequest(ModifyGroupInfoRequest request) {
		getGroupList();
	}

	@Override
	public void onAddGroupMembersRequest(AddGroupMemberRequest request) {
		getGroupList();
	}

	@Override
	public void onGroupCreaterUpdateRequest(SendGroupCreaterUpdateRequest request) {
	}

	@Override
	public void onAllowOrDisallowInvitedToGroupRequest(AllowOrDisallowInvitedToGroupRequest2 request) {
		getGroupList();
	}

	@Override
	public void onAllowOrDisallowInvitedToGroupResponse(AllowOrDisallowInvitedToGroupResponse2 response) {
		getGroupList();
	}

	@Override
	public void onAllowOrDisallowUserAddedToGroupRequest(AllowOrDisallowUserAddedToGroupRequest request) {
		getGroupList();
	}

	@Override
	public void onAllowOrDisallowUserAddedToGroupResponse(AllowOrDisallowUserAddedToGroupResponse response) {
		getGroupList();
	}

	@Override
	public void onGetGroupInfoResponse(SendGetGroupInfoResponse response) {
		getGroupList();
	}

	@Override
	protected boolean isInvalidateView() {
		return false;
	}

	@Override
	public void onDeleteGroupMemberRequest(DeleteGroupMemberRequest request) {

	}

	@Override
	public void onDeleteGroupRequest(DeleteGroupRequest request) {
		getGroupList();
	}

	@Override
	public void onDestroy() {
		// Both receivers are unregistered before the fragment is torn down, so no reload runs
		// afterwards.
		ArrowClient.unRegisteListener(CTX, receiver);
		RefreshReceiverUtils.unRegisterRefreshReceiver(CTX, refreshReceiver);
		super.onDestroy();
	}

	@Override
	public void onGroupListUpdateCallBack() {
		getGroupList();
	}

	public int getListId() {
		return listId;
	}

	/**
	 * This has to be set before service binding succeeds, because the first getGroupList reads it
	 * then.
	 */
	public void setListId(int listId) {
		this.listId = listId;
	}
}
