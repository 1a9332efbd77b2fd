/*
 * Shows friend and group notifications in two tabs and reloads the friend-notification list when
 * friend or user-info events arrive. initView builds the top navigation and tab content only on a
 * fresh start, registers a MessageReceiver and binds the IM service. Once the service is bound, it
 * loads the list and marks the friend-notify session read. When a row's agree button is pressed,
 * the request is sent with an HttpListener, which updates the row and the stored notification
 * according to the result code. onDestroy unregisters the receiver and unbinds the service, and
 * onLeftClick marks the current tab's session read before leaving.
 */
package com.ralrebex.im.module.friend.notify;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belritia.arrow.core.ArrowClient;
import com.belritia.arrow.core.ArrowIMFriendListener;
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
import com.belritia.arrow.core.message.notify.friend.AddFriendsRequest;
import com.belritia.arrow.core.message.notify.friend.AddFriendsResponse;
import com.belritia.arrow.core.message.notify.friend.DeleteFriendsRequest;
import com.belritia.arrow.core.message.notify.friend.ResultOfAddFriendsRequest;
import com.belritia.arrow.core.message.notify.friend.ResultOfAddFriendsResponse;
import com.belritia.arrow.core.message.notify.group.ModifyGroupInfoRequest;
import com.belritia.arrow.core.message.user.UserInfoUpdateRequest;
import com.belritia.im.kit.base.ArrowIMActManager;
import com.belritia.im.kit.common.broadcast.RefreshReceiverUtils;
import com.belritia.im.kit.common.interfaces.GroupListTopNavListener;
import com.belritia.im.kit.common.other.SearchIntent;
import com.belritia.im.kit.model.search.SearchBean;
import com.belritia.im.kit.utils.DensityUtils;
import com.belritia.im.kit.utils.ToastUtils;
import com.belritia.im.kit.widget.pulltorefreshswipemenulistView.PullToRefreshSwipeMenuListView;
import com.belritia.im.kit.widget.pulltorefreshswipemenulistView.swipemenulistview.SwipeMenu;
import com.belritia.im.kit.widget.pulltorefreshswipemenulistView.swipemenulistview.SwipeMenuCreator;
import com.belritia.im.kit.widget.pulltorefreshswipemenulistView.swipemenulistview.SwipeMenuItem;
import com.belritia.im.kit.widget.view.AddPopupWindow;
import com.ralrebex.im.base.BaseActivity;
import com.ralrebex.im.base.listener.IRefreshDataListener;
import com.ralrebex.im.module.MainAct;
import com.ralrebex.im.module.friend.choose.ChatChooseContactAct;
import com.ralrebex.im.module.group.list.frag.interfac.FriendMessageFrag;
import com.ralrebex.im.module.group.list.frag.interfac.FriendMessageTopNavFrag;
import com.ralrebex.im.module.group.notify.GroupNotifyListFrag;
import com.ralrebex.im.module.search.SearchFriendGroupAct;
import com.ralrebex.sipua.R;

import java.util.ArrayList;
import java.util.List;

/*
 * 好友邀请列表
 */

