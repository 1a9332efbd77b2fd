/*
 * Shows the current user's votes as a paged list with pull-to-refresh and load-more, opens a
 * vote's screen on tap, and opens the publish screen from the top bar's right button. onResume
 * resets paging, empties the list and asks for page 0. A downward refresh asks for page 0 again,
 * and onLoad asks for the page in pageCurrent. Each successful response goes through addTOList,
 * which drops votes already shown, and then pageCurrent is recomputed from the list size. The
 * list, the adapter and the swipe layout's loading flags are shared by all these paths.
 */
package com.ralrebex.im.module.oa.module.vote;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.belritia.arrow.core.client.ArrowIMEngine;
import com.belritia.im.kit.http.HttpListener;
import com.belritia.im.kit.http.HttpProcessor;
import com.belritia.im.kit.utils.ToastUtils;
import com.belritia.im.kit.widget.swiperecyclerview.DividerItemDecoration;
import com.belritia.im.kit.widget.view.CommonInfoNoDataView;
import com.ralrebex.im.base.BaseActivity;
import com.ralrebex.im.module.oa.bean.vote.Vote;
import com.ralrebex.im.module.oa.http.request.vote.LookVoteListRequest;
import com.ralrebex.im.module.oa.http.result.vote.LookVoteListResult;
import com.ralrebex.im.module.oa.module.OfficialFrag;
import com.ralrebex.im.module.oa.module.announce.UpDownPullRefreshLayout;
import com.ralrebex.im.module.oa.module.vote.adapter.VoteListAdapter;
import com.ralrebex.im.utils.SkipUtils;
import com.ralrebex.sipua.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.ex.HttpException;

public class VoteAct extends BaseActivity implements UpDownPullRefreshLayout.OnLoadListener{

    private UpDownPullRefreshLayout swipeLayout;
    private RecyclerView recyclerView;
    private VoteListAdapter adapter;
    /**
     * The adapter is built over this same instance in init, so rows change only when this list is
     * changed in place and the adapter is notified.
     */
    private List<Vote> list;
    private final String url =OfficialFrag.workstudioUrl("http://192.168.10.55:80/workstudio");
    private final int pageSize = 20;
    /**
     * Zero-based index of the next page to request, recomputed after every successful load.
     */
    private int pageCurrent = 0;
    private CommonInfoNoDataView novote;
    private int selectType;

    @Override
    protected int getContentViewID() {
        return R.layout.vote_act;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        topBar.setActTitle("投票");
        topBar.setRightText("发布投票");
        topBar.setcancleArrow(true);
        init();
    }

    /**
     * Runs from onResume, so returning from a detail or publish screen reloads from scratch. The
     * list is cleared and the adapter notified before the request, so old rows disappear at once;
     * init must already have created the adapter.
     */
    private void initData(){
        pageCurrent = 0;
        if (list == null) {
            list = new ArrayList<>();
        }
        list.clear();
        adapter.notifyDataSetChanged();
        executeLookVoteDetaileList(false,pageCurrent, pageSize);
    }

