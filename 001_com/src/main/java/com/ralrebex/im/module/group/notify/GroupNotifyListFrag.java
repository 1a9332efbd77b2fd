/*
 * Shows the current user's group notifications, read from NotifyManager, in a swipe-menu list. A
 * notification can be deleted by swiping, opened in a detail screen by tapping, or agreed to
 * through an HTTP request. initView wires up the views and both receivers, then binds the IM
 * service and loads the list from its success callback. Incoming IM events, group-list broadcasts
 * and refreshData all funnel into loadNotifyList, which replaces the shared list field and the
 * adapter's data. Receivers registered in initView are removed in onDestroyView and onDestroy.
 */
package com.ralrebex.im.module.group.notify;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;

import com.belritia.arrow.core.ArrowClient;
import com.belritia.arrow.core.ArrowIMGroupListener;
import com.belritia.arrow.core.ArrowIMInfoListener;
import com.belritia.arrow.core.MessageReceiver;
import com.belritia.arrow.core.ServiceNotBindException;
import com.belritia.arrow.core.buf.SessionBufManager;
import com.belritia.arrow.core.buf.db.NotifyManager;
import com.belritia.arrow.core.buf.db.SessionManager;
import com.belritia.arrow.core.buf.db.bean.MessageStatus;
import com.belritia.arrow.core.buf.db.bean.NotifyInfo;
import com.belritia.arrow.core.buf.db.bean.NotifyStatus;
import com.belritia.arrow.core.buf.db.bean.SessionInfo;
import com.belritia.arrow.core.client.AppConfig;
import com.belritia.arrow.core.client.ArrowIMEngine;
import com.belritia.arrow.core.client.ProcessListener;
import com.belritia.arrow.core.httprequest.ArrowHttpProcessListener;
import com.belritia.arrow.core.httprequest.result.BaseResBean;
import com.belritia.arrow.core.message.MessageFormat;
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
import com.belritia.im.kit.common.broadcast.RefreshReceiver;
import com.belritia.im.kit.common.broadcast.RefreshReceiverUtils;
import com.belritia.im.kit.common.broadcast.interfac.IGroupListUpdateListener;
import com.belritia.im.kit.common.dialog.ArrowIMCommonDialog;
import com.belritia.im.kit.utils.DensityUtils;
import com.belritia.im.kit.utils.LogUtils;
import com.belritia.im.kit.utils.ToastUtils;
import com.belritia.im.kit.widget.pulltorefreshswipemenulistView.PullToRefreshSwipeMenuListView;
import com.belritia.im.kit.widget.pulltorefreshswipemenulistView.swipemenulistview.SwipeMenu;
import com.belritia.im.kit.widget.pulltorefreshswipemenulistView.swipemenulistview.SwipeMenuCreator;
import com.belritia.im.kit.widget.pulltorefreshswipemenulistView.swipemenulistview.SwipeMenuItem;
import com.belritia.im.kit.widget.view.CommonInfoNoDataView;
import com.ralrebex.im.base.BaseFragment;
import com.ralrebex.im.base.listener.IRefreshDataListener;
import com.ralrebex.sipua.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * Title: 群消息的通知列表
 * </p>
 */
