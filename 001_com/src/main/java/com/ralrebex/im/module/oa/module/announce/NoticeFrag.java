/*
 * Shows announcements in a pull-to-refresh list, either sent and received merged or received only,
 * as postion selects. Once the IM service binds, setAdapter builds the adapter over the shared
 * list and wires up item clicks, swipe refresh and pull-up loading. onResume, and the fragment
 * becoming hidden, call iniData, which empties all three lists and fetches the first page again.
 * Every fetch goes through executeMyReceivedAnnouncementMessage. Its callback merges new items
 * into the per-type list and the shown list, sorts newest first and refreshes the adapter.
 * Deleting posts to the same URL and then removes the item from the adapter by id.
 */
package com.ralrebex.im.module.oa.module.announce;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.belritia.arrow.core.ArrowClient;
import com.belritia.arrow.core.ServiceNotBindException;
import com.belritia.arrow.core.buf.db.UserMemoryManager;
import com.belritia.arrow.core.buf.db.bean.friend.UserDbInfo;
import com.belritia.arrow.core.client.ArrowIMEngine;
import com.belritia.arrow.core.client.ProcessListener;
import com.belritia.arrow.core.httprequest.result.ResultOfGetFriends;
import com.belritia.im.kit.http.HttpListener;
import com.belritia.im.kit.http.HttpProcessor;
import com.belritia.im.kit.utils.ToastUtils;
import com.belritia.im.kit.widget.swiperecyclerview.DividerItemDecoration;
import com.ralrebex.im.base.BaseFragment;
import com.ralrebex.im.module.oa.bean.announcemanager.AnnouncementBean;
import com.ralrebex.im.module.oa.http.request.announce.DeleteAnnounceRequest;
import com.ralrebex.im.module.oa.http.request.announce.LookAnnounceListRequest;
import com.ralrebex.im.module.oa.http.result.announce.DeleteAnnounceResult;
import com.ralrebex.im.module.oa.http.result.announce.LookAnnounceListResult;
import com.ralrebex.im.module.oa.module.announce.adapter.NoticeFrgAdapter;
import com.ralrebex.im.utils.SkipUtils;
import com.ralrebex.sipua.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NoticeFrag extends BaseFragment implements UpDownPullRefreshLayout.OnLoadListener{
    public static int unReadNum = -1;
    private RecyclerView noticeRecyclerView;
    private NoticeFrgAdapter adapter;
    /**
     * list is the one the adapter shows, holding both types merged. listSend and listRec hold the
     * same items split by type, and give the paging offsets and the delete check.
     */
    private ArrayList<AnnouncementBean> listRec;
    private ArrayList<AnnouncementBean> listSend;
    private ArrayList<AnnouncementBean> list;
    private UpDownPullRefreshLayout refreshLayout;
    private String noticeUrl;
    /**
     * Set to listRec.size() / pageSize after each received response, and sent as the start value
     * of the next pull-up for received announcements.
     */
    private int pageCurrentRec = 0;// 当前收信页数
    private int pageCurrentSend = 0;// 当前发信页数
    private final int pageSize = 10;// 每页显示默认条目数大小
    private int postion = 0;
    private final int UN_READ_NOTICE = 0;
    private final int READ_NOTICE = 1;
    private final int SEND_NOTICE = 1;
    private final int RECEIVE_NOTICE = 2;
    private final String NOTICE_DETIALS = "notice_detials";
    private final String NOTICE_IS_RECEIVE = "notice_is_receive";
    private List<ResultOfGetFriends.FriendInfo>allList;
    /**
     * Size of list taken before a refresh or pull-up. A pull-up whose received response leaves
     * list at this size is treated as having reached the end.
     */
    private int oldLength;

    /**
     * postion 0 loads sent and received announcements and 1 loads received only. Any other value
     * makes iniData load received only, while refresh and pull-up do nothing. It is also kept in
     * the arguments, from which a fragment the system restores reads it back in initView.
     */
    public NoticeFrag(int postion) {
        this.postion = postion;
        Bundle args = new Bundle();
        args.putInt("postion", postion);
        setArguments(args);
    }

    /** For the system, which restores the fragment with its arguments. */
    public NoticeFrag() {
    }

    @Override
    protected void initView(View view) {
        // The arguments must carry postion, so a fragment made without them fails here.
        postion = getArguments().getInt("postion");
        noticeRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        refreshLayout = (UpDownPullRefreshLayout) view.findViewById(R.id.swipeLayout);
        // Both the list request and the delete request post to this URL.
        noticeUrl = ArrowIMEngine.getInstance().getAppConfig().getUserDataHttpUrl();
        setAdapter();
    }

    private void setAdapter() {
        Log.i("cenjunhui", "setAdapter_start");
        // Setup waits for the service to bind, because the friend cache read in getFriendList
        // throws ServiceNotBindException when the service is unbound.
        ArrowClient.bindService(CTX, new ProcessListener() {
            @Override
            public void onSuccess() {
                getFriendList();
                // Setup runs only once; later binds just notify the adapter. The lists are created
                // here if onResume has not done so already, since the adapter keeps this list
                // instance and all later code changes it in place.
                if (adapter == null) {
                    if (list == null) {
                        list = new ArrayList<AnnouncementBean>();
                        listSend = new ArrayList<AnnouncementBean>();
                        listRec = new ArrayList<AnnouncementBean>();

                    }
                    adapter = new NoticeFrgAdapter(list, CTX, allList,getCurrentUserId());
                    LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(CTX);
                    mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    noticeRecyclerView.setAdapter(adapter);
                    noticeRecyclerView.setLayoutManager(mLinearLayoutManager);
                    noticeRecyclerView.setItemAnimator(new DefaultItemAnimator());
                    noticeRecyclerView.addItemDecoration(new DividerItemDecoration(CTX, 1));
                    adapter.setMyItemClickListener(new NoticeFrgAdapter.MyItemClickListener() {
                        @Override
                        public void onItemClick(View view, int postion, boolean isHighlight, NoticeFrgAdapter.MyViewHolder
                                holder) {
                            switch (view.getId()) {
                                case R.id.item_container_Linear://跳转到通知详情页面
                                    // A highlighted item toggles its own view through the holder
                                    // instead of opening the details screen.
                                    if(isHighlight){
                                        holder.hideAndShow();
                                    }else {
                                        Intent intent = new Intent(CTX, NoticeDetilasAct.class);
                                        // The bean goes to the details screen as a Serializable
                                        // extra under NOTICE_DETIALS.
                                        intent.putExtra(NOTICE_DETIALS, (Serializable) list.get(postion));
                                        SkipUtils.skip(CTX, intent, false);
                                    }
                                    break;
                                case R.id.deleteNoticeBtn://发出通知=》删除通知
                                    // The id and index come from the shown list, so deletion works
                                    // on whatever is at that index in the merged, sorted list.
                                    executeDeleteMyAnnouncementByUserIdAndAnnounceId
                                            (getCurrentUserId(), list.get(postion).getAnnouncementId(), postion);
                                    break;
                            }
                        }
                    });
                    refreshLayout.setRecyclerView(noticeRecyclerView);
                    refreshLayout.setmOnLoadListener(NoticeFrag.this);
                    refreshLayout.setmFooterView(LayoutInflater.from(CTX).inflate(R.layout.refresh_layout_footer_item,
                            noticeRecyclerView, false));
                    refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            // Refresh fetches page 0 again. addTOList adds only ids not already
                            // held, so items already shown are not duplicated. For a postion other
                            // than 0 or 1 no request is sent.
                            oldLength = list.size();
                            if (postion == 0) {
                                executeMyReceivedAnnouncementMessage(false, 0, pageSize,
                                        SEND_NOTICE, postion);
                                executeMyReceivedAnnouncementMessage(false, 0, pageSize,
                                        RECEIVE_NOTICE, postion);
                            } else if (postion == 1) {
                                executeMyReceivedAnnouncementMessage(false, 0, pageSize,
                                        RECEIVE_NOTICE, postion);
                            }
                        }
                    });
                }
                // Runs on every bind, so rows show the current list even when setup was skipped.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFaild() {

            }
        });
    }


    /**
     * 抽取出listView的初始化
     */

    private void iniData() {
        // 请求网络获得数据
        pageCurrentRec = 0;
        // The lists may not exist yet if onResume runs before the bind callback has created them.
        if (list == null) {
            list = new ArrayList<AnnouncementBean>();
            listSend = new ArrayList<AnnouncementBean>();
            listRec = new ArrayList<AnnouncementBean>();

        }
        // Clearing first makes a resume rebuild the list from the server rather than merge into
        // old items.
        list.clear();
        listSend.clear();
        listRec.clear();
        if (postion == 0) {
            executeMyReceivedAnnouncementMessage(false, 0, pageSize, SEND_NOTICE, postion);
            executeMyReceivedAnnouncementMessage(false, 0, pageSize, RECEIVE_NOTICE, postion);
        } else {
            executeMyReceivedAnnouncementMessage(false, 0, pageSize, RECEIVE_NOTICE, postion);
        }
    }

    @Override
    protected Context initContext() {
        return getActivity();
    }

    @Override
    protected int getContentViewID() {
        return R.layout.notice_frag;
    }
    /**
     * @param startIndex    消息查询的起始位置
     * @param count         查询条数
     * @param personalType 通知类型(发出,收到)
     */
    private void executeMyReceivedAnnouncementMessage(final boolean isDownPull,int startIndex, int count, final int
            personalType, final int position) {
        // From onLoad, startIndex is a page number (size / pageSize); from refresh and iniData it
        // is 0.
        LookAnnounceListRequest request = new LookAnnounceListRequest(ArrowIMEngine.getInstance().getAppConfig()
                .getAppId(), 0, startIndex, count, 4, 2, personalType, position, getCurrentUserId());
        HttpProcessor.executePost(CTX, noticeUrl,
                request, LookAnnounceListResult.class, new HttpListener<LookAnnounceListResult>() {
                    @Override
                    public void onSuccess(LookAnnounceListResult result) {
                        super.onSuccess(result);
                        // A code other than 1 leaves every list unchanged, but the refresh and
                        // loading indicators below are still reset.
                        if (result.getCode() == 1) {
                            //分别把发出通知、收到通知加入各自的列表
                            if (personalType == SEND_NOTICE) {
                                addTOList(result.getAnnouncements(), listSend);
                                // For example, with 23 sent items held, 23 / 10 gives 2, which the
                                // next pull-up sends for sent announcements.
                                pageCurrentSend = listSend.size() / pageSize;
                                Log.i("cenjunhui", "onSuccess2");
                            } else if (personalType == RECEIVE_NOTICE) {
                                addTOList(result.getAnnouncements(), listRec);
                                pageCurrentRec = listRec.size() / pageSize;
                                Log.i("cenjunhui", "onSuccess3");
                            }
                            // The two types arrive in separate responses in either order, so the
                            // merged list is sorted again after each one.
                            addTOList(result.getAnnouncements(),list);
                            sortByTime(list);
                            adapter.notifyDataSetChanged();
                        }
                        // isDownPull is true only for requests started by onLoad, which is where
                        // load-more mode was switched on.
                        if (isDownPull){
                            adapter.setLoadMoreMode(false);
                            Log.i("cenjunhui", "oldLength");
                            Log.i("cenjunhui", "" + oldLength);
                            Log.i("cenjunhui", "list.size()");
                            Log.i("cenjunhui", "" + list.size());
                            Log.i("cenjunhui", "personalType");
                            Log.i("cenjunhui", "" + (personalType==RECEIVE_NOTICE));
                            // Only the received response runs this check. For example, with
                            // oldLength 20 and a page that brings no new id, the size stays 20, so
                            // the toast shows and the list scrolls back 50 pixels.
                            if (oldLength==list.size()&&personalType==RECEIVE_NOTICE){
                                ToastUtils.showLong(CTX, "已经是最后一条");
                                noticeRecyclerView.scrollBy(0, -50);
                            }
                        }
                        // Each response resets both indicators, so in mode 0 the first of the two
                        // responses ends the loading state.
                        refreshLayout.setRefreshing(false);
                        refreshLayout.isLoading = false;
                    }
                });
    }

    /**
     * 删除手机端的消息
     *
     * @param userId
     * @param announceId
     */
    private void executeDeleteMyAnnouncementByUserIdAndAnnounceId(final int userId, final int announceId,
                                                                  final int position) {
        // In mode 0 only announcements held in listSend can be deleted; any other shows a toast
        // and stops. Mode 1 skips the check. Any other mode stops silently.
        if (!isContainsByAnnounceId(announceId) && postion != 1) {
            if (postion == 0) {
                ToastUtils.showLong(CTX, "不能删除未阅读公告");
            }
            return;
        }
        DeleteAnnounceRequest request = new DeleteAnnounceRequest(announceId);
        request.setUserId(userId);
        HttpProcessor.executePost(CTX, noticeUrl, request, DeleteAnnounceResult
                .class, new HttpListener<DeleteAnnounceResult>() {
            @Override
            public void onSuccess(DeleteAnnounceResult result) {
                super.onSuccess(result);
                ToastUtils.showLong(CTX, "删除成功");
                // Removal happens only in the success callback, so on a failed request the item
                // stays shown.
                adapter.removeData(announceId);
            }
        });
    }


    /**
     * 获取好友列表
     */

    private void getFriendList() {
        // Rebuilt on each bind from the local friend cache. If the service is not bound, the
        // exception is logged and the list stays empty.
        allList = new ArrayList<>();
        allList.clear();
        try {
            List<UserDbInfo> friends = UserMemoryManager.instance().loadFriendList(CTX, getCurrentUserId());
            if (friends!=null&&friends.size()>0){
                for (UserDbInfo user : friends) {
                    ResultOfGetFriends.FriendInfo friend = new ResultOfGetFriends.FriendInfo();
                    friend.setUserId(user.getUserId());
                    friend.setRemarkName(user.getRemarkName());
                    friend.setUserIcon(user.getUserIcon());
                    friend.setInitial(user.getInitial());
                    friend.setUserName(user.getUserName());
                    friend.setUserLoginName(user.getUserLoginName());
                    allList.add(friend);
                }
            }
        } catch (ServiceNotBindException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The reload runs when the fragment becomes hidden, not when it is shown again.
        if (hidden) {
            iniData();
        }
    }

    /**
     * 冒泡排序按时间排序
     *
     * @param list
     */
    private void sortByTime(List<AnnouncementBean> list) {
        // For each i, any later item with a newer publish time is swapped into position i, so the
        // list ends up sorted newest first. Items with equal times are not swapped.
        for (int i = 0; i < list.size() - 1; i++) {
            for (int j = i + 1; j < list.size(); j++) {
                if (list.get(i).getPublishTime() < list.get(j).getPublishTime()) {
                    swap(list, i, j);
                }
            }
        }
    }

    // 交换
    private void swap(List<AnnouncementBean> list, int i, int j) {
        AnnouncementBean bean;
        bean = list.get(i);
        list.set(i, list.get(j));
        list.set(j, bean);
    }

    @Override
    public void onResume() {
        super.onResume();
        iniData();
    }

    @Override
    public void onLoad() {
        // Load-more mode is switched off again in the response callback for this pull-up.
        adapter.setLoadMoreMode(true);
        oldLength = list.size();
        if (postion == 0) {
            executeMyReceivedAnnouncementMessage(true, pageCurrentSend, pageSize, SEND_NOTICE, postion);
            executeMyReceivedAnnouncementMessage(true, pageCurrentRec, pageSize, RECEIVE_NOTICE, postion);
        } else if (postion == 1) {
            executeMyReceivedAnnouncementMessage(true, pageCurrentRec, pageSize, RECEIVE_NOTICE, postion);
        }
    }

    /**
     * 比较两者集合元素，不存在就添加
     * @param Bigger
     * @param smaller
     */
    private void addTOList(List<AnnouncementBean> Bigger,List<AnnouncementBean>smaller) {
        // Appends each item of Bigger whose id is not in smaller. For example, with smaller ids
        // [1, 2] and Bigger ids [2, 3, 3], the flags become [true, false, false] and both 3s are
        // appended, since ids repeated within Bigger are not checked against each other.
        int smallerLength = smaller.size();
        int BiggerLength = Bigger.size();
        boolean flag[] = new boolean[BiggerLength];
        for (int i = 0; i < smallerLength; i++) {
            for (int j = 0; j < BiggerLength; j++) {
                if (smaller.get(i).getAnnouncementId()==Bigger.get(j).getAnnouncementId()) {
                    flag[j]=true;
                }
            }

        }
        for (int j = 0; j < BiggerLength; j++) {
            if (!flag[j]) {
                smaller.add(Bigger.get(j));
            }
        }

    }

    @Override
    protected boolean isInvalidateView() {
        return true;
    }
    private boolean isContainsByAnnounceId(int announceGd){
        // Linear search of sent announcements only.
        for ( AnnouncementBean bean:listSend ) {
            if (bean.getAnnouncementId()==announceGd) {
                return true;
            }
        }
        return false;
    }
}
