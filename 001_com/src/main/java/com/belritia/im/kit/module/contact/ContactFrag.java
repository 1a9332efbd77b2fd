/*
 * Shows the signed-in user's friends as a list sorted by initial, with a search row, a row of
 * group, department and validation links, and a no-friends placeholder as list headers. The first
 * load runs only after ArrowClient.bindService succeeds. After that, the list is reloaded by
 * pull-to-refresh, by IM friend events, and by refresh broadcasts. Each load copies the server
 * result into the list the adapter was built with, sorts it, drops entries with empty login names,
 * then notifies the adapter. Receivers registered in initView are released in onDestroy. Clicks
 * and unread counts go out through the two callback interfaces the host sets.
 */
package com.belritia.im.kit.module.contact;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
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
import com.belritia.arrow.core.httprequest.request.user.GetFriendListRequest;
import com.belritia.arrow.core.httprequest.result.BaseResBean;
import com.belritia.arrow.core.httprequest.result.ResultOfGetFriends;
import com.belritia.arrow.core.message.notify.friend.AddFriendsRequest;
import com.belritia.arrow.core.message.notify.friend.AddFriendsResponse;
import com.belritia.arrow.core.message.notify.friend.DeleteFriendsRequest;
import com.belritia.arrow.core.message.notify.friend.ResultOfAddFriendsRequest;
import com.belritia.arrow.core.message.notify.friend.ResultOfAddFriendsResponse;
import com.belritia.arrow.utils.FirstLetterUtil;
import com.belritia.im.kit.R;
import com.belritia.im.kit.base.ArrowIMBaseFragment;
import com.belritia.im.kit.common.broadcast.RefreshReceiver;
import com.belritia.im.kit.common.broadcast.RefreshReceiverUtils;
import com.belritia.im.kit.common.broadcast.interfac.IFriendListUpdateListener;
import com.belritia.im.kit.common.broadcast.interfac.IModifyFriendMarkNameListener;
import com.belritia.im.kit.common.interfaces.ContactFragCallBack;
import com.belritia.im.kit.common.interfaces.ContactUnReadInterfac;
import com.belritia.im.kit.utils.StringUtils;
import com.belritia.im.kit.widget.BageView.BGABadgeImageView;
import com.belritia.im.kit.widget.pulltorefreshswipemenulistView.pulltorefresh.PullToRefreshListView;
import com.belritia.im.kit.widget.sidebar.SideBar;
import com.belritia.im.kit.widget.view.CommonInfoNoDataView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Registered as its own listener for pull-to-refresh, IM friend events, notification-store events
 * and refresh broadcasts, so every callback below runs on this one instance.
 */