public class GroupNotifyListFrag extends BaseFragment implements
		AdapterView.OnItemClickListener, ArrowIMGroupListener, ArrowIMInfoListener,
		GroupNotifyListAdapter.IOnGroupNotifyListAgreeListener ,IGroupListUpdateListener,IRefreshDataListener{

	/**
	 * Backs the list view; loadNotifyList hands it each freshly built node list.
	 */
	private GroupNotifyListAdapter adapater;
	/**
	 * Holds the most recently loaded nodes; the dialog's delete handler indexes into it by the
	 * dialog's stored position.
	 */
	private List<GroupNotifyNode> list = new ArrayList<GroupNotifyNode>();
	
	private PullToRefreshSwipeMenuListView xlv;

	private CommonInfoNoDataView notifyNoLinear;

	private RefreshReceiver refreshReceiver;
	
	/**
	 * init must run before initListView, because init assigns xlv and initListView dereferences
	 * it.
	 */
	@Override
	protected void initView(View view) {
		init();
		
		// The dialog is built only once, so later calls to initView keep the existing instance and
		// its listener.
		if(dialog == null){
			dialog = new ArrowIMCommonDialog(CTX, R.style.dialog, dialogOnClickListener, true);
			dialog.setTitleTxt(getResources().getString(R.string.Remind_title));
			dialog.setSingleTxt(getResources().getString(R.string.delete));
			dialog.setSingleTxtColor(Color.BLACK);
		}
		
		refreshReceiver = new RefreshReceiver(GroupNotifyListFrag.this);
		RefreshReceiverUtils.registerGroupListUpdateReceiver(CTX, refreshReceiver);
		
		initListView();

		initBroadCast();
		
		// The list is first loaded only after the service binds, because NotifyManager calls throw
		// ServiceNotBindException while it is unbound.
		ArrowClient.bindService(CTX, new ProcessListener() {
			
			@Override
			public void onSuccess() {
				loadNotifyList(true);
			}
			
			@Override
			public void onFaild() {
				
			}
		});
		
		RefreshReceiverUtils.sendRefreshRedPoint(CTX);
        
	}
	
	/**
	 * Pull-to-load is enabled and pull-to-refresh is disabled; reloads come from IM callbacks and
	 * broadcasts instead.
	 */
	private void initListView() {
        adapater = new GroupNotifyListAdapter(CTX);
		adapater.setOnGroupNotifyListAgreeListener(this);
		xlv.setPullLoadEnable(true);
		xlv.setPullRefreshEnable(false);
		xlv.setAdapter(adapater);
		
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu,int index) {
				// create "delete" item
				SwipeMenuItem openItem = new SwipeMenuItem(
						CTX);
				// set item background
				openItem.setBackground(new ColorDrawable(Color.RED));
				// set item width
				openItem.setWidth(DensityUtils.dip2px(getActivity().getApplicationContext(), 70));
				// set item title
				openItem.setTitle(getResources().getString(R.string.delete));
				// set item title fontsize
				openItem.setTitleSize(15);
				// set item title font color
				openItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(openItem);

			}
		};
		xlv.setMenuCreator(creator);
		// listener item click event
		PullToRefreshSwipeMenuListView.OnMenuItemClickListener onMenuItemClickListener = new PullToRefreshSwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// Index 0 is the only menu item, the red delete button that the creator adds for
				// every row.
				if (index == 0) {
					
					List<?> data = adapater.getData();
					try {
						
						// The node is removed from the adapter data only if the database reports
						// at least one deleted row. The list is then reloaded without cache, and
						// the matching invite session is removed as well.
						int delete = NotifyManager.instance().deleteNotify(CTX, ((GroupNotifyNode) data.get(position)).getNotifyId());
						if(delete > 0){
							data.remove(position);
							loadNotifyList(false);
							setNewGroupReadOrDelete(true);
						}
						
					} catch (ServiceNotBindException e) {
						e.printStackTrace();
					}
				}
			}
		};
		
		xlv.setOnMenuItemClickListener(onMenuItemClickListener);
	
	}


	/**
	 * Scans the user's sessions and acts only on the first one whose format is
	 * NOTIFY_MANAGER_INVITE_JOIN_GROUP; the break stops the loop after that match. With isDelete
	 * true, that session is deleted. Otherwise, the group-notify session is marked read, looked up
	 * by its own key rather than by the matched session's id.
	 */
	private void setNewGroupReadOrDelete(boolean isDelete) {
		List<SessionInfo> sessionList = null;
		try {
			sessionList = SessionManager.instance().loadSessionList(CTX, getCurrentUserId(), true, false);
			if(sessionList != null && sessionList.size() > 0){
				for(SessionInfo session : sessionList){
					if(session.getMessageFormat() == MessageFormat.NOTIFY_MANAGER_INVITE_JOIN_GROUP){
						if(isDelete){
							SessionManager.instance().deleteSession(CTX, session.getSessionId());
						}else{
							SessionManager.instance().updateSessionReaded(CTX, getCurrentUserId(),
									SessionBufManager.getSessionKey(0, 0, MessageFormat.GROUP_NOTIFY), MessageStatus.READED);
						}
						break;
					}
				}
			}
		} catch (ServiceNotBindException e) {
			e.printStackTrace();
		}
	}

	/**
	 * getView must already be non-null, so this runs only after the fragment's view exists. It
	 * also marks the group-notify session read as soon as the screen opens.
	 */
	private void init() {
		View viewContent = getView();
		// The no-data view is created here but attached only as a list header, and only when
		// processHeadView sees an empty list.
		notifyNoLinear = new CommonInfoNoDataView(CTX, R.string.group_notify_word, R.drawable.beingchat_gray);
		xlv = (PullToRefreshSwipeMenuListView) viewContent.findViewById(R.id.xlv);
		updateNotifyDataToRead();
	}

	/**
	 * The receiver is created and registered only once. This fragment is passed in two of its
	 * listener slots so that it gets group and info events. onDestroy unregisters it.
	 */
	private void initBroadCast() {
        if (receiver == null) {
        	AppConfig config = ArrowIMEngine.getInstance().getAppConfig();
        	
        	receiver = new MessageReceiver(config.getAppId(), config.getUserId(), config.getPassword(), null, GroupNotifyListFrag.this, null, null, GroupNotifyListFrag.this);
            ArrowClient.registerListener(getActivity(), receiver);
        }
    }

	/**
	 * 加载通知消息列表
	 */
	private void loadNotifyList(boolean useCache) {
        // isOnTop is set from outside through setOnTop. When it is true, every reload also clears
        // the unread state of the group-notify session.
        if(isOnTop){
            updateNotifyDataToRead();
        }
        
        NotifyManager notifyManager = NotifyManager.instance();
		List<NotifyInfo> notifyList = null;
		try {
			// useCache is true for the first load and for group-list broadcasts. IM event
			// callbacks pass false to force a fresh read.
			notifyList = notifyManager.loadNotifyList(CTX, getCurrentUserId(), NotifyInfo.NOTIFY_TYPE_GROUP, true, useCache);
		} catch (ServiceNotBindException e) {
			e.printStackTrace();
		}
		// If the service was unbound, notifyList is still null here and is passed on to the
		// converter unchanged.
		list = GroupNotifyInfoCover.getGroupNotify(notifyList, getContext());

		adapater.setData(list);
		processHeadView(list);

	}

    /**
     * The session key is built from two zero ids plus the GROUP_NOTIFY format, which gives the
     * single session that stands for all group notifications.
     */
    private void updateNotifyDataToRead() {
        try {
            SessionManager.instance().updateSessionReaded(CTX, getCurrentUserId(), SessionBufManager.getSessionKey(0, 0, MessageFormat.GROUP_NOTIFY), MessageStatus.READED);
        } catch (ServiceNotBindException e) {
            e.printStackTrace();
        }
    }

    /**
     * The contains checks keep the no-data header from being added twice or removed when it is
     * absent, since this runs on every reload.
     */
    private void processHeadView(List<GroupNotifyNode> list) {
		if (list.size() == 0) {
			notifyNoLinear.setVisibility(View.VISIBLE);
			if (!xlv.getHeadviews().contains(notifyNoLinear)) {
				xlv.addHeaderView(notifyNoLinear);
			}
		} else {
			// The item click listener is attached only once the list is non-empty and is never
			// removed afterwards.
			xlv.setOnItemClickListener(this);
			notifyNoLinear.setVisibility(View.GONE);
			if (xlv.getHeadviews().contains(notifyNoLinear)) {
				xlv.removeHeaderView(notifyNoLinear);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Intent intent = new Intent(CTX, GroupNotifyDetailAct.class);
		List<?> data = adapater.getData();
		// The clicked position is reduced by one before indexing the adapter data, which accounts
		// for one row placed ahead of the data rows in the list view.
		GroupNotifyNode info = (GroupNotifyNode) data.get(position-1);		
		intent.putExtra("messageId", info.getNotifyId());
		startActivity(intent);
	}



	@Override
	protected int getContentViewID() {
		return R.layout.group_list_group_notify_frag;
	}



	@Override
	protected Context initContext() {
		return this.getActivity();
	}


	/**
	 * Receives the agree request's result for a single row. setHolder must be called before the
	 * request is sent, because onSuccess uses both holder and info.
	 */
	private class HttpListener extends ArrowHttpProcessListener<BaseResBean> {
		private GroupNotifyListAdapter.GroupNotifyHolder holder;
		private GroupNotifyNode info;
		public void setHolder(GroupNotifyListAdapter.GroupNotifyHolder holder, GroupNotifyNode info) {
			this.holder = holder;
			this.info = info;
		}
		
		/**
		 * A failed request only dismisses the progress dialog and shows a toast; the button and
		 * the stored status stay unchanged.
		 */
		@Override
		public void onError(Throwable e) {
			dismissProgressDialog();
			ToastUtils.showLong(CTX, getResources().getString(R.string.operation_failed)+ "!");
		}

		@Override
		public void onSuccess(BaseResBean result) {
			dismissProgressDialog();
			// A non-zero code counts as a failure even though the HTTP call itself succeeded; the
			// server message is only logged.
			if (result.getCode() != 0) {
				ToastUtils.showLong(CTX, getResources().getString(R.string.operation_failed)+ "!");
				LogUtils.e("demo", "error " + result.getErrMsg());
				return;
			}
			
			/* 成功后：
			 * 1. 显示同意
			 * 2. 同意按钮的背景颜色变灰
			 * 3. 按钮不可用
			 * */
			if(holder.agreeBtn != null){
				holder.agreeBtn.setText(getResources().getString(R.string.notifyButton_Agree));
				holder.agreeBtn.setEnabled(false);						
				holder.agreeBtn.setBackgroundResource(R.drawable.btn_bg_gray_new_friend_notify_shape);
				holder.agreeBtn.postInvalidate();
			}
			
			try {
				// Persisting AGREE locally keeps the row marked as agreed the next time the list
				// is rebuilt from the database.
				NotifyManager.instance().upDateNotify(CTX, info.getNotifyId(), true, NotifyStatus.AGREE);
			} catch (ServiceNotBindException e) {
				e.printStackTrace();
			}
			// Broadcasts the group-list update, which also comes back to this fragment through
			// onGroupListUpdateCallBack, and refreshes the red dot.
			RefreshReceiverUtils.sendGroupListUpdate(CTX);
			RefreshReceiverUtils.sendRefreshRedPoint(CTX);
			
			ToastUtils.showLong(CTX, getResources().getString(R.string.operation_success)+ "!");	
		}
		
	}


	/**
	 * Each group or user event below reloads the list without cache, so new or changed
	 * notifications appear right away.
	 */
	@Override
	public void onAddGroupMembersRequest(AddGroupMemberRequest request) {
		loadNotifyList(false);
	}
	@Override
	public void onReceiveOwnGroupAndFriendIdsRequest(
			ReceiveOwnFriendAndGroupRequest request) {
	
	}
	@Override
	public void onAllowOrDisallowInvitedToGroupRequest(
			AllowOrDisallowInvitedToGroupRequest2 request) {
		loadNotifyList(false);
	
	}
	@Override
	public void onAllowOrDisallowInvitedToGroupResponse(
			AllowOrDisallowInvitedToGroupResponse2 response) {
		loadNotifyList(false);
	
	}
	@Override
	public void onAllowOrDisallowUserAddedToGroupRequest(
			AllowOrDisallowUserAddedToGroupRequest request) {
		loadNotifyList(false);
	
	}
	@Override
	public void onAllowOrDisallowUserAddedToGroupResponse(
			AllowOrDisallowUserAddedToGroupResponse response) {
		loadNotifyList(false);
	
	}
	@Override
	public void onDeleteGroupMemberRequest(DeleteGroupMemberRequest request) {
		loadNotifyList(false);
	
	}
	@Override
	public void onDeleteGroupRequest(DeleteGroupRequest request) {
		loadNotifyList(false);
	
	}

	/**
	 * Adapter callback for the agree button; the type argument is ignored and every agree goes
	 * through the same request.
	 */
	@Override
	public void setGroupNotifyAgreeDisplay(
			GroupNotifyListAdapter.GroupNotifyHolder agreeBtn, GroupNotifyNode entity,
			int type) {
		setGroupNotifyAdapterAgreeBtnDisplay(agreeBtn, entity);
	
	}
	@Override
	public void onGetGroupInfoResponse(SendGetGroupInfoResponse response) {
	
	}
	@Override
	public void onGroupCreaterUpdateRequest(
			SendGroupCreaterUpdateRequest request) {
	
	}
	
	private MessageReceiver receiver = null;
	private ArrowIMCommonDialog dialog;

	/**
	 * Defaults to false, so until setOnTop(true) is called, reloads do not mark the session read.
	 */
	private boolean isOnTop;

	public void setOnTop(boolean isOnTop) {
		this.isOnTop = isOnTop;
	}
	
	
	/**
	 * A null holder or node returns before the progress dialog is shown, so no dialog is left
	 * open.
	 */
	private void setGroupNotifyAdapterAgreeBtnDisplay(GroupNotifyListAdapter.GroupNotifyHolder holder, GroupNotifyNode info) {
		if (holder == null || info == null) {
			return;
		}
		
		// The dialog is dismissed when the HTTP callback arrives.
		showProgressDialog();
		HttpListener httpListener = new HttpListener();
		httpListener.setHolder(holder, info);
		try {
			// On success or error, HttpListener dismisses the progress dialog.
			NotifyManager.instance().processNotify(CTX, info.getNotifyId(), NotifyStatus.AGREE, "", httpListener);
		} catch (ServiceNotBindException e) {
			e.printStackTrace();
			// When the service is unbound, no callback will arrive, so the dialog is dismissed
			// here instead.
			dismissProgressDialog();
		}
	}
	@Override
	public void onGetUserInfoResponse(SendGetUserInfoResponse response) {
		loadNotifyList(false);
	}
	@Override
	public void onReceiveGroupInfoRequest(ReceiveGroupInfoRequest request) {
		loadNotifyList(false);
	}
	@Override
	public void onUpdateUserInfoRequest(UserInfoUpdateRequest request) {
		loadNotifyList(false);
	}
	@Override
	public void onUpdateGroupInfoRequest(ModifyGroupInfoRequest request) {
		loadNotifyList(false);
	}
	/**
	 * Comes from the broadcast receiver registered in initView; it reloads with the cache allowed.
	 */
	@Override
	public void onGroupListUpdateCallBack() {
		loadNotifyList(true);
	}
	@Override
	public void refreshData() {
		loadNotifyList(false);
	}

	/**
	 * Unregisters the refresh receiver while the view that registered it is torn down, so
	 * broadcasts no longer reach a destroyed view.
	 */
	@Override
	public void onDestroyView() {
		RefreshReceiverUtils.unRegisterRefreshReceiver(CTX, refreshReceiver);
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// The receiver can still be null if initView never ran, which is why it is checked before
		// unregistering.
		if (receiver != null) {
			ArrowClient.unRegisteListener(CTX, receiver);
		}
		super.onDestroy();
	}

	@Override
	protected boolean isInvalidateView() {
		return true;
	}
	private View.OnClickListener dialogOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			int id = view.getId();
			
			if(id == R.id.singleTxt){
				dialog.dismiss();
				// The row to delete is read from the dialog's stored position and resolved against
				// the list field, not the adapter's data.
				int position = dialog.getPosition();
				try {
					
					int delete = NotifyManager.instance().deleteNotify(CTX, list.get(position).getNotifyId());
					// As with swiping, the in-memory node is removed and the list reloaded only
					// when the database deletion affected a row.
					if(delete > 0){
						list.remove(position);
						loadNotifyList(false);
					}
					
				} catch (ServiceNotBindException e) {
					e.printStackTrace();
				}
				
			}
		}
	};
}
