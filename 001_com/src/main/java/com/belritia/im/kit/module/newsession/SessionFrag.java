/*
 * A conversation-list fragment that keeps an on-screen list of chat sessions in step with the IM
 * engine's session store. Once the service binding succeeds, a timer thread polls every 500 ms and
 * reloads only when the volatile isNeedLoad flag is set or the list is still empty. Engine
 * listeners, refresh broadcasts and local edits only raise that flag, so any change reaches the
 * screen on the next poll. Each loaded list goes through mHandler, which replaces the shared list
 * and redraws the adapter on the handler's thread. Swipe menus and edit-mode selection pin or
 * delete sessions through SessionManager and MessageManager. onDestroy stops the poll loop and
 * unregisters every listener and receiver.
 */
package com.belritia.im.kit.module.newsession;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belritia.arrow.core.ArrowClient;
import com.belritia.arrow.core.ArrowIMFriendListener;
import com.belritia.arrow.core.ArrowIMGroupListener;
import com.belritia.arrow.core.ArrowIMInfoListener;
import com.belritia.arrow.core.ArrowIMMessageListener;
import com.belritia.arrow.core.ArrowIMNotifyDbListener;
import com.belritia.arrow.core.ArrowIMSessionListener;
import com.belritia.arrow.core.ArrowListener;
import com.belritia.arrow.core.ServiceNotBindException;
import com.belritia.arrow.core.buf.db.MessageManager;
import com.belritia.arrow.core.buf.db.SessionManager;
import com.belritia.arrow.core.buf.db.bean.SessionInfo;
import com.belritia.arrow.core.buf.remote.param.message.DeleteChatByIdsBean;
import com.belritia.arrow.core.client.ArrowIMEngine;
import com.belritia.arrow.core.client.ProcessListener;
import com.belritia.arrow.core.message.SendGroupMessageRequest;
import com.belritia.arrow.core.message.SendGroupMessageResponse;
import com.belritia.arrow.core.message.SendInputStateRequest;
import com.belritia.arrow.core.message.SendMessageRequest;
import com.belritia.arrow.core.message.SendMessageResponse;
import com.belritia.arrow.core.message.info.ReceiveOwnFriendAndGroupRequest;
import com.belritia.arrow.core.message.info.friend.SendGetUserInfoResponse;
import com.belritia.arrow.core.message.info.group.ReceiveGroupInfoRequest;
import com.belritia.arrow.core.message.info.group.SendGetGroupInfoResponse;
import com.belritia.arrow.core.message.info.group.SendGroupCreaterUpdateRequest;
import com.belritia.arrow.core.message.notify.friend.AddFriendsRequest;
import com.belritia.arrow.core.message.notify.friend.AddFriendsResponse;
import com.belritia.arrow.core.message.notify.friend.DeleteFriendsRequest;
import com.belritia.arrow.core.message.notify.friend.ResultOfAddFriendsRequest;
import com.belritia.arrow.core.message.notify.friend.ResultOfAddFriendsResponse;
import com.belritia.arrow.core.message.notify.group.AddGroupMemberRequest;
import com.belritia.arrow.core.message.notify.group.AllowOrDisallowInvitedToGroupRequest2;
import com.belritia.arrow.core.message.notify.group.AllowOrDisallowInvitedToGroupResponse2;
import com.belritia.arrow.core.message.notify.group.AllowOrDisallowUserAddedToGroupRequest;
import com.belritia.arrow.core.message.notify.group.AllowOrDisallowUserAddedToGroupResponse;
import com.belritia.arrow.core.message.notify.group.DeleteGroupMemberRequest;
import com.belritia.arrow.core.message.notify.group.DeleteGroupRequest;
import com.belritia.arrow.core.message.notify.group.ModifyGroupInfoRequest;
import com.belritia.arrow.core.message.user.UserInfoUpdateRequest;
import com.belritia.arrow.utils.StringUtil;
import com.belritia.im.kit.R;
import com.belritia.im.kit.base.ArrowIMBaseFragment;
import com.belritia.im.kit.common.broadcast.RefreshReceiver;
import com.belritia.im.kit.common.broadcast.RefreshReceiverUtils;
import com.belritia.im.kit.common.broadcast.interfac.IModifyFriendMarkNameListener;
import com.belritia.im.kit.common.broadcast.interfac.IUpdateSessionListener;
import com.belritia.im.kit.common.interfaces.SessionFragCallBack;
import com.belritia.im.kit.common.interfaces.SessionUnReadInterfac;
import com.belritia.im.kit.common.other.NoticeManager;
import com.belritia.im.kit.model.chat.SessionBean;
import com.belritia.im.kit.model.chat.SessionSwipeOptions;
import com.belritia.im.kit.widget.swiperecyclerview.Closeable;
import com.belritia.im.kit.widget.swiperecyclerview.DividerItemDecoration;
import com.belritia.im.kit.widget.swiperecyclerview.OnSwipeMenuItemClickListener;
import com.belritia.im.kit.widget.swiperecyclerview.SwipeMenu;
import com.belritia.im.kit.widget.swiperecyclerview.SwipeMenuCreator;
import com.belritia.im.kit.widget.swiperecyclerview.SwipeMenuRecyclerView;
import com.belritia.im.kit.widget.view.CommonInfoNoDataView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Each of the many engine callbacks below either does nothing or marks the list stale. None of
 * them touches the views directly, apart from the group-info handler, which edits rows in place.
 */
