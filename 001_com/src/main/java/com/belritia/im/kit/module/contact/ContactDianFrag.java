/*
 * A fragment that shows the current user's friends under three header views, with a letter side
 * bar for jumping and pull-to-refresh. Friends are loaded only after the service bind succeeds, at
 * which point the unread friend-notification count is also reported. getFriendList refills one
 * shared list from UserMemoryManager, hands it to SortList keyed on getInitial, drops entries
 * without a login name, and notifies the adapter. IM callbacks, refresh broadcasts and
 * pull-to-refresh all rerun that load. Clicks go out through ContactFragCallBack and unread counts
 * through ContactUnReadInterfac; the receivers registered in initView are released in onDestroy.
 */
package com.belritia.im.kit.module.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belritia.arrow.core.ArrowClient;
import com.belritia.arrow.core.ArrowIMFriendListener;
import com.belritia.arrow.core.ArrowIMNotifyDbListener;
import com.belritia.arrow.core.MessageReceiver;
import com.belritia.arrow.core.ServiceNotBindException;
import com.belritia.arrow.core.buf.db.MessageManager;
import com.belritia.arrow.core.buf.db.NotifyManager;
import com.belritia.arrow.core.buf.db.UserMemoryManager;
import com.belritia.arrow.core.buf.db.bean.friend.UserDbInfo;
import com.belritia.arrow.core.client.AppConfig;
import com.belritia.arrow.core.client.ArrowIMEngine;
import com.belritia.arrow.core.client.ProcessListener;
import com.belritia.arrow.core.httprequest.ArrowHttpProcessListener;
import com.belritia.arrow.core.httprequest.request.user.DeleteFriendHttpRequest;
import com.belritia.arrow.core.httprequest.result.BaseResBean;
import com.belritia.arrow.core.httprequest.result.ResultOfGetFriends.FriendInfo;
import com.belritia.arrow.core.message.notify.friend.AddFriendsRequest;
import com.belritia.arrow.core.message.notify.friend.AddFriendsResponse;
import com.belritia.arrow.core.message.notify.friend.DeleteFriendsRequest;
import com.belritia.arrow.core.message.notify.friend.ResultOfAddFriendsRequest;
import com.belritia.arrow.core.message.notify.friend.ResultOfAddFriendsResponse;
import com.belritia.arrow.utils.FirstLetterUtil.SortList;
import com.belritia.im.kit.R;
import com.belritia.im.kit.base.ArrowIMBaseFragment;
import com.belritia.im.kit.common.broadcast.RefreshReceiver;
import com.belritia.im.kit.common.broadcast.RefreshReceiverUtils;
import com.belritia.im.kit.common.broadcast.interfac.IFriendListUpdateListener;
import com.belritia.im.kit.common.broadcast.interfac.IModifyFriendMarkNameListener;
import com.belritia.im.kit.common.interfaces.ContactFragCallBack;
import com.belritia.im.kit.common.interfaces.ContactUnReadInterfac;
import com.belritia.im.kit.utils.StringUtils;
import com.belritia.im.kit.utils.ToastUtils;
import com.belritia.im.kit.widget.BageView.BGABadgeImageView;
import com.belritia.im.kit.widget.pulltorefreshswipemenulistView.pulltorefresh.PullToRefreshListView;
import com.belritia.im.kit.widget.pulltorefreshswipemenulistView.pulltorefresh.PullToRefreshListView.IXListViewListener;
import com.belritia.im.kit.widget.sidebar.SideBar;
import com.belritia.im.kit.widget.sidebar.SideBar.OnTouchingLetterChangedListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ContactDianFrag extends ArrowIMBaseFragment implements IXListViewListener, ArrowIMFriendListener, ArrowIMNotifyDbListener, IFriendListUpdateListener,
		IModifyFriendMarkNameListener {

	private PullToRefreshListView conactListView;
	private SideBar sideBar;
	private TextView dialogTxt;
	/**
	 * initAdapterData replaces this instance, and the adapter holds the replacement. getFriendList
	 * clears and refills that same object in place, which is why the adapter sees the changes.
	 */
	private List<FriendInfo> list = new ArrayList<FriendInfo>();

	private ContactAdapter adapter;
	private MessageReceiver receiver;

	// 头部布局
	private LinearLayout searchHeadView;
	private LinearLayout friendGroupHeadView;
	private LinearLayout contactNoFriendLayout;
	private View groupHeadView;
	private LinearLayout searchLinear;
	private LinearLayout contactNoLinear;
	private LinearLayout myGroupLinear;
	private LinearLayout departmentLinear;
	private LinearLayout validationFriendILinear;
	private BGABadgeImageView validationFriendImage;
	private BGABadgeImageView groupNotifyImage;
	private BGABadgeImageView departmentNotifyImage;
	private TextView groupTxt;

	// 广播
	private RefreshReceiver refreshReceiver;

	@Override
	protected Context initContext() {
		return getActivity();
	}

	@Override
	protected int getContentViewID() {
		return R.layout.contact_frag;
	}

	@Override
	protected void initView(View view) {
		// initHeadView must run before getFriendList can be called, because getFriendList uses
		// contactNoLinear. initAdapterData must also run first, because getFriendList uses the
		// adapter.
		init(view);
		initHeadView();
		initListView();
		initAdapterData();
		// The friend list and badge are loaded only once the bind succeeds; a failed bind leaves
		// the list empty.
		ArrowClient.bindService(CTX, new ProcessListener() {

			@Override
			public void onSuccess() {
				showFriendNotifyPoint();
				getFriendList();
			}

			@Override
			public void onFaild() {

			}
		});

		sideBar.setTextView(dialogTxt);
		sideBar.setOnTouchingLetterChangedListener(new OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// The touched letter is passed as its character code; -1 means no friend starts
				// with that letter, so the selection stays put.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					conactListView.setSelection(position);
				}
			}
		});
		initIMReceiver();
		registerRefreshReceiver();
	}

	private void init(View view) {
		conactListView = (PullToRefreshListView) view.findViewById(R.id.conactListView);
		sideBar = (SideBar) view.findViewById(R.id.sidebar);
		dialogTxt = (TextView) view.findViewById(R.id.dialogTxt);
	}

	/**
	 * 注册IM相关监听器
	 */
	private void initIMReceiver() {
		// The null guard stops repeated initView calls from registering a second receiver.
		// onDestroy resets the field to null so a later initView registers again.
		if (receiver == null) {

			AppConfig appConfig = ArrowIMEngine.getInstance().getAppConfig();
			// The fragment itself is passed in two listener positions; the remaining listener
			// positions are null.
			receiver = new MessageReceiver(appConfig.getAppId(), appConfig.getUserId(), appConfig.getPassword(), null, null, this, null, null, null, this);
			ArrowClient.registerListener(CTX, receiver);
		}
	}

	/**
	 * 注册广播接收器
	 */
	private void registerRefreshReceiver() {
		// Same once-only guard as initIMReceiver; one receiver instance is registered for both the
		// friend-list and remark-name broadcasts.
		if (refreshReceiver == null) {
			refreshReceiver = new RefreshReceiver(this);
			RefreshReceiverUtils.registerFriendListReceiver(CTX, refreshReceiver);
			RefreshReceiverUtils.registerModifyMarkNameReceiver(CTX, refreshReceiver);
		}
	}

	/**
	 * 获取联系人列表
	 */
	private void getFriendList() {
		// 获取好友列表
		try {
			// Clearing first keeps repeated reloads from stacking duplicate rows.
			list.clear();
			List<UserDbInfo> loadFriendList = UserMemoryManager.instance().loadFriendList(CTX, getCurrentUserId());
			// Having friends hides the empty-state header.
			if (loadFriendList != null && loadFriendList.size() > 0) {
				contactNoLinear.setVisibility(View.GONE);
				for (UserDbInfo userDbInfo : loadFriendList) {
					FriendInfo friendInfo = new FriendInfo();
					friendInfo.setUserId(userDbInfo.getUserId());
					friendInfo.setRemarkName(userDbInfo.getRemarkName());
					friendInfo.setUserIcon(userDbInfo.getUserIcon());
					friendInfo.setInitial(userDbInfo.getInitial());
					friendInfo.setUserName(userDbInfo.getUserName());
					friendInfo.setUserLoginName(userDbInfo.getUserLoginName());
					list.add(friendInfo);
				}

				// SortList reorders the list through the getInitial getter, which the adapter's
				// one-header-per-letter logic depends on.
				if (list.size() > 0) {
					SortList<FriendInfo> sortList = new SortList<FriendInfo>();
					sortList.Sort(list, "getInitial", "no");
				}

			} else if (loadFriendList == null || loadFriendList.size() == 0) {
				// With no friends, the empty-state header is shown and the adapter is told the
				// list is now empty.
				contactNoLinear.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
				return;
			}

			// Filtering happens through the iterator so entries can be removed while walking. For
			// example, three loaded friends, one with an empty login name, end up as two rows.
			Iterator<FriendInfo> iterator = list.iterator();
			while (iterator.hasNext()) {
				if (StringUtils.isEmpty(iterator.next().getUserLoginName())) {
					iterator.remove();
				}
			}
			adapter.notifyDataSetChanged();

		} catch (ServiceNotBindException e) {
			e.printStackTrace();
			conactListView.stopRefresh();
		}
	}

	/**
	 * 删除好友
	 * 
	 * @param friendId
	 *            要删除的好友id
	 */
	private void deleteFriend(final int friendId) {

		// Sends a delete request for a single friend id, wrapped in a one-element list.
		DeleteFriendHttpRequest request = new DeleteFriendHttpRequest(CTX);
		request.setCurrentUserId(getCurrentUserId());
		final List<Integer> ids = new ArrayList<Integer>();
		ids.add(friendId);

		ArrowClient.FriendOperator.delFriend(CTX, request, ids, new ArrowHttpProcessListener<BaseResBean>() {

			@Override
			public void onSuccess(BaseResBean resData) {
				// Only code 0 counts as success; any other code does nothing.
				if (resData.getCode() == 0) {
					MessageManager m = MessageManager.instance();
					// The local chat history is removed for each deleted id, and a failure on one
					// id does not stop the others.
					for (int id : ids) {
						try {
							m.deleteAllChat(CTX, getCurrentUserId(), id, true);
						} catch (ServiceNotBindException e) {
							e.printStackTrace();
						}
					}
					Intent intent = new Intent();
					intent.setAction("refresh_contact_list");
					// Only receivers holding this permission get the refresh_contact_list
					// broadcast.
					getActivity().sendBroadcast(intent, "com.belritia.permission.Custom");
				}
			}

			@Override
			public void onError(Throwable e) {
				// Network or request failures only show a short toast; local data is left
				// unchanged.
				ToastUtils.showShort(CTX, "失败");
			}
		});
	}

	private void initAdapterData() {
		list = new ArrayList<FriendInfo>();
		// The adapter is given the new list, making it the single instance getFriendList mutates.
		adapter = new ContactAdapter(CTX, list);
		conactListView.setAdapter(adapter);
		conactListView.setOnItemClickListener(itemListener);
	}

	private void showFriendNotifyPoint() {
		// Defaults to 0, so the callback still receives a count when the service is not bound.
		long unReadFriendNotifyCount = 0;
		try {
			unReadFriendNotifyCount = NotifyManager.instance().getUnReadFriendNotifyCount(CTX, getCurrentUserId());
		} catch (ServiceNotBindException e) {
			e.printStackTrace();
		}
		if (contactUnReadInterfac != null) {
			contactUnReadInterfac.callContactUnRead(unReadFriendNotifyCount);
		}
	}

	private void initHeadView() {
		// Because a non-null root is passed, inflate attaches the layout to that new LinearLayout
		// and returns it. Each header field is therefore a wrapper around the inflated layout.
		searchHeadView = (LinearLayout) LayoutInflater.from(CTX).inflate(R.layout.search_headview, new LinearLayout(CTX));
		friendGroupHeadView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.contact_head_view_layout, new LinearLayout(CTX));
		contactNoFriendLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.contact_no_friend_layout, new LinearLayout(CTX));

		groupHeadView = LayoutInflater.from(CTX).inflate(R.layout.group_dian_head_view, new LinearLayout(CTX));

		groupTxt = ((TextView) groupHeadView.findViewById(R.id.groupTxt));

		searchLinear = (LinearLayout) searchHeadView.findViewById(R.id.search_Linear);
		contactNoLinear = (LinearLayout) contactNoFriendLayout.findViewById(R.id.contactNoLinear);

		myGroupLinear = (LinearLayout) friendGroupHeadView.findViewById(R.id.myGroupLinear);
		departmentLinear = (LinearLayout) friendGroupHeadView.findViewById(R.id.departmentLinear);
		validationFriendILinear = (LinearLayout) friendGroupHeadView.findViewById(R.id.validationFriendILinear);

		validationFriendImage = (BGABadgeImageView) friendGroupHeadView.findViewById(R.id.validationFriendImage);
		groupNotifyImage = (BGABadgeImageView) friendGroupHeadView.findViewById(R.id.groupNotifyImage);
		departmentNotifyImage = (BGABadgeImageView) friendGroupHeadView.findViewById(R.id.departmentNotifyImage);

		// All header clicks share one listener, which tells them apart by view id.
		searchLinear.setOnClickListener(listener);
		myGroupLinear.setOnClickListener(listener);
		departmentLinear.setOnClickListener(listener);
		validationFriendILinear.setOnClickListener(listener);
		groupTxt.setOnClickListener(listener);

	}

	private void initListView() {
		// These three headers sit ahead of the adapter's rows in the list positions.
		conactListView.addHeaderView(searchHeadView);
		conactListView.addHeaderView(groupHeadView);
		conactListView.addHeaderView(contactNoFriendLayout);
		conactListView.setPullRefreshEnable(true);
		conactListView.setPullLoadEnable(true);
		conactListView.setXListViewListener(this);
		conactListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

	private OnItemClickListener itemListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The list's header and footer rows report id -1, so clicks on them are ignored.
			if (id <= -1) {
				return;
			}
			// Subtracts the rows ahead of the adapter's first item. Three of them are the headers
			// added in initListView, so adding or removing a header changes this offset.
			FriendInfo friendInfo = list.get(position - 4);
			// 将点击的这一项传回去
			if (contactFragCallBack != null) {
				contactFragCallBack.contactFragItemClickCallBack(friendInfo);
			}

		}
	};

	private OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (contactFragCallBack != null) {
				// The clicked view's id is passed unchanged, so the callback decides what search,
				// group, department or validation clicks do.
				contactFragCallBack.contactFragClickCallBack(id);
			}
		}
	};

	@Override
	public void onRefresh() {
		// Reloads synchronously, marks the refresh as successful, then hides the indicator 500 ms
		// later on this thread's looper.
		getFriendList();
		conactListView.setSuccess();
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				conactListView.stopRefresh();
			}
		}, 500);
	}

	@Override
	public void onLoadMore() {
		// Nothing is paged; the load-more indicator is closed immediately.
		conactListView.stopLoadMore();
	}

	@Override
	public void onFriendNotifyUpdateCallBack() {
		// Notification changes only refresh the unread badge count, not the friend list.
		showFriendNotifyPoint();
	}

	@Override
	public void onNotifyDeleteCallBack() {
		showFriendNotifyPoint();
	}

	@Override
	public void onResultOfAddFriendsRequest(ResultOfAddFriendsRequest msg) {
		// Add-friend results reload the whole list from the local store.
		getFriendList();

	}

	@Override
	public void onResultOfAddFriendsResponse(ResultOfAddFriendsResponse msg) {
		getFriendList();
	}

	@Override
	public void onDeleteFriendRequest(DeleteFriendsRequest msg) {
		// A delete request from the server also reloads the list.
		getFriendList();
	}

	@Override
	public void onNotifyUpdateCallBack() {

	}

	private ContactFragCallBack contactFragCallBack;

	public void setContactFragCallBack(ContactFragCallBack contactFragCallBack) {
		// The callback may stay null; each click path checks it before use.
		this.contactFragCallBack = contactFragCallBack;
	}

	private ContactUnReadInterfac contactUnReadInterfac;

	public ContactUnReadInterfac getContactUnReadInterfac() {
		return contactUnReadInterfac;
	}

	public void setContactUnReadInterfac(ContactUnReadInterfac contactUnReadInterfac) {
		// Receives the unread friend-notification count from showFriendNotifyPoint; it is skipped
		// while null.
		this.contactUnReadInterfac = contactUnReadInterfac;
	}

	@Override
	protected boolean isInvalidateView() {
		return true;
	}

	@Override
	public void onAddFriendsRequest(AddFriendsRequest request) {
	}

	@Override
	public void onAddFriendsResponse(AddFriendsResponse msg) {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			// Both registrations are released, and each field is reset to null so the guards in
			// initIMReceiver and registerRefreshReceiver allow registering again.
			ArrowClient.unRegisteListener(CTX, receiver);
			receiver = null;
		}
		if (refreshReceiver != null) {
			RefreshReceiverUtils.unRegisterRefreshReceiver(CTX, refreshReceiver);
			refreshReceiver = null;
		}

	}

	// ******************************广播事件*********************************

	@Override
	public void onFriendListUpdateCallBack() {
		// The friend-list update broadcast triggers a full reload.
		getFriendList();
	}

	@Override
	public void onFriendRemarkUpdateCallBack() {
		// A remark change alters displayed names, so the list is rebuilt.
		getFriendList();
	}

	@Override
	public void onFriendMarkNameCallback() {
		// A remark-name change broadcast also triggers a full reload.
		getFriendList();
	}

	@Override
	public void onGroupNotifyUpdateCallBack() {

	}

}