public class ContactFrag extends ArrowIMBaseFragment implements PullToRefreshListView.IXListViewListener,
        ArrowIMFriendListener, ArrowIMNotifyDbListener, IFriendListUpdateListener, IModifyFriendMarkNameListener {
    private PullToRefreshListView conactListView;
    /**
     * Replaced in initAdapterData by the instance handed to the adapter. After that it is only
     * changed in place (clear, addAll, add, remove), so the adapter keeps seeing the same list.
     */
    private List<ResultOfGetFriends.FriendInfo> list = new ArrayList<>();
    private ContactAdapter adapter;
    private MessageReceiver receiver;
    private SideBar sideBar;
    private TextView dialogTxt;
    private LinearLayout searchHeadView;
    private LinearLayout friendGroupHeadView;
    private CommonInfoNoDataView contactNoFriendLayout;
    private LinearLayout searchLinear, contactNoLinear;
    private LinearLayout myGroupLinear, departmentLinear, validationFriendILinear;
    private BGABadgeImageView validationFriendImage, groupNotifyImage, departmentNotifyImage;
    private ContactFragCallBack contactFragCallBack;
    /**
     * Starts false and is written only by ConnectionChangeReceiver; onRefresh reads it to pick the
     * success or fail indicator.
     */
    private boolean isConnectedNet;//是否联网
    private ConnectionChangeReceiver netReceiver;
    private RefreshReceiver refreshReceiver;
    private ContactUnReadInterfac contactUnReadInterfac;

    public void setContactFragCallBack(ContactFragCallBack contactFragCallBack) {
        this.contactFragCallBack = contactFragCallBack;
    }
    @Override
    protected int getContentViewID() {
        return R.layout.contact_frag;
    }

    @Override
    protected void initView(View view) {
        init(view);
        initHeadView();
        initListView();
        initAdapterData();
        sideBar.setTextView(dialogTxt);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Only the first character of the touched letter is used; -1 means no friend
                // starts with that letter, and the list is left where it is.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    conactListView.setSelection(position);
                }
            }
        });
        // Data loads only once the service is bound; if binding fails, nothing loads and the list
        // stays empty until a refresh or an event.
        ArrowClient.bindService(CTX, new ProcessListener() {
            @Override
            public void onSuccess() {
                showFriendNotifyPoint();
                getFrinedsData(false);
            }

            @Override
            public void onFaild() {

            }
        });
        initIMReceiver();
        initNetReceiver();
        registerRefreshReceiver();
    }

    private void initNetReceiver() {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Guarded so repeated calls register one receiver only; onDestroy unregisters it and sets
        // it back to null.
        if (netReceiver == null) {
            netReceiver = new ConnectionChangeReceiver();

            CTX.registerReceiver(netReceiver, filter);
        }
    }

    /**
     * Marks the device online when either the mobile or the Wi-Fi network reports connected.
     */
    class ConnectionChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // 设备可能没有某种网络类型，此时返回 null
            boolean mobConnected = mobNetInfo != null && mobNetInfo.isConnected();
            boolean wifiConnected = wifiNetInfo != null && wifiNetInfo.isConnected();

            // For example, on a device with no mobile network, mobNetInfo is null, and a connected
            // Wi-Fi still sets isConnectedNet to true.
            if (!mobConnected && !wifiConnected) {
                isConnectedNet = false;
            } else {
                isConnectedNet = true;
            }

        }
    }

    private void init(View view) {
        conactListView = (PullToRefreshListView) view.findViewById(R.id.conactListView);
        sideBar = (SideBar) view.findViewById(R.id.sidebar);
        dialogTxt = (TextView) view.findViewById(R.id.dialogTxt);
    }

    private void initIMReceiver() {
        if (receiver == null) {
            AppConfig appConfig = ArrowIMEngine.getInstance().getAppConfig();
            // Built from the engine's app id, user id and password, with this fragment in two
            // listener positions and null in the rest.
            receiver = new MessageReceiver(appConfig.getAppId(), appConfig.getUserId(), appConfig.getPassword(),
                    null, null, this, null, null, null, this);
            ArrowClient.registerListener(CTX, receiver);

        }
    }

    private void registerRefreshReceiver() {
        if (refreshReceiver == null) {
            // One receiver built with this fragment is registered for both the friend-list and the
            // mark-name broadcasts, and one call in onDestroy removes it.
            refreshReceiver = new RefreshReceiver(this);
            RefreshReceiverUtils.registerFriendListReceiver(CTX, refreshReceiver);
            RefreshReceiverUtils.registerModifyMarkNameReceiver(CTX, refreshReceiver);
        }
    }

    /**
     * 获取联系人列表数据
     */
    private void getFrinedsData(boolean forceRefresh) {
        GetFriendListRequest getFriendListRequest = new GetFriendListRequest(CTX);
        getFriendListRequest.setCurrentUserId(getCurrentUserId());
        ArrowClient.FriendOperator.getFriends(CTX, getFriendListRequest, new ArrowHttpProcessListener<ResultOfGetFriends>() {
            @Override
            public void onSuccess(ResultOfGetFriends resultOfGetFriends) {
                super.onSuccess(resultOfGetFriends);
                // Only code 0 counts as success; any other code leaves the shown list and the
                // placeholder unchanged.
                if (resultOfGetFriends.getCode() == 0) {
                    List<ResultOfGetFriends.FriendInfo> list = resultOfGetFriends.getDatas();
                    // The cache gets the server list itself, while friendListChange copies its
                    // entries into this.list. The cached list therefore keeps server order and any
                    // entries with empty login names.
                    ContactFriendsData.instance().setAllFriendInfo(list);
                    friendListChange(list);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // A failed request only shows the placeholder; entries already in the list stay in
                // the adapter.
                contactNoLinear.setVisibility(View.VISIBLE);
            }
        });
    }

    private void friendListChange(List<ResultOfGetFriends.FriendInfo> friendList) {
        // Cleared and refilled rather than reassigned, because the adapter holds this list
        // instance.
        this.list.clear();
        this.list.addAll(friendList);
        if (this.list != null && this.list.size() > 0) {
            contactNoLinear.setVisibility(View.GONE);
            FirstLetterUtil.SortList<ResultOfGetFriends.FriendInfo> sortList = new FirstLetterUtil.SortList<>();
            // Sorts in place by the value of the method named getInitial, called by name.
            sortList.Sort(this.list, "getInitial", "no");
        } else if (this.list.size() == 0) {
            // An empty result shows the placeholder, notifies the adapter and returns.
            contactNoLinear.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
            return;
        }
        //去掉登录名为空的好友
        Iterator<ResultOfGetFriends.FriendInfo> friendInfoIterator = this.list.iterator();
        // Iterator.remove deletes during the walk without a ConcurrentModificationException. For
        // example, [A with login "a", B with login ""] becomes [A].
        while (friendInfoIterator.hasNext()) {
            String userLoginName = friendInfoIterator.next().getUserLoginName();
            if (StringUtils.isEmpty(userLoginName)) {
                friendInfoIterator.remove();
            }
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * Builds the list from the locally stored friends instead of the server. It copies six fields
     * of each UserDbInfo into a FriendInfo, then sorts and filters as friendListChange does.
     */
    private void getFriendList() {
        try {
            list.clear();
            List<UserDbInfo> friendList = UserMemoryManager.instance().loadFriendList(CTX, getCurrentUserId());
            if (friendList != null && friendList.size() > 0) {
                contactNoLinear.setVisibility(View.GONE);
                for (UserDbInfo userDbInfo : friendList) {
                    ResultOfGetFriends.FriendInfo friendInfo = new ResultOfGetFriends.FriendInfo();
                    friendInfo.setUserId(userDbInfo.getUserId());
                    friendInfo.setRemarkName(userDbInfo.getRemarkName());
                    friendInfo.setUserIcon(userDbInfo.getUserIcon());
                    friendInfo.setInitial(userDbInfo.getInitial());
                    friendInfo.setUserName(userDbInfo.getUserName());
                    friendInfo.setUserLoginName(userDbInfo.getUserLoginName());
                    list.add(friendInfo);
                }
                if (list.size() > 0) {
                    FirstLetterUtil.SortList<ResultOfGetFriends.FriendInfo> sortList = new FirstLetterUtil.SortList<>();
                    sortList.Sort(list, "getInitial", "no");
                }
            } else if (friendList == null || friendList.size() == 0) {
                contactNoLinear.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
                return;
            }
            //去掉登录名为空的好友
            Iterator<ResultOfGetFriends.FriendInfo> friendInfoIterator = list.iterator();
            while (friendInfoIterator.hasNext()) {
                String userLoginName = friendInfoIterator.next().getUserLoginName();
                if (StringUtils.isEmpty(userLoginName)) {
                    friendInfoIterator.remove();
                }
            }
            adapter.notifyDataSetChanged();
        } catch (ServiceNotBindException e) {
            // Raised while loading local friends when the service is not bound; any running
            // pull-refresh indicator is stopped.
            e.printStackTrace();
            conactListView.stopRefresh();
        }
    }

    private void deleteFriend(int friendId) {
        DeleteFriendHttpRequest deleteFriendHttpRequest = new DeleteFriendHttpRequest(CTX);
        deleteFriendHttpRequest.setCurrentUserId(getCurrentUserId());
        final List<Integer> ids = new ArrayList<>();
        ids.add(friendId);
        // Deletes the one given id on the server. On code 0, it removes all local chats with that
        // user and then sends a broadcast.
        ArrowClient.FriendOperator.delFriend(CTX, deleteFriendHttpRequest, ids, new ArrowHttpProcessListener<BaseResBean>() {
            @Override
            public void onSuccess(BaseResBean baseResBean) {
                if (baseResBean.getCode() == 0) {
                    //删除好友会话
                    MessageManager manager = MessageManager.instance();
                    for (final int userId : ids) {
                        // Each id has its own try, so a chat-delete failure for one id does not
                        // stop the others.
                        try {
                            manager.deleteAllChat(CTX, getCurrentUserId(), userId, true);
                        } catch (ServiceNotBindException e) {
                            e.printStackTrace();
                        }
                    }
                    Intent intent = new Intent();
                    intent.setAction("refresh_contact_list");
                    // Sent with a receiver permission, so only receivers holding that permission
                    // get the refresh action.
                    getActivity().sendBroadcast(intent, "com.belritia.permission.Custom");
                }
            }

            @Override
            public void onError(Throwable throwable) {

            }
        });
    }

    private void initAdapterData() {
        list = new ArrayList<>();
        // The adapter gets this exact instance, which is why every later update mutates list
        // instead of assigning a new one.
        adapter = new ContactAdapter(CTX, list);
        conactListView.setAdapter(adapter);
        conactListView.setOnItemClickListener(itemListener);
    }

    private void showFriendNotifyPoint() {
        long unReadFriendNotifyCount;
        try {
            // Reads the unread friend-notification count for the current user; an unbound service
            // counts as 0.
            unReadFriendNotifyCount = NotifyManager.instance().getUnReadFriendNotifyCount(CTX, getCurrentUserId());
        } catch (ServiceNotBindException e) {
            e.printStackTrace();
            unReadFriendNotifyCount = 0;
        }
        // The count goes out only if a host has set the interface; otherwise it is dropped.
        if (this.contactUnReadInterfac != null) {
            this.contactUnReadInterfac.callContactUnRead(unReadFriendNotifyCount);
        }
    }


    /**
     * 头部
     */
    private void initHeadView() {
        // With a non-null root and no attach flag, inflate attaches the layout to the new
        // LinearLayout and returns that wrapper, which is what gets cast and used as the header.
        searchHeadView = (LinearLayout) LayoutInflater.from(CTX).inflate(R.layout.search_headview, new LinearLayout(CTX));
        friendGroupHeadView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.contact_head_view_layout, new LinearLayout(CTX));
        contactNoFriendLayout = new CommonInfoNoDataView(CTX, R.string.add_friend_word, R.drawable.beingchat_gray);
        searchLinear = (LinearLayout) searchHeadView.findViewById(R.id.search_Linear);
        // The placeholder is shown and hidden by toggling this inner layout, not by adding or
        // removing the header.
        contactNoLinear = (LinearLayout) contactNoFriendLayout.findViewById(R.id.notifyNoLinear);
        myGroupLinear = (LinearLayout) friendGroupHeadView.findViewById(R.id.myGroupLinear);
        departmentLinear = (LinearLayout) friendGroupHeadView.findViewById(R.id.departmentLinear);
        validationFriendILinear = (LinearLayout) friendGroupHeadView.findViewById(R.id.validationFriendILinear);
        validationFriendImage = (BGABadgeImageView) friendGroupHeadView.findViewById(R.id.validationFriendImage);
        groupNotifyImage = (BGABadgeImageView) friendGroupHeadView.findViewById(R.id.groupNotifyImage);
        departmentNotifyImage = (BGABadgeImageView) friendGroupHeadView.findViewById(R.id.departmentNotifyImage);
        // All four header rows share one listener that forwards only the clicked view's id.
        searchLinear.setOnClickListener(listener);
        myGroupLinear.setOnClickListener(listener);
        departmentLinear.setOnClickListener(listener);
        validationFriendILinear.setOnClickListener(listener);
    }

    private void initListView() {
        // Three headers are added here, in this order; the item-click handler subtracts 4 from
        // positions, one more than this count.
        conactListView.addHeaderView(searchHeadView);//搜索
        conactListView.addHeaderView(friendGroupHeadView);//我的群，部门，验证
        conactListView.addHeaderView(contactNoFriendLayout);
        conactListView.setPullRefreshEnable(true);//允许下拉刷新
        // Load-more is enabled, but onLoadMore only stops it again, since the whole list comes in
        // one request.
        conactListView.setPullLoadEnable(true);//允许加载
        conactListView.setXListViewListener(this);//设置监听器
        conactListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    protected Context initContext() {
        return getActivity();
    }

    @Override
    public void onRefresh() {
        // The request runs asynchronously, so the indicator below reflects the last known network
        // state, not whether this load succeeded.
        getFrinedsData(false);
        if (isConnectedNet) {
            conactListView.setSuccess();
        } else {
            conactListView.setFail();
        }
        // The handler is bound to the calling thread's looper; the spinner is stopped after 500 ms
        // whether or not the load has finished.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                conactListView.stopRefresh();

            }
        }, 500);

    }

    @Override
    public void onLoadMore() {
        conactListView.stopLoadMore();
    }

    @Override
    public void onFriendNotifyUpdateCallBack() {
        // Friend-notification changes re-read the unread count and push it to the host.
        showFriendNotifyPoint();
    }

    @Override
    public void onGroupNotifyUpdateCallBack() {
    }

    @Override
    public void onNotifyUpdateCallBack() {

    }

    @Override
    public void onNotifyDeleteCallBack() {
        // Deleted notifications can lower the unread count, so it is re-read here too.
        showFriendNotifyPoint();
    }


    @Override
    public void onAddFriendsRequest(AddFriendsRequest addFriendsRequest) {

    }

    @Override
    public void onResultOfAddFriendsRequest(ResultOfAddFriendsRequest resultOfAddFriendsRequest) {
        // An answer to this user's friend request can change the friend list, so the full list is
        // fetched again.
        getFrinedsData(true);
    }

    @Override
    public void onAddFriendsResponse(AddFriendsResponse addFriendsResponse) {

    }

    @Override
    public void onResultOfAddFriendsResponse(ResultOfAddFriendsResponse resultOfAddFriendsResponse) {
        getFrinedsData(true);

    }

    @Override
    public void onDeleteFriendRequest(DeleteFriendsRequest deleteFriendsRequest) {
        // A friend removing this user triggers a full reload.
        getFrinedsData(true);
    }

    private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(final AdapterView<?> parent, View view, final int position,
                                long id) {
            // List views wrap headers in an adapter that reports id -1 for header rows, so clicks
            // on the search, group or placeholder rows stop here.
            if (id <= -1) {
                return;
            }
            // 减去列表的头部视图
            ResultOfGetFriends.FriendInfo friendInfo = list.get(position - 4);
            if (contactFragCallBack != null) {
                contactFragCallBack.contactFragItemClickCallBack(friendInfo);
            }
        }
    };

    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Clicks are ignored until the host calls setContactFragCallBack.
            if (contactFragCallBack != null) {
                contactFragCallBack.contactFragClickCallBack(id);
            }
        }

    };

    public ContactUnReadInterfac getContactUnReadInterfac() {
        return contactUnReadInterfac;
    }

    public void setContactUnReadInterfac(ContactUnReadInterfac contactUnReadInterfac) {
        this.contactUnReadInterfac = contactUnReadInterfac;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != receiver) {
            ArrowClient.unRegisteListener(CTX, receiver);
            receiver = null;
        }
        if (refreshReceiver != null) {
            RefreshReceiverUtils.unRegisterRefreshReceiver(CTX, refreshReceiver);
            refreshReceiver = null;
        }
        if (netReceiver != null) {
            CTX.unregisterReceiver(netReceiver);
            netReceiver = null;
        }
    }

    @Override
    protected boolean isInvalidateView() {
        return true;
    }

    @Override
    public void onFriendListUpdateCallBack() {
        // Friend-list and remark broadcasts both reload the whole list from the server.
        getFrinedsData(true);
    }

    @Override
    public void onFriendRemarkUpdateCallBack() {
        getFrinedsData(true);
    }

    @Override
    public void onFriendMarkNameCallback() {
        getFrinedsData(true);
    }
}
