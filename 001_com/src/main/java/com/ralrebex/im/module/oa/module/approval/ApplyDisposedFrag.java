/*
 * Shows a paged, pull-to-refresh list of approval applications for the current user, filtered by
 * application state 2, and opens a detail screen when an item is tapped. initView builds one
 * LookApplyListRequest that every load reuses, changing only its page number. onResume and the
 * pull-down refresh ask for page 0 and replace the list, while onLoad, fired at the list's bottom,
 * asks for the next page and appends it. Each successful response also passes the server's total
 * count to the registered OnSetCountListener, which must be set before the first response arrives.
 */
package com.ralrebex.im.module.oa.module.approval;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belritia.arrow.core.client.ArrowIMEngine;
import com.belritia.im.kit.http.HttpListener;
import com.belritia.im.kit.http.HttpProcessor;
import com.belritia.im.kit.utils.ToastUtils;
import com.ralrebex.im.base.BaseFragment;
import com.ralrebex.im.module.oa.bean.approval.Application;
import com.ralrebex.im.module.oa.http.request.approval.LookApplyListRequest;
import com.ralrebex.im.module.oa.http.result.approval.LookApplyListResult;
import com.ralrebex.im.module.oa.module.OfficialFrag;
import com.ralrebex.im.module.oa.module.announce.UpDownPullRefreshLayout;
import com.ralrebex.im.module.oa.module.approval.adapter.DisposedListAdapter;
import com.ralrebex.im.module.oa.module.vote.SyLinearLayoutManager;
import com.ralrebex.sipua.R;

import java.util.List;

/**
 * @描述 我审批的
 */
public class ApplyDisposedFrag extends BaseFragment  implements DisposedListAdapter.OnItemClickLintener<Application> ,UpDownPullRefreshLayout.OnLoadListener {
    private RecyclerView     approcalList;
    public List<Application> applications;
    public   DisposedListAdapter applyListAdapter;
    /**
     * Index of the last page requested for appending. It is static, so all instances of this class
     * share it. It goes back to 0 after a replacing load, goes up in onLoad, and goes down again
     * if that load fails.
     */
    private static int  pageNum = 0;
    private int pageSize = 15;
    /**
     * Total number of matching applications, as reported by the last successful response. onLoad
     * compares it with the adapter's item count to decide whether more pages exist.
     */
    private int totalCount;
    private UpDownPullRefreshLayout refreshLayout;

    private OnSetCountListener onSetCountListener;
    /**
     * The single request object reused by every load. Only its page number changes after
     * initRequest.
     */
    private LookApplyListRequest lookApplyListRequest;

    @Override
    protected int getContentViewID() {
        return R.layout.apply_disposed_frag;
    }