public class NotifyMainAct extends BaseActivity implements AdapterView.OnItemClickListener, 
							ArrowIMFriendListener ,ArrowIMInfoListener,
							FriendNotifyListAdapter.IOnFriendNotifyListAgreeListener,IRefreshDataListener,
							PullToRefreshSwipeMenuListView.IXListViewListener,GroupListTopNavListener{

	/**
	 * Holds the FriendNotifyNode rows built by loadNotifyList; its agree callback comes back to
	 * this activity.
	 */
	private FriendNotifyListAdapter  adapter;
	private PullToRefreshSwipeMenuListView pulllistView;
	/**
	 * Registered in initView and unregistered in onDestroy only when it is non-null.
	 */
	private MessageReceiver receiver = null;
	private LinearLayout rightLinear;  
	private TextView noDataText;
	private String noDataTxt = "";
	
	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		noDataTxt = getResources().getString(R.string.no_notification);
		// Tab to open first, read from the intent; it defaults to 0, the friend tab.
		int groupNav = initIntent();
		// After recreation the FragmentManager restores the fragments it already had, so adding
		// them again here would duplicate them.
		if (savedInstanceState == null) {
			FriendMessageTopNavFrag topNavFrag = new FriendMessageTopNavFrag();
			Bundle bundle = new Bundle();
			bundle.putInt("groupNavSelIndex", groupNav);
			topNavFrag.setArguments(bundle);
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			// Nav taps call back into setTabContent.
			topNavFrag.setGroupListTopNavListener(this);
			transaction.add(R.id.rightLinear, topNavFrag);
			transaction.commit();
			
			//设置右侧内容区域
			setTabContent(groupNav);
		}
		
		// init topbar
		topBar.setcancleArrow(true);
		setActionTitle(getResources().getString(R.string.message_notification));

		//初始化Listview
		initListView();
		AppConfig config = ArrowIMEngine.getInstance().getAppConfig();
		// The activity fills several listener slots of the receiver, so friend, info and refresh
		// events all reach the handlers below.
		receiver = new MessageReceiver(config.getAppId(), config.getUserId(), config.getPassword(), this, null,this,
				null,this);
		ArrowClient.registerListener(this, receiver);
		// Loading waits for the bind because the NotifyManager and SessionManager calls can throw
		// ServiceNotBindException.
		ArrowClient.bindService(this, new ProcessListener() {

			@Override
			public void onSuccess() {
				loadNotifyList(true);
				// false marks the friend-notify session read instead of deleting it.
				setNewFriendReadOrDelete(false);
			}

			@Override
			public void onFaild() {

			}
		});
	}

	private void init() {
		rightLinear = (LinearLayout) findViewById(R.id.rightLinear);
	}
	/**
	 * Built lazily in setTabContent: index 0 is the friend message fragment and index 1 is the
	 * group notification fragment.
	 */
	private List<Fragment> fragList;
	/**
	 * -1 means no tab is shown yet, which is why the first call adds a fragment without hiding the
	 * other one.
	 */
	private int tabIndex = -1;
	private int initIntent() {
		return getIntent().getIntExtra("groupNavSelIndex", 0);
	}

	@Override
	public void setTabContent(int index) {
		// Asking for the tab already shown does nothing except store the index again.
		if (this.tabIndex != index) {
			if (fragList == null) {
				fragList = new ArrayList<Fragment>();
				if (fragList.size() == 0) {
					Fragment frag1 = new FriendMessageFrag(CTX);

					Fragment frag2 = new GroupNotifyListFrag();
					fragList.add(frag1);
					fragList.add(frag2);
				}
			}
			((GroupNotifyListFrag)fragList.get(1)).setOnTop(index == 1 ? true : false);

			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			if (!fragList.get(index).isAdded()) {
				if (tabIndex == -1) {
					getSupportFragmentManager().beginTransaction().add(R.id.friend_group_list_content, fragList.get(index)).commit();
				} else {
					// With exactly two tabs, index == 0 ? 1 : 0 picks the other fragment to hide;
					// for example, switching to 1 hides 0 and adds 1 if it was never added.
					transaction.hide(fragList.get(index == 0 ? 1 : 0)).add(R.id.friend_group_list_content, fragList.get(index)).commit();
				}
			} else {
				transaction.hide(fragList.get(index == 0 ? 1 : 0)).show(fragList.get(index)).commit();
			}
		}
		this.tabIndex = index;
	}
	
	/**********************************创建群组，创建讨论组,添加好友，选择联系人进入组聊*****************************************/
	private AddPopupWindow popupwindow;

	/**
	 * Each popup option opens the matching search or create flow. The popup is dismissed after any
	 * click, even on an unknown id.
	 */
	private View.OnClickListener popupClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.layout_add) {// 添加好友
				startActivity(getSearchIntent(SearchBean.SearchType.ADD_FRIEND));
			} else if (id == R.id.add_group) {// 加入群组
				startActivity(getSearchIntent(SearchBean.SearchType.JOIN_GROUP));
			} else if (id == R.id.create_group) {// 创建群组
				startActivity(getSearchIntent(SearchBean.SearchType.CREATE_GROUP));
			} else if (id == R.id.create_discuss) {// 创建讨论组
				startActivity(getSearchIntent(SearchBean.SearchType.CREATE_DISCUSS));
			}
			popupwindow.dismiss();
		}
	};

	/**
	 * Creating a discussion group skips the search screen and opens the contact chooser in create
	 * mode with the bean attached. All other types go through a SearchIntent for
	 * SearchFriendGroupAct.
	 */
	private Intent getSearchIntent(SearchBean.SearchType type) {
		SearchBean bean = new SearchBean(type);
		Intent intent = null;
		if (type == SearchBean.SearchType.CREATE_DISCUSS) {// 创建讨论组时直接进入选择联系人页面
			intent = new Intent(CTX, ChatChooseContactAct.class);
			intent.putExtra("searchBean", bean);
			intent.putExtra("CHOOSE_CONTACT_FOR", "CHOOSE_CONTACT_FOR_CREATE");
			return intent;
		}
		return new SearchIntent(CTX, SearchFriendGroupAct.class, bean).getIntent();
	}

	@Override
	public void onRightClick(View rightIcon) {
		super.onRightClick(rightIcon);
	}

	
	/**********************************创建群组，创建讨论组,添加好友，选择联系人进入组聊*****************************************/
	
	private void initListView(){
		adapter = new FriendNotifyListAdapter(CTX);
		adapter.setFriendNotifyListAgreeListener(this);
		// Builds one red delete item per row, 70 dp wide, with a white 15-size title.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu,int position) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(CTX);
				deleteItem.setBackground(new ColorDrawable(Color.RED));
				deleteItem.setWidth(DensityUtils.dip2px(CTX, 70));
				deleteItem.setTitle(getResources().getString(R.string.delete));
				deleteItem.setTitleSize(15);
				deleteItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(deleteItem);
			}
		};
	}
	
	
	/**
	 * Does something only when the launching intent carries sessionId. It then marks the session
	 * keyed by (0, 0, NOTIFY) as read for the current user.
	 */
	private void updateSessionReaded() {
		Intent intent = getIntent();
		if(intent.hasExtra("sessionId")){
			long sessionId = intent.getLongExtra("sessionId", 0);
			try {
				SessionManager.instance().updateSessionReaded(CTX, getCurrentUserId(),SessionBufManager.getSessionKey(0, 0, MessageFormat.NOTIFY), MessageStatus.READED);
			} catch (ServiceNotBindException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 更新会话为已读
	 */
	private void updateSessionReaded(String sessionKey) {
		// If the service is not bound, the exception is printed and the session stays unread.
		try {
			SessionManager.instance().updateSessionReaded(CTX, getCurrentUserId(), sessionKey, MessageStatus.READED);
		} catch (ServiceNotBindException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Created with the activity, so adapter.updateButtonStatus runs on the thread that built it;
	 * msg.what carries the row position.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			adapter.updateButtonStatus(msg.what);
			return true;
		}
	});
	
	private void updateButton(int what) {
		Message msg = mHandler.obtainMessage();
		msg.what = what;
		mHandler.sendMessage(msg);
	}
	
	/**
	 * Acts only on the first session whose format is NOTIFY_SOME_ONE_ADD_FRIENDS. It either
	 * deletes that session or marks the FRIEND_NOTIFY session key read. A null or empty session
	 * list does nothing.
	 */
	private void setNewFriendReadOrDelete(boolean isDelete) {
		try {
			List<SessionInfo> sessionList = SessionManager.instance().loadSessionList(CTX, getCurrentUserId(), true, false);
			if(sessionList != null && sessionList.size() > 0){
				for(SessionInfo session: sessionList){
					if(session.getMessageFormat() == MessageFormat.NOTIFY_SOME_ONE_ADD_FRIENDS){
						if(isDelete){
							SessionManager.instance().deleteSession(CTX, session.getSessionId());
						}else{
							updateSessionReaded(SessionBufManager.getSessionKey(0, 0, MessageFormat.FRIEND_NOTIFY));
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
	 * 加载通知列表
	 */
	private void loadNotifyList(boolean refresh) {
		// If the service is unbound, this stays null and getFriendNotifyList returns an empty
		// list, so the adapter is cleared.
		List<NotifyInfo> notifyInfos = null;
		try {
			// Only friend-type notifications are loaded; refresh is true just for the first load
			// after binding.
			notifyInfos = NotifyManager.instance().loadNotifyList(CTX, getCurrentUserId(), 
					NotifyInfo.NOTIFY_TYPE_FRIEND, true, refresh);
		} catch (ServiceNotBindException e) {
			e.printStackTrace();
		}
		List<FriendNotifyNode> friendInfos = FriendNotifyNodeProcess.getFriendNotifyList(notifyInfos, CTX);
		adapter.setData(friendInfos);
		// Asks MainAct to run refreshData through IRefreshDataListener so it reflects the reloaded
		// notifications.
		ArrowIMActManager.refreshSpecifiedActOrFrag(MainAct.class, IRefreshDataListener.class, "refreshData");
	}
	/**
	 * item点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		//取到自己的消息
		Intent intent = new Intent(CTX, FriendNotifyDetailAct.class);
		// List positions are one ahead of adapter rows; for example, tapping position 3 opens
		// adapter row 2.
		intent.putExtra("messageId", adapter.getData().get(position - 1).getNotifyId());
		startActivity(intent);
	}

	/**
	 * Each friend request or result event, in either direction, reloads the list from storage.
	 */
	@Override
	public void onResultOfAddFriendsRequest(ResultOfAddFriendsRequest request) {
		loadNotifyList(false);
	}

	@Override
	public void onResultOfAddFriendsResponse(ResultOfAddFriendsResponse response) {
		loadNotifyList(false);
	}

	@Override
	public void onAddFriendsRequest(AddFriendsRequest request) {
		loadNotifyList(false);
	}

	@Override
	public void onAddFriendsResponse(AddFriendsResponse response) {
		loadNotifyList(false);
	}
	
	/**
	 * Sends AGREE for this notification with empty extra text; the holder, node and position
	 * travel in the listener so the reply can update that row.
	 */
	@Override
	public void setFriendNotifyAgreeDisplay(final FriendNotifyListAdapter.FriendNotifyHolder holder,
			final FriendNotifyNode notifyInfo, final int position) {
		HttpListener listener = new HttpListener();
		listener.setHolder(holder);
		listener.setFriendNotifyNode(notifyInfo);
		listener.setPosition(position);
		NotifyManager notifyManager = NotifyManager.instance();
		try {
			notifyManager.processNotify(CTX, String.valueOf(notifyInfo.getNotifyId()),NotifyStatus.AGREE, "", listener);
		} catch (ServiceNotBindException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Carries one row's holder, node and position from the agree request to its HTTP result.
	 */
	private class HttpListener extends ArrowHttpProcessListener<BaseResBean> {
		private FriendNotifyListAdapter.FriendNotifyHolder holder;
		private int position;
		private FriendNotifyNode notifyInfo;
		public void setHolder(FriendNotifyListAdapter.FriendNotifyHolder holder) {
			this.holder = holder;
		}

		public void setPosition(int position) {
			this.position = position;
		}

		public void setFriendNotifyNode(FriendNotifyNode notifyInfo) {
			this.notifyInfo = notifyInfo;
		}

		@Override
		public void onSuccess(BaseResBean result) {
				// Code 0 is success: the button turns gray and disabled, the stored notification
				// is saved as read and AGREE, the node's status is updated, and the friend list
				// and MainAct are refreshed.
				if(result.getCode() == 0) {
					holder.agreeBtn.setText(getResources().getString(
							R.string.notifyButton_Agree));
					holder.agreeBtn.setEnabled(false);
					holder.agreeBtn.postInvalidate();
					holder.agreeBtn.setBackgroundResource(R.drawable.btn_bg_gray_new_friend_notify_shape);
					try {
						NotifyManager.instance().upDateNotify(CTX, String.valueOf(notifyInfo.getNotifyId()), true,NotifyStatus.AGREE);
					} catch (ServiceNotBindException e) {
						e.printStackTrace();
					}
					notifyInfo.setStatus(NotifyStatus.AGREE);
					
					// Posts the row position to mHandler so the adapter updates that row's button
					// state as well.
					updateButton(position);
					ToastUtils.showLong(CTX, R.string.notifyButton_Agree);
					RefreshReceiverUtils.sendFriendListUpdate(CTX);
					ArrowIMActManager.refreshSpecifiedActOrFrag(MainAct.class, IRefreshDataListener.class,
									"refreshData");
				} else if (result.getCode() == 1) {
					try {
						NotifyManager.instance().deleteNotify(CTX, notifyInfo.getNotifyId());
						// Runs only if deleteNotify did not throw, so the list and the store stay
						// in step.
						adapter.getData().remove(position);
						adapter.notifyDataSetChanged();
					} catch (ServiceNotBindException e) {
						e.printStackTrace();
					}
					ToastUtils.showLong(CTX,getResources().getString(R.string.already_friend));
				}else{
					ToastUtils.showLong(CTX,getResources().getString(R.string.operation_failed));
				}
		}

		@Override
		public void onError(Throwable error) {
			// A transport error only shows a toast; the row and the stored notification are
			// unchanged.
			ToastUtils.showLong(CTX,getResources().getString(R.string.operation_failed));
		}

	}
	
	@Override
	public void refreshData() {
		loadNotifyList(false);
	}
	
	@Override
	protected int getContentViewID() {
		return R.layout.friend_main_act;
	}
	
	@Override
	protected void onDestroy() {
		if(receiver != null){
			ArrowClient.unRegisteListener(this, receiver);
		}
		// Pairs with the bindService call in initView.
		ArrowClient.unBindService(CTX);
		super.onDestroy();
	}

	@Override
	public void onDeleteFriendRequest(DeleteFriendsRequest request) {
		
		
	}

	/**
	 * User info changes can alter names or icons shown in rows, so the list is reloaded.
	 */
	@Override
	public void onGetUserInfoResponse(SendGetUserInfoResponse response) {
		loadNotifyList(false);
	}

	@Override
	public void onLoadMore() {
		
	}

	@Override
	public void onUpdateUserInfoRequest(UserInfoUpdateRequest request) {
		loadNotifyList(false);
	}
	
	@Override
	public void onLeftClick(View leftIcon) {
		// Marks the session for the visible tab read before leaving: 1 is group notifications and
		// 0 is friend notifications. -1 marks nothing.
		if(tabIndex == 1){//群组消息
			updateSessionReaded(SessionBufManager.getSessionKey(0, 0, MessageFormat.GROUP_NOTIFY));
		}else if(tabIndex == 0){//朋友消息
			updateSessionReaded(SessionBufManager.getSessionKey(0, 0, MessageFormat.FRIEND_NOTIFY));
		}
		super.onLeftClick(leftIcon);
	}

	@Override
	public void onReceiveGroupInfoRequest(ReceiveGroupInfoRequest request) {
		
	}

	@Override
	public void onReceiveOwnGroupAndFriendIdsRequest(
			ReceiveOwnFriendAndGroupRequest request) {
		
	}

	@Override
	public void onUpdateGroupInfoRequest(ModifyGroupInfoRequest request) {
		
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads from storage with refresh set to false.
		loadNotifyList(false);
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
			}
		}, 500);
	}
}
