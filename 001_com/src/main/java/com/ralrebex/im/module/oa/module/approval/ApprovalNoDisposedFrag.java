/*
 * Shows the current user's approval applications, requested with state 0, in a paged,
 * divider-separated list with pull-to-refresh and load-more. initView sets up the list, builds one
 * LookMyApprovalListRequest and registers this fragment for load-more. onResume and pull-down
 * request page 0 and replace the rows; onLoad bumps the static pageNum and appends. The shared
 * loadApplyList callback creates or updates UnDisposeListAdapter, forwards the server total to
 * OnSetCountListener and stops the refresh and loading indicators on success or error. A row tap
 * opens ApprovalDetailsAct.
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
import com.belritia.im.kit.widget.swiperecyclerview.DividerItemDecoration;
import com.ralrebex.im.base.BaseFragment;
import com.ralrebex.im.module.oa.bean.approval.Application;
import com.ralrebex.im.module.oa.http.request.approval.LookMyApprovalListRequest;
import com.ralrebex.im.module.oa.http.result.approval.LookMyApprovalListResult;
import com.ralrebex.im.module.oa.module.OfficialFrag;
import com.ralrebex.im.module.oa.module.announce.UpDownPullRefreshLayout;
import com.ralrebex.im.module.oa.module.approval.adapter.UnDisposeListAdapter;
import com.ralrebex.sipua.R;

import java.util.List;

/**
 * 审批中心碎片列表 待处理
 */
public class ApprovalNoDisposedFrag extends BaseFragment implements UnDisposeListAdapter.OnItemClickLintener<Application>, UpDownPullRefreshLayout.OnLoadListener {
    private RecyclerView approcalList;
    public UnDisposeListAdapter approvalListAdapter;
    public List<Application> applications;
    private LookMyApprovalListRequest lookMyApprovalListRequest;
    private OnSetCountListener onSetCountListener;
    private UpDownPullRefreshLayout refreshLayout;
    /**
     * Latest server-side total. onLoad pages further only while it exceeds the rows already in the
     * adapter.
     */
    private int totalCount;
    /**
     * Set true when onLoad sends a next-page request and false when no page remains.
     */
    private boolean isLoadMore;
    /**
     * pageNum is static, so every instance of this class shares it. It is reset to 0 after a
     * successful refresh response and stepped back when a load-more request fails.
     */
    private static int pageNum;//第几页
    /**
     * Fifteen rows per request, so a total of 20 takes pages 0 and 1.
     */
    private int pageSize = 15;

    @Override
    protected boolean isInvalidateView() {
        return true;
    }


    @Override
    protected void initView(View view) {
        refreshLayout = (UpDownPullRefreshLayout) view.findViewById(R.id.refreshLayout);
        approcalList = (RecyclerView) view.findViewById(R.id.approcalList);
        LinearLayoutManager manager = new LinearLayoutManager(CTX);
        approcalList.setLayoutManager(manager);
        approcalList.addItemDecoration(new DividerItemDecoration(CTX, LinearLayoutManager.VERTICAL));
        // Rows get a vertical divider. setHasFixedSize tells RecyclerView that adapter changes do
        // not alter the view's own size.
        approcalList.setHasFixedSize(true);
        initRequest();
        refreshLayout.setRecyclerView(approcalList);
        refreshLayout.setmOnLoadListener(this);
        //下拉刷新功能
        refreshData();
    }

