package com.ralrebex.im.module.group.list.frag.interfac;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.belritia.arrow.core.ArrowClient;
import com.belritia.arrow.core.ArrowIMFriendListener;
import com.belritia.arrow.core.MessageReceiver;
import com.belritia.arrow.core.ServiceNotBindException;
import com.belritia.arrow.core.buf.db.NotifyManager;
import com.belritia.arrow.core.buf.db.bean.NotifyInfo;
import com.belritia.arrow.core.client.AppConfig;
import com.belritia.arrow.core.client.ArrowIMEngine;
import com.belritia.arrow.core.client.ProcessListener;
import com.belritia.arrow.core.message.notify.friend.AddFriendsRequest;
import com.belritia.arrow.core.message.notify.friend.AddFriendsResponse;
import com.belritia.arrow.core.message.notify.friend.DeleteFriendsRequest;
import com.belritia.arrow.core.message.notify.friend.ResultOfAddFriendsRequest;
import com.belritia.arrow.core.message.notify.friend.ResultOfAddFriendsResponse;
import com.belritia.im.kit.widget.pulltorefreshswipemenulistView.PullToRefreshSwipeMenuListView;
import com.ralrebex.im.base.BaseFragment;
import com.ralrebex.im.module.friend.notify.FriendNotifyDetailAct;
import com.ralrebex.im.module.friend.notify.FriendNotifyListAdapter;
import com.ralrebex.im.module.friend.notify.FriendNotifyNode;
import com.ralrebex.im.module.friend.notify.FriendNotifyNodeProcess;
import com.ralrebex.sipua.R;

import java.util.List;

/**
 * The friend notifications (requests and answers). Agreeing to a request is done by the host
 * screen (its IOnFriendNotifyListAgreeListener); a tap opens the notification.
 */
public class FriendMessageFrag extends BaseFragment implements ArrowIMFriendListener, AdapterView.OnItemClickListener {

    private FriendNotifyListAdapter adapter;
    private MessageReceiver receiver;

    public FriendMessageFrag() {
    }

    public FriendMessageFrag(Context context) {
        this.CTX = context;
    }

    @Override
    protected int getContentViewID() {
        return R.layout.group_list_group_notify_frag;
    }

    @Override
    protected Context initContext() {
        return getActivity();
    }

    @Override
    protected boolean isInvalidateView() {
        return false;
    }

    @Override
    protected void initView(View view) {
        PullToRefreshSwipeMenuListView listView = (PullToRefreshSwipeMenuListView) view.findViewById(R.id.xlv);
        listView.setPullRefreshEnable(false);
        adapter = new FriendNotifyListAdapter(CTX);
        if (getActivity() instanceof FriendNotifyListAdapter.IOnFriendNotifyListAgreeListener) {
            adapter.setFriendNotifyListAgreeListener((FriendNotifyListAdapter.IOnFriendNotifyListAgreeListener) getActivity());
        }
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        if (receiver == null) {
            AppConfig config = ArrowIMEngine.getInstance().getAppConfig();
            receiver = new MessageReceiver(config.getAppId(), config.getUserId(), config.getPassword(), null, null, this, null);
            ArrowClient.registerListener(CTX, receiver);
        }
        ArrowClient.bindService(CTX, new ProcessListener() {
            @Override
            public void onSuccess() {
                load();
            }

            @Override
            public void onFaild() {
            }
        });
    }

    private void load() {
        List<NotifyInfo> infos = null;
        try {
            infos = NotifyManager.instance().loadNotifyList(CTX, getCurrentUserId(), NotifyInfo.NOTIFY_TYPE_FRIEND,
                    true, false);
        } catch (ServiceNotBindException e) {
            e.printStackTrace();
        }
        adapter.setData(FriendNotifyNodeProcess.getFriendNotifyList(infos, CTX));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null && ArrowClient.isBindedService(CTX)) {
            load();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int index = position - ((PullToRefreshSwipeMenuListView) parent).getHeaderViewsCount();
        if (index < 0 || index >= adapter.getCount()) {
            return;
        }
        Intent intent = new Intent(CTX, FriendNotifyDetailAct.class);
        intent.putExtra("messageId", ((FriendNotifyNode) adapter.getItem(index)).getNotifyId());
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        if (receiver != null) {
            ArrowClient.unRegisteListener(CTX, receiver);
        }
        super.onDestroy();
    }

    @Override
    public void onAddFriendsRequest(AddFriendsRequest request) {
        load();
    }

    @Override
    public void onAddFriendsResponse(AddFriendsResponse response) {
    }

    @Override
    public void onResultOfAddFriendsRequest(ResultOfAddFriendsRequest request) {
        load();
    }

    @Override
    public void onResultOfAddFriendsResponse(ResultOfAddFriendsResponse response) {
    }

    @Override
    public void onDeleteFriendRequest(DeleteFriendsRequest request) {
        load();
    }
}