    /**
     * Sets up the no-data view, the vertical recycler with dividers, the adapter over the shared
     * list, the tap handler and the swipe layout's two listeners.
     */
    private void init(){
        novote = new CommonInfoNoDataView(CTX, R.string.novote, R.drawable.vote_watermark);
        recyclerView = (RecyclerView) findViewById(R.id.voteRecy);
        recyclerView.setHasFixedSize(true) ;
        //用Linearlayoutmanager实现listview的效果
        LinearLayoutManager layout = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layout);
        recyclerView.addItemDecoration(new DividerItemDecoration(CTX, LinearLayoutManager.VERTICAL));
        list = new ArrayList<>();
        adapter = new VoteListAdapter(CTX,list);
        // The list was created empty just above, so at this point the adapter is given the no-data
        // view.
        if (list.size() == 0) {
            adapter.setNovote(novote);
        } else {
            adapter.setNovote(null);
        }
        adapter.setOnItemClickListener(new VoteListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                // Compares the current time in milliseconds with the vote's over time. Votes at or
                // past that time open FinishVoteAct, all others open VoteDetailAct, and both
                // receive the vote id and publisher id.
                Date curDate = new Date(System.currentTimeMillis());
                if (curDate.getTime() >= list.get(position).getOverTime()) {
                    intent.setClass(CTX, FinishVoteAct.class);
                } else {
                    intent.setClass(CTX, VoteDetailAct.class);
                }
                intent.putExtra("voteID", list.get(position).getVoteId());
                intent.putExtra("publisherId",list.get(position).getPublisherId());
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
        swipeLayout = (UpDownPullRefreshLayout) findViewById(R.id.swipeLayout);
        swipeLayout.setRecyclerView(recyclerView);
        swipeLayout.setRecyclerView(recyclerView);
        swipeLayout.setmOnLoadListener(this);
        // Asks for page 0 without clearing the list; addTOList skips ids already shown, so only
        // new votes are added.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                executeLookVoteDetaileList(false,0, pageSize);
            }

        });
    }

    @Override
    public void onRightClick(View view) {
        super.onRightClick(view);
        SkipUtils.skip(CTX, PublishVoteAct.class, false);
    }

    /**
     * 加载列表
     */
    private void executeLookVoteDetaileList(final boolean isDownPull,int pageCurr,int pageSize){
        LookVoteListRequest request = new LookVoteListRequest(ArrowIMEngine.getInstance().getAppConfig().getAppId(), pageCurr,
                pageSize);
        request.setUserId(getCurrentUserId());
        HttpProcessor.executePost(CTX, url, request, LookVoteListResult.class, new HttpListener<LookVoteListResult>() {
            @Override
            public void onSuccess(LookVoteListResult result) {
                super.onSuccess(result);
                // Size before the merge, compared afterwards to see whether a load-more added
                // anything.
                int prvSize = list.size();
                if (result.getCode() == 1) {
                    addTOList(result.getVotes());
                    adapter.notifyDataSetChanged();
                    Log.i("vote_debug",""+list.size());
                    // Example: 20 votes listed gives page 1, and 40 gives page 2. If page 1 brings
                    // only 5 new votes, 25 / 20 = 1, so the next load-more asks for page 1 again
                    // and addTOList filters the repeats.
                    pageCurrent = list.size() / pageSize;
                    if (isDownPull) {
                        adapter.setLoadMoreMode(false);
                        if (prvSize == list.size()) {
                            ToastUtils.showLong(CTX, "已经是最后一条");
                        }
                        recyclerView.scrollBy(0, -125);
                    }
                    // The refresh spinner and loading flag are reset in every outcome, so the
                    // layout accepts the next pull or load.
                    swipeLayout.setRefreshing(false);
                    swipeLayout.isLoading = false;
                } else {
                    ToastUtils.showShort(CTX, result.getErrorMessage());
                    swipeLayout.setRefreshing(false);
                    swipeLayout.isLoading = false;
                }
            }

            @Override
            public void onFailure(HttpException e, String strMsg) {
                super.onFailure(e, strMsg);
                ToastUtils.showShort(CTX, "请求失败");
                swipeLayout.setRefreshing(false);
                swipeLayout.isLoading = false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ToastUtils.showShort(CTX, "请求错误");
                swipeLayout.setRefreshing(false);
                swipeLayout.isLoading = false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    @Override
    public void onLoad() {
        executeLookVoteDetaileList(true,pageCurrent, pageSize);
    }

    /**
     * 防止加载重复数据,剔除后返回加入到较早加载的数据中
     */
    private void addTOList(List<Vote> lists) {
        int oldSize = list.size();
        int addSize = lists.size();
        boolean[] isadds = new boolean[addSize];// 记录是否重复数据,true即重复数据
        for (int i = 0; i < oldSize; i++) {//防止加载重复数据
            for (int j = 0; j < addSize; j++) {
                if (list.get(i).getVoteId() == lists.get(j).getVoteId()) {
                    isadds[j] = true;
                }
            }
        }
        for (int j = 0; j < addSize; j++) {//防止加载重复数据
            if (!isadds[j]) {
                list.add(lists.get(j));
            }
        }
    }
}
