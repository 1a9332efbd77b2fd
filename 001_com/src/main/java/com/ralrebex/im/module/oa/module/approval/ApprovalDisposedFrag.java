/*
 * Shows the current user's approval applications, requested with state 1, as a paged list with
 * pull-to-refresh and load-more. initView builds one LookMyApprovalListRequest and wires up the
 * refresh layout. onResume and pull-down set that request to page 0 so the response replaces the
 * list, while onLoad advances the static pageNum so the response is appended. Every load goes
 * through loadApplyList: its callback builds the adapter on the first success, reports the server
 * total through OnSetCountListener and clears the layout's loading and refreshing flags. Tapping a
 * row opens ApprovalDetailsAct.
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
import com.ralrebex.im.module.oa.http.request.approval.LookMyApprovalListRequest;
import com.ralrebex.im.module.oa.http.result.approval.LookMyApprovalListResult;
import com.ralrebex.im.module.oa.module.OfficialFrag;
import com.ralrebex.im.module.oa.module.announce.UpDownPullRefreshLayout;
import com.ralrebex.im.module.oa.module.approval.adapter.DisposedListAdapter;
import com.ralrebex.im.module.oa.module.vote.SyLinearLayoutManager;
import com.ralrebex.sipua.R;

import java.util.List;

/**
 * 审批中心碎片列表 已处理
 */
public class ApprovalDisposedFrag extends BaseFragment implements DisposedListAdapter.OnItemClickLintener<Application>, UpDownPullRefreshLayout.OnLoadListener {
    private RecyclerView approcalList;
    public DisposedListAdapter applyListAdapter;
    public List<Application> applications;
    private LookMyApprovalListRequest lookMyApprovalListRequest;
    private UpDownPullRefreshLayout refreshLayout;
    private OnSetCountListener onSetCountListener;
    /**
     * Server-side total from the latest successful response. onLoad compares it with the adapter's
     * item count to decide whether another page exists.
     */
    private int totalCount;
    /**
     * pageNum is static, so one counter is shared by every instance of this class. It returns to 0
     * after a successful first-page response.
     */
    private static int pageNum;//第几页
    /**
     * Sent with every request, so a total of 40 rows needs pages 0, 1 and 2.
     */
    private int pageSize = 15;

    @Override
    protected void initView(View view) {
        refreshLayout = (UpDownPullRefreshLayout) view.findViewById(R.id.refreshLayout);
        approcalList = (RecyclerView) view.findViewById(R.id.approcalList);
        SyLinearLayoutManager manager = new SyLinearLayoutManager(CTX, LinearLayoutManager.VERTICAL, false);
        approcalList.setLayoutManager(manager);
        // The refresh callback and onResume both reuse the request object built here.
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


    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads page 0 as a refresh, so coming back from ApprovalDetailsAct shows
        // the server's current list. pageNum itself is reset only when that response succeeds.
        lookMyApprovalListRequest.setPageNo(0);//刷新设置当前页为0，即：第一页
        loadApplyList(lookMyApprovalListRequest, false);
    }


    /**
     * 初始化请求消息体
     */
    private void initRequest() {
        lookMyApprovalListRequest = new LookMyApprovalListRequest();
        // The request starts at whatever the shared pageNum holds. onResume and pull-down
        // overwrite it with page 0.
        lookMyApprovalListRequest.setPageNo(pageNum);
        lookMyApprovalListRequest.setPageSize(pageSize);
        lookMyApprovalListRequest.setUserId(getCurrentUserId());
        // This state value is the only request field that differs from the pending list, which
        // sends 0.
        lookMyApprovalListRequest.setState(1);
        // The timestamp is taken once here. Later pages and refreshes reuse this same request
        // object, so they send the same value.
        lookMyApprovalListRequest.setRequestTime(System.currentTimeMillis());
        lookMyApprovalListRequest.setAppId(ArrowIMEngine.getInstance().getAppConfig().getAppId());
    }


    /**
     * 加载已处理列表
     */
    private void loadApplyList(LookMyApprovalListRequest request, final boolean isLoad) {
        // Posts the given request and parses the reply as LookMyApprovalListResult. isLoad is true
        // only for onLoad's next-page request.
        HttpProcessor.executePost(CTX, OfficialFrag.workstudioUrl("http://192.168.10.55:80/workstudio"), request, LookMyApprovalListResult.class, new HttpListener<LookMyApprovalListResult>() {
            @Override
            public void onSuccess(LookMyApprovalListResult result) {
                super.onSuccess(result);
                totalCount = result.getCount();
                // Holds only this response's page, not the rows the adapter has accumulated.
                applications = result.getApplicationList();
                if (applyListAdapter == null) {
                    applyListAdapter = new DisposedListAdapter(CTX, applications);
                    // On the first success the adapter is built from this page and pageNum
                    // restarts at 0, whatever isLoad is.
                    pageNum = 0;
                } else {
                    if (isLoad) {
                        applyListAdapter.addApplications(applications);
                    } else {
                        applyListAdapter.setApplications(applications);
                        pageNum = 0;
                    }
                    // isLoading is cleared here, in onError and in onLoad's no-more branch, not when
                    // the adapter is first created.
                    refreshLayout.isLoading = false;
                }

                if (approcalList.getAdapter() != applyListAdapter) {
                    approcalList.setAdapter(applyListAdapter);
                }
                // onSetCountListener must be set before any response arrives, because it is called
                // without a null check. It receives the server total, for example 40 even when
                // only 15 rows are shown.
                onSetCountListener.setCount(result.getCount());
                applyListAdapter.setOnItemClickLintener(ApprovalDisposedFrag.this);
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                System.out.println("请求失败");
                if (isLoad) {
                    // A refresh never advanced pageNum, so only a failed load-more undoes its
                    // increment. A failed page-1 request puts the counter back to 0, and the next
                    // onLoad asks for page 1 again.
                    pageNum--;
                }
                refreshLayout.isLoading = false;
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    protected int getContentViewID() {
        return R.layout.apply_disposed_frag;
    }

    @Override
    protected Context initContext() {
        return getActivity();
    }

    @Override
    protected boolean isInvalidateView() {
        return true;
    }


    public interface OnSetCountListener {

        void setCount(int count);
    }

    public void setOnSetCountListener(OnSetCountListener onSetCountListener) {
        this.onSetCountListener = onSetCountListener;
    }

    @Override
    public void itemClick(View view, int position, Application application) {
        Intent intent = new Intent(CTX, ApprovalDetailsAct.class);
        // The detail screen gets type 11 here, where the pending list sends 12, plus the tapped
        // application's id.
        intent.putExtra("type", 11);
        intent.putExtra("applicationId", application.getApplicationId());
        startActivity(intent);
    }

    @Override
    public void onLoad() {
        // Worked case: with totalCount 40 and 15 rows, page 1 is loaded. At 30 rows, page 2 is
        // loaded. At 40 rows the no-more toast shows. applyListAdapter must already exist, which
        // needs one successful response.
        if (totalCount > applyListAdapter.getItemCount()) {
            // The pre-increment advances the shared counter before the request is sent; onError
            // steps it back if that request fails.
            lookMyApprovalListRequest.setPageNo(++pageNum);
            loadApplyList(lookMyApprovalListRequest, true);
        } else {
            ToastUtils.showShort(CTX, getResources().getString(R.string.no_more));
            // No request is sent on this path, so the loading flag is cleared directly.
            refreshLayout.isLoading = false;
        }
    }
}