public class SessionFrag extends ArrowIMBaseFragment implements ArrowListener, ArrowIMFriendListener, ArrowIMInfoListener,
        ArrowIMSessionListener, ArrowIMGroupListener, ArrowIMNotifyDbListener, IUpdateSessionListener, IModifyFriendMarkNameListener, ArrowIMMessageListener, RedPointDismissListener {
    /**
     * Created and registered in initNetReceiver and unregistered in onDestroy, so it stays
     * registered for the whole life of the fragment.
     */
    private ConnectionChangeReceiver netReceiver;
    /**
     * These two constants serve only as markers stored in netfalg. HAS＿NET_CONNECT is stored when
     * neither mobile nor wifi is connected, and NO＿NET_CONNECT is stored otherwise.
     */
    private static final int HAS＿NET_CONNECT = 0X1231;
    private static final int NO＿NET_CONNECT = 0X1241;
    /**
     * Starts as true until the first connectivity broadcast says otherwise. The swipe-menu handler
     * uses it to work out how many header rows come before the first session.
     */
    private boolean isConnectedNet = true;
    private SessionAdapter adapter;
    private List<SessionBean> list = new ArrayList<>();
    private List<SessionBean> selectList = new ArrayList<>(); //已选择删除的会话列表
    private int userId;
    private SessionUnReadInterfac sessionUnReadInterfac;
    private SessionFragCallBack sessionFragCallBack;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout net_headview;
    private LinearLayout search_headview;
    private LinearLayout search_Linear;
    protected CommonInfoNoDataView nomsg_headview;
    private SwipeMenuRecyclerView recyclerView;
    private TextView exclamationTxt;
    protected long lastUpdateTime;
    /**
     * Read only inside the initAdapter runnable, so it must be set before initView runs to have
     * any effect.
     */
    protected boolean isShowSearchLinear = true;
    protected boolean isShowTopBar;

    private boolean isbindService = false;

    /**
     * Passing true makes the timer thread a daemon thread, so it never keeps the process alive.
     * The task scheduled on it runs a single long loop rather than firing repeatedly.
     */
    private Timer timer = new Timer(true);
    /**
     * Set by stopLoad, and checked by the poll loop before each reload. The loop exits at most one
     * 500 ms sleep later.
     */
    private boolean isStop = false;

    /**
     * Set inside the initAdapter runnable; every branch there installs a search header, so after
     * setup it is always true. The swipe handler combines it with isConnectedNet to map adapter
     * positions to list indexes.
     */
    private boolean hasSearchHeadrView = false;

    public void setShowTopBar(boolean isShowTopBar) {
        this.isShowTopBar = isShowTopBar;
    }

    public void setShowSearchLinear(boolean isShowSearchLinear) {
        this.isShowSearchLinear = isShowSearchLinear;
    }


    /**
     * Only has an effect if called before initView. The initAdapter runnable installs this view as
     * the search header, in place of the one chosen just before it.
     */
    public void setSessionHeadView(View sessionHeadView) {
        this.sessionHeadView = sessionHeadView;
    }

    protected View sessionHeadView; //会话界面头部view


    /**
     * Clicks go through this listener. In edit mode a click toggles the row's selection; otherwise
     * the bean is passed to the host callback.
     */
    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View view, SessionBean sessionBean) {
            try {
                // selectList and each bean's checked flag are changed together, so the selection
                // count reported to the host always equals selectList.size().
                if (adapter.isEditor()) {
                    if (sessionBean.isChecked()) {
                        sessionBean.setChecked(false);
                        selectList.remove(sessionBean);
                        // Unchecking the last selected row leaves edit mode automatically and
                        // tells the host with (false, 0).
                        if (selectList.size() == 0) {
                            adapter.closeEditor();
                            sessionFragCallBack.sessionFragEditorCallBack(false, 0);
                        } else
                            sessionFragCallBack.sessionFragEditorCallBack(true, selectList.size());
                    } else {
                        sessionBean.setChecked(true);
                        selectList.add(sessionBean);
                        sessionFragCallBack.sessionFragEditorCallBack(true, selectList.size());
                    }
                    notifyData();
                } else
                    sessionFragCallBack.sessionFragItemClickCallBack(sessionBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onItemLongClick(View view, SessionBean sessionBean) {
        }

        @Override
        public void onSearchClick(View view) {
            sessionFragCallBack.sessionFragClickCallBack(R.id.search_Linear);
        }

    };

    /**
     * Each row's menu is built from default SessionSwipeOptions, with -1 passed to the factory
     * together with the row's view type.
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            SessionSwipeOptions.Builder builder = new SessionSwipeOptions.Builder();
            SessionSwipeOptions swipeOptions = new SessionSwipeOptions(builder);
            SessionSwipeMenuCreatorFactory.createMenu(leftMenu, rightMenu, swipeOptions, -1, viewType,CTX);
        }
    };
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            boolean isSignedBottom = !recyclerView.canScrollVertically(1);
        }
    };
    /**
     * Menu clicks report adapter positions, which include header rows. The handler turns them into
     * indexes into list before deleting or pinning, and the offset dw is passed on so callers can
     * map back.
     */
    private OnSwipeMenuItemClickListener menuItemClickListener = new OnSwipeMenuItemClickListener() {
        @Override
        public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
            int adapterPos = 0;
            int dw = 0;
            // Worked example: while online, adapterPosition 3 gives list index 2 with dw 1. While
            // offline with the search header, the extra no-network header makes the offset 2, so
            // position 3 gives index 1.
            if (hasSearchHeadrView && !isConnectedNet) {
                dw = 2;
                adapterPos = adapterPosition - 2;
            } else if (isConnectedNet) {
                dw = 1;
                adapterPos = adapterPosition - 1;
            } else {
                dw = 1;
                adapterPos = adapterPosition;
            }
            try {
                SessionBean sessionBean = list.get(adapterPos);
                boolean isSessionNotify = sessionBean.getMessageFormat().isSessionNotify();
                if (sessionBean.getGroupId() > 0 && sessionBean.getGroupType() == 2) {
                    boolean isShield = sessionBean.isShield();
                }
                // Delay in milliseconds passed to smoothCloseMenu. A delete closes the menu at
                // once (0), while a pin waits 80 ms.
                int time = 80;
                // 右侧菜单：0 置顶，1 删除
                if (direction == -1) {
                    if (menuPosition == 1) {
                        // Menu item 1 on the right-side menu (direction -1) deletes the session;
                        // item 0 toggles pinning.
                        deleteSession(adapterPos, dw);
                        time = 0;
                    } else if (menuPosition == 0) {
                        time = 80;
                        updateSessionTop(adapterPos, dw);
                    }
                }
                // The menu closes even when no branch ran. Any exception from list.get with a bad
                // index skips the close and is swallowed.
                closeable.smoothCloseMenu(time);
            } catch (Exception e) {

            }
        }
    };
    /**
     * volatile because the timer thread reads it and the bind callbacks in loadSessionList_ write
     * it without taking the fragment's lock.
     */
    private volatile boolean isNeedLoad = true;
    /**
     * Stays false until initView finishes. Until then, polls report unread counts but do not touch
     * the adapter, which does not exist yet.
     */
    private boolean isNotify = false;

    private RefreshReceiver refreshReceiver;

    /**
     * Created with no looper argument, so it runs on the looper of the thread that constructs the
     * fragment. All list replacement and adapter redraws happen in handleMessage.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // A null obj, as sent by notifyData, keeps the current list and only redraws it. A
                // non-null obj, from updateListView, replaces the contents of the shared list in
                // place.
                if (msg.obj != null) {
                    list.clear();
                    list.addAll((List<SessionBean>) msg.obj);
                }
                processHeadView(list);
                processUnRead(list);
                adapter.setData(list);
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Pull-to-refresh does not reload anything; the polling loop already does that. Offline, the
     * spinner is cleared at once, and in every case it is cleared again after 1500 ms.
     */
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            if (!isConnectedNet) {
                swipeRefreshLayout.setRefreshing(false);
            }
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }, 1500);
        }
    };

    /**
     * Binding starts here rather than in initView, so the poll thread may already be running
     * before the views exist. isNotify keeps it from drawing until they do.
     */
    public SessionFrag(Context CTX, SessionUnReadInterfac sessionFragCallBack) {
        setSessionUnReadInterfac(sessionFragCallBack);
        this.CTX = CTX;
        ArrowClient.bindService(CTX, new ProcessListener() {
            @Override
            public void onSuccess() {
                isbindService = true;
                // Scheduled once, 500 ms after the binding succeeds. The task itself loops:
                // reload, sleep 500 ms, repeat, until isStop is set or the thread is interrupted.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        while (!isStop) {
                            try {
                                reloadSession();
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                break;
                            }
                        }
                    }
                }, 500);
            }

            @Override
            public void onFaild() {
                isbindService = false;

            }
        });

    }

    @Override
    protected int getContentViewID() {
        return R.layout.session_frag;
    }

    /**
     * Order matters. The header views and the RecyclerView must exist before initAdapter, because
     * its runnable attaches the adapter and installs search_headview.
     */
    @Override
    protected void initView(View rootView) {
        init(rootView);
        initHeadView();
        initRecyclerView(rootView);
        initAdapter();
        initIMReceiver();
        initRefreshReceiver();
        initNetReceiver();

        // If the service is already bound, this forces the next poll to load even when a list is
        // already held. If binding is still pending, the empty list makes the first poll load
        // anyway.
        if (isbindService)
            setNeedLoad(true);
        // Set last, so a poll can only post a list to the handler once the adapter and headers are
        // in place.
        isNotify = true;
    }

    public void stopLoad() {
        this.isStop = true;
    }

    private void reloadSession() {
        try {
            loadSessionList_(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The no-data view is built here but never attached in this class. The top bar's visibility
     * follows isShowTopBar, which must be set before initView.
     */
    protected void init(View root) {
        nomsg_headview = new CommonInfoNoDataView(CTX, R.string.add_friend_chat, 0);
        if (isShowTopBar)
            topBar.setVisibility(View.VISIBLE);
        else
            topBar.setVisibility(View.GONE);
    }


    private void initRecyclerView(View rootView) {
        recyclerView = (SwipeMenuRecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(CTX));
        recyclerView.setHasFixedSize(true);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.addItemDecoration(new DividerItemDecoration(CTX, 1));
        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        recyclerView.addOnScrollListener(onScrollListener);
        recyclerView.setSwipeMenuItemClickListener(menuItemClickListener);
    }

    /**
     * Calling inflate with a non-null root attaches the layout to that new LinearLayout and
     * returns the wrapper. So each header field holds a wrapper, and findViewById looks up its
     * children.
     */
    private void initHeadView() {
        net_headview = (LinearLayout) LayoutInflater.from(CTX)
                .inflate(R.layout.chat_internet_headview, new LinearLayout(CTX));
        exclamationTxt = (TextView) net_headview.findViewById(R.id.exclamationTxt);

        search_headview = (LinearLayout) LayoutInflater.from(CTX)
                .inflate(R.layout.search_headview, new LinearLayout(CTX));

        search_Linear = (LinearLayout) search_headview.findViewById(R.id.search_Linear);
    }

    private void initIMReceiver() {
        ArrowIMEngine.getInstance().addListener(this);
    }

    private void initRefreshReceiver() {
        if (refreshReceiver == null) {
            refreshReceiver = new RefreshReceiver(this);
            RefreshReceiverUtils.registerUpdateSessionReceiver(CTX, refreshReceiver);
            RefreshReceiverUtils.registerModifyMarkNameReceiver(CTX, refreshReceiver);
        }
    }

    private void initAdapter() {
        adapter = new SessionAdapter(CTX);
        adapter.setOnItemClickListener(onItemClickListener);
        adapter.setRedPointDismissListener(this);

        // runOnUiThread runs at once when initView is already on the UI thread; otherwise the
        // adapter and header setup are queued.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                recyclerView.setAdapter(adapter);
                if (isShowSearchLinear) {
                    hasSearchHeadrView = true;
                    // setHeaderSearchView is called again for sessionHeadView when one was
                    // supplied, so the custom head view takes the place of the search bar or the
                    // blank placeholder.
                    adapter.setHeaderSearchView(search_headview);
                } else {
                    hasSearchHeadrView = true;
                    View view = new View(CTX);
                    adapter.setHeaderSearchView(view);
                }
                if (sessionHeadView != null) {
                    hasSearchHeadrView = true;
                    adapter.setHeaderSearchView(sessionHeadView);
                }
            }
        });
    }

    /**
     * Connectivity changes reach ConnectionChangeReceiver, which toggles the no-network header.
     */
    private void initNetReceiver() {
        IntentFilter mFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        netReceiver = new ConnectionChangeReceiver();
        CTX.registerReceiver(netReceiver, mFilter);
    }

    /**
     * Deletion happens in three steps: clear the session cache (group or single chat), delete
     * every message with that target, then delete the session row. The list entry is removed only
     * if the row delete reports at least one affected row.
     */
    private synchronized void deleteSession(int adapterPos, int dw) {
        try {
            SessionBean sessionBean = list.get(adapterPos);
            if (sessionBean.getGroupId() > 0)
                SessionManager.instance().deleteGroupChatSessionCache(initContext(), getCurrentUserId(), sessionBean.getGroupId());
            else
                SessionManager.instance().deleteSingleChatSessionCache(initContext(), getCurrentUserId(), sessionBean.getFriendId());
            MessageManager instance = MessageManager.instance();
            // ServiceNotBindException from the message delete is swallowed, so the session row is
            // still deleted even when the messages could not be.
            try {
                instance.deleteAllChat(CTX, ArrowIMEngine.getInstance().getAppConfig().getUserId(), list.get(adapterPos).getGroupId() != 0 ? list.get(adapterPos).getGroupId() : list.get(adapterPos).getFriendId(), list.get(adapterPos).getGroupId() != 0);
            } catch (ServiceNotBindException e) {

            }
            // A positive result also broadcasts a clean-chat event, so other screens drop their
            // messages for this chat.
            if (SessionManager.instance().deleteSession(CTX, list.get(adapterPos).getSessionId()) > 0) {
                RefreshReceiverUtils.sendCleanChatMsg(CTX);
                list.remove(adapterPos);
                notifyData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Batch delete for edit mode, working from selectList. A session with a non-zero group id is
     * sent as a group target, and any other as a friend target.
     */
    public void deleteSessions() {
        try {
            ArrayList<Long> longs = new ArrayList<>();
            ArrayList<DeleteChatByIdsBean> deleteChatByIdsBeanList = new ArrayList<>();
            for (SessionBean sessionBean : selectList) {
                longs.add(sessionBean.getSessionId());
                DeleteChatByIdsBean deleteChatByIdsBean = new DeleteChatByIdsBean();
                deleteChatByIdsBean.setTargetId(sessionBean.getGroupId() != 0 ? sessionBean.getGroupId() : sessionBean.getFriendId());
                deleteChatByIdsBean.setGroup(sessionBean.getGroupId() != 0);
                deleteChatByIdsBeanList.add(deleteChatByIdsBean);
            }
            MessageManager instance = MessageManager.instance();
            try {
                instance.deleteChatByIds(CTX, ArrowIMEngine.getInstance().getAppConfig().getUserId(), deleteChatByIdsBeanList);
            } catch (ServiceNotBindException e) {
                e.printStackTrace();

            }
            // Edit mode is left only when at least one session row was deleted. In that case the
            // selection is cleared, the host is told (false, 0) and a reload is forced, because
            // several rows may have gone.
            if (SessionManager.instance().deleteSessionByIds(CTX, longs) > 0) {
                RefreshReceiverUtils.sendCleanChatMsg(CTX);
                selectList.clear();
                adapter.closeEditor();
                sessionFragCallBack.sessionFragEditorCallBack(false, selectList.size());
                setNeedLoad(true);
                notifyData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles pinning: a topMillis of 0 means not pinned, so true is passed to pin; any other
     * value unpins. The row is redrawn at adapterPos + dw, the adapter position again, and the
     * reload then brings the store's new order.
     */
    private void updateSessionTop(int adapterPos, int dw) {
        try {
            SessionBean sessionBean = list.get(adapterPos);

            adapter.notifyItemChanged(adapterPos + dw);
            SessionManager.instance().updateSessionTop(CTX, getCurrentUserId(), sessionBean.getGroupId() > 0 ? sessionBean.getGroupId() : sessionBean.getFriendId(), sessionBean.getGroupId() > 0, sessionBean.getTopMillis() == 0 ? true : false, sessionBean.getMessageFormat());
            setNeedLoad(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every non-overlapping "//" becomes "/" before the File is built; for example "a//b//c"
     * becomes "a/b/c".
     */
    public static void deleteDir(String file) {
        String fileString = null;
        if (file.contains("//")) {
            fileString = file.replace("//", "/");
        } else {
            fileString = file;
        }
        File dir = new File(fileString);
        deleteDirWihtFile(dir);
    }

    /**
     * 方法描述：删除目录（文件夹）以及目录下的文件
     */
    public static void deleteDirWihtFile(File dir) {
        // Returns without doing anything when dir is null, missing or a plain file. Otherwise it
        // deletes depth-first: files, then subdirectories by recursion, then the directory itself
        // once it is empty.
        if (dir == null || !dir.exists() || !dir.isDirectory())
            return;
        for (File file : dir.listFiles()) {
            if (file.isFile())
                file.delete(); // 删除所有文件
            else if (file.isDirectory())
                deleteDirWihtFile(file); // 递规的方式删除文件夹
        }
        dir.delete();// 删除目录本身
    }

    /**
     * Runs on the timer thread under the fragment's lock. setNeedLoad takes the same lock, so a
     * flag raised during a load is applied after this method clears it and is not lost.
     */
    private synchronized void loadSessionList_(boolean showLoading) {
        long currentTimeMillis = System.currentTimeMillis();

        // Skips the load only when nothing is marked stale and both the list and the adapter
        // already hold rows. An empty list always reloads, so a store with no sessions is queried
        // on every poll.
        if (isNeedLoad == false && list.size() > 0 && adapter.getItemCount() > 0)
            return;

        List<SessionInfo> sessionInfos = null;
        try {
            sessionInfos = SessionManager.instance().loadSessionList(CTX.getApplicationContext(), getCurrentUserId(), true, showLoading);
        } catch (ServiceNotBindException e) {
            // When the service is not bound, this starts a new bind and returns with the flag set,
            // so the next poll tries again. The bind callbacks set the flag again whether binding
            // succeeds or fails.
            ArrowClient.bindService(CTX.getApplicationContext(), new ProcessListener() {
                @Override
                public void onSuccess() {
                    isNeedLoad = true;
                }

                @Override
                public void onFaild() {
                    isNeedLoad = true;
                }
            });
            e.printStackTrace();
            setNeedLoad(true);
            return;
        }
        // Converts the stored SessionInfo records into display beans for the current user.
        List<SessionBean> newList = SessionBean.toSessionShowBean(CTX, sessionInfos, getCurrentUserId());

        // Before initView has finished, only the unread total is reported, keeping the host's
        // badge correct while the views do not exist.
        if (isNotify == false) {
            processUnRead(newList);
            return;
        }

        // The new list is handed to the handler rather than applied here, because the view updates
        // must run on the handler's thread.
        updateListView(newList);
        processUnRead(newList);
        isNeedLoad = false;
    }


    /**
     * Posts a redraw of the current list with no new data. Callers use it after changing beans or
     * list entries in place.
     */
    private synchronized void notifyData() {
        mHandler.sendEmptyMessage(0);
    }

    /**
     * Hands newList to the handler, which copies it into the shared list before redrawing.
     */
    public synchronized void updateListView(List<SessionBean> newList) {
        mHandler.obtainMessage(0, newList).sendToTarget();
    }

    /**
     * Adds up getUnReadCount over all beans into a long and reports the total; an empty list
     * reports 0. Nothing happens if no SessionUnReadInterfac was set.
     */
    private void processUnRead(List<SessionBean> newList) {
        if (null != sessionUnReadInterfac) {
            long unReadCount = 0;
            for (SessionBean sessionBean : newList) {
                unReadCount += sessionBean.getUnReadCount();
            }
            sessionUnReadInterfac.callSessionUnRead(unReadCount);
        }
    }

    private void processHeadView(List<SessionBean> newList) {
    }

    @Override
    protected boolean isInvalidateView() {
        return true;
    }

    /**
     * The network counts as lost only when neither the mobile nor the wifi NetworkInfo exists and
     * is connected. Any one connected network counts as online.
     */
    class ConnectionChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo mobNetInfo = mConnectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            final NetworkInfo wifiNetInfo = mConnectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // The check and the header change run on the UI thread because they change adapter
            // headers and isConnectedNet.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if ((mobNetInfo == null || !mobNetInfo.isConnected()) && (wifiNetInfo == null || !wifiNetInfo.isConnected())) {
                        // netfalg makes each header change happen only on a real transition. Its
                        // starting value 0 matches neither marker, so the first broadcast received
                        // always applies its state.
                        if (netfalg != HAS＿NET_CONNECT) {
                            netfalg = HAS＿NET_CONNECT;
                            exclamationTxt.setText(R.string.net_word3);
                            adapter.setNoNetwork(true);
                            adapter.setHeaderNoNetWorkView(net_headview);
                            isConnectedNet = false;
                        }
                    } else {
                        if (netfalg != NO＿NET_CONNECT) {
                            netfalg = NO＿NET_CONNECT;
                            adapter.setHeaderNoNetWorkView(null);
                            adapter.setNoNetwork(false);
                            isConnectedNet = true;
                        }
                    }
                }
            });
        }
    }

    /**
     * Holds 0, HAS＿NET_CONNECT or NO＿NET_CONNECT, and is read and written only on the UI thread.
     */
    private int netfalg = 0;

    /**
     * Teardown undoes everything the fragment set up: the poll loop, the timer, the engine
     * listener, both receivers and the service binding.
     */
    @Override
    public void onDestroy() {
        // Timer.cancel does not stop a task that is already running, so the loop is ended through
        // isStop; cancel only stops a task that has not started yet.
        stopLoad();
        if (timer != null)
            timer.cancel();
        ArrowIMEngine.getInstance().removeListener(this);
        if (refreshReceiver != null) {
            RefreshReceiverUtils.unRegisterRefreshReceiver(CTX, refreshReceiver);
            refreshReceiver = null;
        }
        if (netReceiver != null)
            CTX.unregisterReceiver(netReceiver);

        ArrowClient.unBindService(CTX);

        super.onDestroy();
    }

    public void setSessionFragCallBack(SessionFragCallBack sessionFragCallBack) {
        this.sessionFragCallBack = sessionFragCallBack;
    }

    public SessionUnReadInterfac getSessionUnReadInterfac() {
        return sessionUnReadInterfac;
    }

    public void setSessionUnReadInterfac(SessionUnReadInterfac sessionUnReadInterfac) {
        this.sessionUnReadInterfac = sessionUnReadInterfac;
    }

    /**
     * Shares the lock with loadSessionList_, so a callback that arrives during a load waits for it
     * to finish before raising the flag.
     */
    private synchronized void setNeedLoad(boolean needLoad) {
        isNeedLoad = needLoad;
    }


    @Override
    protected Context initContext() {
        return CTX;
    }

    @Override
    public void onSessionUpdateCallBack() {
        setNeedLoad(true);
    }

    @Override
    public void onSessionReadStatusUpdateCallBack() {
        setNeedLoad(true);
    }

    @Override
    public void onSessionDeleteCallBack() {
        setNeedLoad(true);
    }

    /**
     * Each incoming message changes a preview and an unread count, so the list is marked stale and
     * picked up within about one poll interval.
     */
    @Override
    public void onReceiveMessage(SendMessageRequest sendMessageRequest) {
        setNeedLoad(true);
    }

    /**
     * Left empty, so a send acknowledgement does not mark the list stale.
     */
    @Override
    public void onSendMessageResponse(SendMessageResponse sendMessageResponse) {
    }

    @Override
    public void onReceiveInputState(SendInputStateRequest sendInputStateRequest) {

    }

    @Override
    public void onReceiveGroupMessage(SendGroupMessageRequest sendGroupMessageRequest) {
        setNeedLoad(true);
    }

    @Override
    public void onSendGroupMessageResponse(SendGroupMessageResponse sendGroupMessageResponse) {
    }

    @Override
    public void onReceiveOwnGroupAndFriendIdsRequest(ReceiveOwnFriendAndGroupRequest updateListRequest) {
    }

    @Override
    public void onGetUserInfoResponse(SendGetUserInfoResponse sendGetUserInfoResponse) {
        setNeedLoad(true);
    }

    /**
     * Group info is applied straight to the displayed beans instead of through a reload. Rows are
     * indexed by group id, and when several rows share an id, only the last one put in the map is
     * updated.
     */
    @Override
    public void onReceiveGroupInfoRequest(ReceiveGroupInfoRequest receiveGroupInfoRequest) {
        Map<Object, SessionBean> map = new HashMap<>();
        for (SessionBean sessionBean : list) {
            map.put(sessionBean.getGroupId(), sessionBean);
        }
        List<ReceiveGroupInfoRequest.GroupInfo> groupList = receiveGroupInfoRequest.getGroupList();
        boolean isUpdate = false;
        // Group ids that have no row in the list are skipped.
        for (ReceiveGroupInfoRequest.GroupInfo groupInfo : groupList) {
            SessionBean sessionBean = map.get(groupInfo.getGroupId());
            if (sessionBean == null)
                continue;
            // A bean is changed only when its icon or its name differs, so a refresh that matches
            // the current values causes no redraw.
            if (!StringUtil.equals(sessionBean.getGroupIcon(), groupInfo.getGroupIcon()) || !StringUtil.equals(sessionBean.getGroupName(), groupInfo.getGroupName())) {
                isUpdate = true;
                sessionBean.setGroupIcon(groupInfo.getGroupIcon());
                sessionBean.setGroupName(groupInfo.getGroupName());
            }
        }
        if (isUpdate)
            notifyData();
    }

    @Override
    public void onSessionUpdateFromChatCallBack() {
        setNeedLoad(true);
    }

    @Override
    public void onFriendMarkNameCallback() {
        setNeedLoad(true);
    }

    /**
     * Called by the adapter when a red point is dismissed. The reload then brings the updated
     * unread state from the store.
     */
    @Override
    public void onDismiss() {
        setNeedLoad(true);
    }

    @Override
    public void onNotifyUpdateCallBack() {
        setNeedLoad(true);
    }

    @Override
    public void onNotifyDeleteCallBack() {
        setNeedLoad(true);
    }

    /**
     * Marks the list stale whatever the arguments are; the next reload reads the updated read
     * state from the store.
     */
    @Override
    public void onChatAllRead(int session, boolean isRead) {
        setNeedLoad(true);
    }

    @Override
    public void onChatRecallCallBcak() {
        setNeedLoad(true);
    }

    @Override
    public void onFriendNotifyUpdateCallBack() {
        setNeedLoad(true);
    }

    @Override
    public void onUpdateUserInfoRequest(UserInfoUpdateRequest updateInfoRequest) {
        setNeedLoad(true);
    }

    @Override
    public void onUpdateGroupInfoRequest(ModifyGroupInfoRequest updateInfoRequest) {
        setNeedLoad(true);
    }

    @Override
    public void onGetGroupInfoResponse(SendGetGroupInfoResponse sendGetGroupInfoResponse) {
    }

    @Override
    public void onAddGroupMembersRequest(AddGroupMemberRequest addGroupMemberRequest) {
        setNeedLoad(true);
    }

    @Override
    public void onAllowOrDisallowInvitedToGroupRequest(AllowOrDisallowInvitedToGroupRequest2 object) {
        setNeedLoad(true);
    }

    @Override
    public void onAllowOrDisallowUserAddedToGroupRequest(AllowOrDisallowUserAddedToGroupRequest object) {
        setNeedLoad(true);
    }

    @Override
    public void onGroupNotifyUpdateCallBack() {
        setNeedLoad(true);
    }

    /**
     * Besides marking the list stale, this clears any notification shown for the group that the
     * member was removed from.
     */
    @Override
    public void onDeleteGroupMemberRequest(DeleteGroupMemberRequest deleteGroupMemberRequest) {
        setNeedLoad(true);
        NoticeManager.clearNotifycation(deleteGroupMemberRequest.getGroupId(), CTX);
    }

    @Override
    public void onDeleteGroupRequest(DeleteGroupRequest deleteGroupRequest) {
        setNeedLoad(true);
    }

    @Override
    public void onDeleteFriendRequest(DeleteFriendsRequest deleteFriendsRequest) {
        setNeedLoad(true);
    }

    @Override
    public void onAddFriendsRequest(AddFriendsRequest addFriendsRequest) {
        setNeedLoad(true);
    }

    @Override
    public void onResultOfAddFriendsRequest(ResultOfAddFriendsRequest resultOfAddFriendsRequest) {
        setNeedLoad(true);
    }

    @Override
    public void onResultOfAddFriendsResponse(ResultOfAddFriendsResponse sendResultOfAddFriendsResponse) {
    }

    @Override
    public void onAddFriendsResponse(AddFriendsResponse addFriendsResponse) {
    }

    @Override
    public void onAllowOrDisallowInvitedToGroupResponse(AllowOrDisallowInvitedToGroupResponse2 object) {
    }

    @Override
    public void onAllowOrDisallowUserAddedToGroupResponse(AllowOrDisallowUserAddedToGroupResponse object) {
    }

    /**
     * A change of group creator marks the list stale like the other group events.
     */
    @Override
    public void onGroupCreaterUpdateRequest(SendGroupCreaterUpdateRequest request) {
        setNeedLoad(true);
    }
}