    @Override
    protected void initView(View view) {
        approcalList = view.findViewById(R.id.approcalList);
        SyLinearLayoutManager linearLayoutManager = new SyLinearLayoutManager
                (CTX, LinearLayoutManager.VERTICAL, false);
        approcalList.setLayoutManager(linearLayoutManager);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        // The request is built here so that it exists before the refresh listener or any load uses
        // it.
        initRequest();
        refreshLayout.setRecyclerView(approcalList);
        refreshLayout.setmOnLoadListener(this);
        refreshData();
    }
    private void refreshData() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always asks for the first page. pageNum itself is set back to 0 only
                // when the response succeeds.
                lookApplyListRequest.setPageNo(0);
                loadApplyList(lookApplyListRequest, false);
            }
        });
    }
    //每次回到页面时从第一页重新加载服务器中的审批数据
    @Override
    public void onResume() {
        super.onResume();
        lookApplyListRequest.setPageNo(0);
        loadApplyList(lookApplyListRequest, false);
    }

    private void initRequest() {
        lookApplyListRequest = new LookApplyListRequest();
        lookApplyListRequest.setPageNo(pageNum);
        lookApplyListRequest.setPageSize(pageSize);
        lookApplyListRequest.setUserId(getCurrentUserId());
        lookApplyListRequest.setApplicationState(2);
        lookApplyListRequest.setAppId(ArrowIMEngine.getInstance().getAppConfig().getAppId());
    }

    /**
     * Posts the request and updates the list from the response. When isLoad is true the page is
     * appended (next-page load); when false it replaces the current items.
     */
    private void loadApplyList(LookApplyListRequest lookApplyListRequest, final boolean isLoad) {

        HttpProcessor.executePost(CTX, OfficialFrag.workstudioUrl("http://192.168.10.55:80/workstudio"), lookApplyListRequest, LookApplyListResult.class,
                new HttpListener<LookApplyListResult>() {

                    @Override
                    public void onSuccess(LookApplyListResult result) {
                        super.onSuccess(result);
                        totalCount = result.getCount();
                        applications = result.getApplicationList();
                        // The first successful response creates the adapter whatever isLoad is.
                        // Later responses either append or replace.
                        if (applyListAdapter == null) {
                            applyListAdapter = new DisposedListAdapter(CTX, applications);
                            pageNum = 0;
                        } else if (isLoad){
                            applyListAdapter.addApplications(applications);
                        } else {
                            applyListAdapter.setApplications(applications);
                            pageNum = 0;
                        }
                        // Clearing the flag lets the refresh layout fire onLoad again.
                        refreshLayout.isLoading = false;

                        // The adapter is attached only when it is not already the list's adapter,
                        // so later responses update the existing adapter instead of attaching it
                        // again.
                        if (approcalList.getAdapter() != applyListAdapter) {
                            approcalList.setAdapter(applyListAdapter);
                        }

                        applyListAdapter.setOnItemClickLintener(ApplyDisposedFrag.this);
                        // The listener is used without a null check, so setOnSetCountListener must
                        // have been called before the first response.
                        onSetCountListener.setCount(result.getCount());

                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e, boolean isOnCallback) {
                        super.onError(e, isOnCallback);
                        System.out.println("请求失败");
                        // A failed next-page load undoes the increment made in onLoad, so the same
                        // page is asked for again on the next scroll. For example, pageNum goes 0
                        // to 1 in onLoad and back to 0 here.
                        if (isLoad) {
                            pageNum--;
                        }
                        refreshLayout.isLoading = false;
                        refreshLayout.setRefreshing(false);
                    }
                });
    }

    @Override
    protected boolean isInvalidateView() {
        return true;
    }

    @Override
    protected Context initContext() {
        return getActivity();
    }

    public void setOnSetCountListener(OnSetCountListener onSetCountListener) {
        this.onSetCountListener = onSetCountListener;
    }


    public interface OnSetCountListener {
        void setCount(int count);
    }


    @Override
    public void itemClick(View v, int position, Application a) {
        Intent intent = new Intent(CTX, ApprovalDetailsAct.class);
        // The detail screen receives type 22 from this list; the pending-approvals fragment sends
        // 21 instead.
        intent.putExtra("type", 22);
        intent.putExtra("applicationId", a.getApplicationId());
        startActivity(intent);
    }

    @Override
    public void onLoad() {

        // More pages are requested only while the server total exceeds what the adapter holds. For
        // example, with totalCount 40 and 30 items shown, page pageNum+1 is loaded; at 40 items
        // the no-more toast appears instead. The adapter must already exist, which means a first
        // load has succeeded.
        if (totalCount > applyListAdapter.getItemCount()) {
            lookApplyListRequest.setPageNo(++pageNum);
            loadApplyList(lookApplyListRequest,true);
        }else {
            ToastUtils.showShort(CTX,getResources().getString(R.string.no_more));
            // With nothing to load, the loading flag is cleared here so the layout does not stay
            // stuck in a loading state.
            refreshLayout.isLoading = false;
        }
    }
}
