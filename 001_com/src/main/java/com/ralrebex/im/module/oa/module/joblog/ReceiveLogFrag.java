/*
 * Shows the paged list of work logs received by the current user, fetched by HTTP POST. initView
 * builds one reusable ReceiveLogBeanRequest and wires the pull layout. onResume, pull-to-refresh
 * and a finished delete reload the list and replace its rows, while onLoad asks for the next page
 * and appends it. Every response goes through executeGetReceiveLog, which creates the
 * JobListAdapter on the first success, updates totalCount and reports it to the
 * OnSetCountListener. That listener is called on every response, so it must be set before the
 * first response arrives.
 */
package com.ralrebex.im.module.oa.module.joblog;

import android.content.Context;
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
import com.ralrebex.im.module.oa.bean.joblog.Journal;
import com.ralrebex.im.module.oa.dialog.DeleteLogDialog;
import com.ralrebex.im.module.oa.http.request.joblog.ReceiveLogBeanRequest;
import com.ralrebex.im.module.oa.http.result.joblog.BaseLogResult;
import com.ralrebex.im.module.oa.module.OfficialFrag;
import com.ralrebex.im.module.oa.module.announce.UpDownPullRefreshLayout;
import com.ralrebex.im.module.oa.module.joblog.adapter.JobListAdapter;
import com.ralrebex.sipua.R;

import java.util.List;

/**
 * 收到的日志
 */
public class ReceiveLogFrag extends BaseFragment implements UpDownPullRefreshLayout.OnLoadListener, JobListAdapter.OnLongClickDelListener {
    private UpDownPullRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    public JobListAdapter jobListAdapter;
    public List<Journal> journal;
    public ReceiveLogBeanRequest request;
    /**
     * Static, so this page counter is shared by every instance of the fragment; onLoad increments
     * it, and a response that replaces the list resets it to 0.
     */
    private static int pageNum;
    /**
     * Fixed page size of 15 entries, sent with every request.
     */
    private int pageSize = 15;
    /**
     * Server count minus one, or 0 when the count is 0; onLoad compares it with the adapter's item
     * count to decide whether another page exists.
     */
    private int totalCount;
    private OnSetCountListener onSetCountListener;
    private DeleteLogDialog deleteLogDialog;

    @Override
    protected int getContentViewID() {
        return R.layout.fragment_receive_log;
    }

    @Override
    protected boolean isInvalidateView() {
        return false;
    }

    @Override
    protected Context initContext() {
        return getActivity();
    }

    @Override
    protected void initView(View view) {
        refreshLayout = (UpDownPullRefreshLayout) view.findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.receiveLogRv);

        recyclerView.setHasFixedSize(true);

        recyclerView.addItemDecoration(new DividerItemDecoration(CTX, LinearLayoutManager.VERTICAL));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);

        // The request must exist before refreshData and onResume run, because both reuse it.
        initResuest();

        refreshLayout.setRecyclerView(recyclerView);
        refreshLayout.setmOnLoadListener(this);
        refreshData();
    }

    /**
     * Builds the single request object that all list calls share; the current user is both
     * receiver and requester, and the page number starts from pageNum.
     */
    private void initResuest() {
        request = new ReceiveLogBeanRequest();
        request.setReceiverId(getCurrentUserId());
        request.setPageNo(pageNum);
        request.setPageSize(pageSize);
        request.setUserId(getCurrentUserId());
        request.setAppId(ArrowIMEngine.getInstance().getAppConfig().getAppId());
    }

    /**
     * Endpoint for every list call, obtained through OfficialFrag.workstudioUrl.
     */
    String url = OfficialFrag.workstudioUrl("http://192.168.10.55:80/workstudio"); // 请求URL地址

    /**
     * Only installs the pull-down listener; the first load is issued from onResume.
     */
    private void refreshData() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-down always restarts at page 0 and, with isLoad false, replaces the rows
                // shown.
                request.setPageNo(0);
                executeGetReceiveLog(request, 2, "", false);
            }
        });

    }

    /**
     * 收到的日志列表接收
     */
    public void executeGetReceiveLog(ReceiveLogBeanRequest request, int selectType,
                                     String keyword, final boolean isLoad) {
        // Keyword and select type are written into the shared request, so they stay until the next
        // call overwrites them; every caller here passes type 2 and an empty keyword.
        request.setKeyword(keyword);
        request.setSelectType(selectType);
        HttpProcessor.executePost(CTX, url, request, BaseLogResult.class,
                new HttpListener<BaseLogResult>() {
                    @Override
                    public void onSuccess(BaseLogResult result) {
                        super.onSuccess(result);
                        journal = result.getJournals();
                        // Example: a count of 31 gives a totalCount of 30, while a count of 0
                        // stays 0 rather than becoming -1.
                        if (result.getCount() > 0) {
                            totalCount = result.getCount() - 1;
                        } else {
                            totalCount = result.getCount();
                        }

                        // The first success creates the adapter whatever isLoad is and restarts
                        // paging at 0; refreshLayout.isLoading is cleared only on later responses.
                        if (jobListAdapter == null) {
                            jobListAdapter = new JobListAdapter(CTX, journal, "receive");
                            pageNum = 0;
                        } else {
                            // With isLoad true the page is added after the current rows; with
                            // false it replaces them and resets pageNum, so the next onLoad asks
                            // for page 1.
                            if (isLoad) {
                                jobListAdapter.addJournal(journal);
                            } else {
                                jobListAdapter.setmDataset(journal);
                                pageNum = 0;
                            }
                            refreshLayout.isLoading = false;
                        }

                        // The adapter is attached only once, so later responses just update its
                        // data.
                        if (recyclerView.getAdapter() != jobListAdapter) {
                            recyclerView.setAdapter(jobListAdapter);
                        }
                        // Registered on every response so that long presses on rows reach
                        // longClickDelete.
                        jobListAdapter.setOnLongClickDelListener(ReceiveLogFrag.this);
                        onSetCountListener.setCount(totalCount);


                        refreshLayout.setRefreshing(false);
                    }

                });
    }

    public void setOnSetCountListener(OnSetCountListener onSetCountListener) {
        this.onSetCountListener = onSetCountListener;
    }

    /**
     * 日志总数回调
     */
    public interface OnSetCountListener {
        void setCount(int count);
    }


    @Override
    public void onLoad() {
        // Needs the adapter, so a first response must already have arrived. Example: with a
        // totalCount of 30 and 15 rows shown, pageNum becomes 1 and that page is appended; with 30
        // rows shown, a no-more toast appears and the loading flag is cleared.
        if (totalCount > jobListAdapter.getItemCount()) {
            request.setPageNo(++pageNum);
            executeGetReceiveLog(request, 2, "", true);
        } else {
            ToastUtils.showShort(CTX, getResources().getString(R.string.no_more));
            refreshLayout.isLoading = false;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads page 0 and replaces the list, so it is fetched again each time the
        // fragment comes back to the foreground.
        request.setPageNo(0);
        executeGetReceiveLog(request, 2, "", false);
    }

    @Override
    public void longClickDelete(View view, Journal journal) {
        // When the dialog reports a deletion, the list is fetched with whatever page number the
        // request currently holds, and the result replaces the rows.
        deleteLogDialog = new DeleteLogDialog(CTX, getCurrentUserId(), journal.getJournalId(), new DeleteLogDialog.OnRefreshJobListener() {
            @Override
            public void refreshJob() {
                executeGetReceiveLog(request, 2, "", false);
            }
        });
        deleteLogDialog.show();
    }
}