    /**
     * 下拉刷新数据
     */
    private void refreshData() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                lookMyApprovalListRequest.setPageNo(0);//刷新设置当前页为0，即：第一页
                loadApplyList(lookMyApprovalListRequest, false);
            }
        });

    }


    /**
     * 初始化请求消息体
     */
    private void initRequest() {
        lookMyApprovalListRequest = new LookMyApprovalListRequest();
        // Starts from the shared pageNum. onResume and pull-down replace it with page 0.
        lookMyApprovalListRequest.setPageNo(pageNum);
        lookMyApprovalListRequest.setPageSize(pageSize);
        lookMyApprovalListRequest.setUserId(getCurrentUserId());
        // State 0 here versus 1 in the processed list is the only difference between the two
        // requests.
        lookMyApprovalListRequest.setState(0);
        // Stamped once. Every later page and refresh reuses this object and its timestamp.
        lookMyApprovalListRequest.setRequestTime(System.currentTimeMillis());
        lookMyApprovalListRequest.setAppId(ArrowIMEngine.getInstance().getAppConfig().getAppId());
    }


    /**
     * 加载待处理列表
     */
    private void loadApplyList(LookMyApprovalListRequest request, final boolean isLoad) {
        // The request parameter is not read: the post always sends the lookMyApprovalListRequest
        // field, which every caller passes anyway.
        HttpProcessor.executePost(CTX, OfficialFrag.workstudioUrl("http://192.168.10.55:80/workstudio"), lookMyApprovalListRequest, LookMyApprovalListResult.class, new HttpListener<LookMyApprovalListResult>() {
            @Override
            public void onSuccess(LookMyApprovalListResult result) {
                super.onSuccess(result);
                totalCount = result.getCount();
                applications = result.getApplicationList();
                if (approvalListAdapter == null) {
                    approvalListAdapter = new UnDisposeListAdapter(CTX, applications,false);
                    // On the first success the adapter is built from this page and pageNum
                    // restarts at 0. The loading flag is cleared only in the else branch, onError
                    // and onLoad's no-more branch.
                    pageNum = 0;
                } else {
                    if (isLoad) {
                        approvalListAdapter.addApplication(applications);
                    } else {//刷新不用累加数据
                        approvalListAdapter.setApplications(applications);
                        pageNum = 0;
                    }
                    refreshLayout.isLoading = false;
                }
                if (approcalList.getAdapter() != approvalListAdapter) {
                    approcalList.setAdapter(approvalListAdapter);
                }
                approvalListAdapter.setOnItemClickLintener(ApprovalNoDisposedFrag.this);
                // onSetCountListener has no null check here, so it must be set before the first
                // response. It receives the full server total, not the number of rows shown.
                onSetCountListener.setCount(result.getCount());
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                System.out.println("请求失败");
                // Undoes onLoad's pre-increment only for load-more, because refreshes never
                // advanced the counter.
                if (isLoad) {
                    pageNum--;
                }
                refreshLayout.isLoading = false;
                refreshLayout.setRefreshing(false);
            }
        });

    }

    @Override
    protected int getContentViewID() {
        return R.layout.apply_no_disposed_frag;
    }

    @Override
    protected Context initContext() {
        return getActivity();
    }


    public interface OnSetCountListener {
        void setCount(int count);
    }

    @Override
    public void itemClick(View view, int position, Application application) {
        Intent intent = new Intent(CTX, ApprovalDetailsAct.class);
        // Type 12 and the tapped application's id go to the detail screen; the processed list
        // sends type 11.
        intent.putExtra("type", 12);
        intent.putExtra("applicationId", application.getApplicationId());
        startActivity(intent);
    }

    public void setOnSetCountListener(OnSetCountListener onSetCountListener) {
        this.onSetCountListener = onSetCountListener;
    }

    @Override
    public void onLoad() {
        // Worked case: with totalCount 20 and 15 rows, page 1 is requested. At 20 rows the toast
        // shows instead. approvalListAdapter exists only after one successful response.
        if (totalCount > approvalListAdapter.getItemCount()) {//数据未加载完
            // The pre-increment moves the shared counter before the request leaves. onError steps
            // it back if the request fails.
            lookMyApprovalListRequest.setPageNo(++pageNum);
            loadApplyList(lookMyApprovalListRequest, true);
            isLoadMore = true;
        } else {
            ToastUtils.showShort(CTX, getResources().getString(R.string.no_more));
            refreshLayout.isLoading = false;
            isLoadMore = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads the first page as a refresh, replacing the rows. pageNum returns to
        // 0 only when this succeeds.
        lookMyApprovalListRequest.setPageNo(0);//刷新设置当前页为0，即：第一页
        loadApplyList(lookMyApprovalListRequest, false);
    }
}
