/*
 * Shows the read-only result of a finished vote. It reads voteID and publisherId from the
 * launching intent and posts a VoteResultRequest. The success callback fills the header views,
 * tallies votes per option into the shared options list, and builds an avatar grid of distinct
 * voters. MyAdapter reads options and votecount to draw one row per option, with a progress bar
 * scaled to the total vote count. For the publisher, the top-bar right action opens a popup whose
 * delete button posts a DeleteVoteRequest and closes the screen.
 */
package com.ralrebex.im.module.oa.module.vote;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belritia.arrow.core.client.ArrowIMEngine;
import com.belritia.im.kit.http.HttpListener;
import com.belritia.im.kit.http.HttpProcessor;
import com.belritia.im.kit.utils.DateUtil;
import com.belritia.im.kit.utils.ImageLoaderUtils;
import com.belritia.im.kit.utils.ToastUtils;
import com.ralrebex.im.base.BaseActivity;
import com.ralrebex.im.module.oa.bean.vote.Option;
import com.ralrebex.im.module.oa.bean.vote.Voter;
import com.ralrebex.im.module.oa.http.request.vote.DeleteVoteRequest;
import com.ralrebex.im.module.oa.http.request.vote.VoteResultRequest;
import com.ralrebex.im.module.oa.http.result.vote.DeleteVoteResult;
import com.ralrebex.im.module.oa.http.result.vote.VoteResult;
import com.ralrebex.im.module.oa.module.OfficialFrag;
import com.ralrebex.im.module.oa.module.vote.adapter.VotedListAdapter;
import com.ralrebex.sipua.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.HttpException;

public class FinishVoteAct extends BaseActivity {

    /**
     * Endpoint used by both the result request and the delete request, built through
     * OfficialFrag.workstudioUrl.
     */
    private String url = OfficialFrag.workstudioUrl("http://192.168.10.55:80/workstudio");
    private TextView voteCount;
    private PopupWindow popup;
    private ImageView finishvoteHandImage;
    private TextView finishvotername;
    private TextView finishvoteTime;
    private TextView finishvotestate;
    private TextView finishvoteTitle;
    //项目符号（多选）
    private TextView finishSelect1Type;
    private TextView finishSelect2Type;
    private TextView finishVoteType;
    private TextView finishOverTime;
    private ListView optionList;
    private int voteType =0;
    /**
     * Options of the vote, filled once from the result and then given per-option vote counts;
     * MyAdapter reads this same list.
     */
    private List<Option> options =new ArrayList<Option>();
    private MyAdapter adapter;
    private int voteID;
    private int publisherId;
    /**
     * Set to true only when the logged-in user's id equals publisherId.
     */
    private boolean canDelete;
    /**
     * Number of Voter entries in the result, used as the progress-bar maximum for every option
     * row.
     */
    private int votecount;
    private VotedListAdapter votedAdapter;
    /**
     * Kept parallel to votedName: an icon is appended only when its name was newly added, so index
     * i of both lists belongs to the same voter.
     */
    private List<String> votedImg =new ArrayList<>();
    private List<String> votedName =new ArrayList<>();
    private RecyclerView votedRecy;
    /**
     * Reads the intent and starts the result request before init() looks up the views; the views,
     * adapter and votedRecy are only used inside the request callback, so init() and the adapter
     * assignment must have run by the time it is delivered.
     */
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        topBar.setActTitle("投票详情");
        topBar.setcancleArrow(true);
        initData();
        executeVoteResult();
        init();

         adapter =new MyAdapter();
        //已投票人员recyclerView


        GridLayoutManager mLayoutManager = new GridLayoutManager(CTX, 6);
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // 每项占一列
                return 1;
            }
        });
        votedRecy.setLayoutManager(mLayoutManager);

    }
    @Override
    public void onRightClick(View v) {
        super.onRightClick(v);
        // The popup opens whenever publisherId is nonzero; the 删除 label itself is set only by
        // initData, and only for the publisher.
        if(publisherId !=0) {
            showpopup();
        }
    }

    /**
     * Missing extras read as 0; canDelete and the right-side text are set only when the current
     * user's id equals publisherId.
     */
    public void initData() {
        Intent intent = getIntent();
        voteID = intent.getIntExtra("voteID", 0);
        publisherId = intent.getIntExtra("publisherId", 0);
        if(ArrowIMEngine.getInstance().getAppConfig().getUserId()==publisherId){
            canDelete =true;
            topBar.setRightText("删除");
        }
    }


    private void init (){
        finishvoteHandImage = (ImageView) findViewById(R.id.finishvoteHandImage);
        finishvotername = (TextView) findViewById(R.id.finishvotername);
        finishvoteTime = (TextView) findViewById(R.id.finishvoteTime);
        finishvotestate = (TextView) findViewById(R.id.finishvotestate);
        finishvoteTitle = (TextView) findViewById(R.id.finishvoteTitle);
        finishSelect1Type = (TextView) findViewById(R.id.finishSelect1Type);
        finishSelect2Type = (TextView) findViewById(R.id.finishSelect2Type);
        finishVoteType = (TextView) findViewById(R.id.finishVoteType);
        finishOverTime = (TextView) findViewById(R.id.finishOverTime);

        voteCount = (TextView) findViewById(R.id.voteCount);

        optionList = (ListView) findViewById(R.id.optionList);
        // Disabled so option rows do not react to taps; this screen only shows results.
        optionList.setEnabled(false);

        // A white divider one pixel high separates option rows.
        optionList.setDivider(new ColorDrawable(getResources().getColor(android.R.color.white)));
        optionList.setDividerHeight(1);

        votedRecy = (RecyclerView) findViewById(R.id.votedRecy);

    }
    private void executeVoteResult() {
        VoteResultRequest executeVoteResultRequest = new VoteResultRequest();
        executeVoteResultRequest.setUserId(getCurrentUserId());
        executeVoteResultRequest.setVoteId(voteID);
        HttpProcessor.executePost(CTX, url, executeVoteResultRequest, VoteResult.class, new HttpListener<VoteResult>() {
            @Override
            public void onSuccess(VoteResult voteResult) {
                super.onSuccess(voteResult);
                // Code 1 means success; any other code shows the server's error message as a toast
                // and leaves the views empty.
                if (voteResult.getCode() == 1) {
                    options.addAll(voteResult.getOptions());
                    int[] ints=ImageLoaderUtils.getImageInt(voteResult.getVote().getPublisherIcon());
                    ImageLoaderUtils.setReduceBigImg(CTX,finishvoteHandImage,voteResult.getVote().getPublisherIcon(),ints[0],ints[1],R.drawable.default_icon, R.drawable.default_group_icon);
                    finishvotername.setText(voteResult.getVote().getPublisherName());
                    // publishTime is multiplied by 1000 before formatting, so it is read as
                    // seconds; overTime below is passed on without scaling.
                    finishvoteTime.setText(DateUtil.getAllDate(voteResult.getVote().getPublishTime()*1000L));
                    finishvotestate.setText("已结束");
                    //投票主题
                    finishvoteTitle.setText(voteResult.getVote().getTopic());
                    //投票类型（多选、单选）
                    if (voteResult.getVote().getVoteType() == 0) {
                        finishSelect1Type.setText("(单选)");
                        finishSelect2Type.setText("单选");
                    } else {
                        finishSelect1Type.setText("(多选)");
                        finishSelect2Type.setText( "多选");
                    }
                    //是否匿名投票
                    if(voteResult.getVote().getIsAnonymous()==0){
                        finishVoteType.setText("非匿名投票");
                    }else{
                        finishVoteType.setText("匿名投票");
                    }
                    //结束截止时间
                    finishOverTime.setText("截止时间："+ DateUtil.getAllDate(voteResult.getVote().getOverTime()));
                    // Counts Voter entries, not distinct people; each entry carries one optionId,
                    // so one person with two picks adds two.
                    votecount = voteResult.getVoters().size();
                    voteCount.setText("共"+voteResult.getVoters().size()+"票");

                    // Example: voters Li on A, Li on B and Wang on A give votedName [Li, Wang] and
                    // two icons, while the count above shows 共3票.
                    for (int i = 0; i < voteResult.getVoters().size(); i++) {
                        if(addNoRepeat(votedName,voteResult.getVoters().get(i).getVoterName())){
                            votedImg.add(voteResult.getVoters().get(i).getVoterIcon());
                        }
                    }
                    // Matches each option's id against every voter's optionId and adds 1 per match
                    // to the option's existing voteNumber. For example, votes on A, A and B give A
                    // two and B one, with votecount 3. Index i reads voteResult.getOptions() and
                    // writes options; the two line up because options was just filled from that
                    // list.
                    for(int i=0;i<options.size();i++){
                        for(int j=0;j<voteResult.getVoters().size();j++){
                            if(voteResult.getOptions().get(i).getOptionId() == voteResult.getVoters().get(j).getOptionId()){
                                options.get(i).setVoteNumber(options.get(i).getVoteNumber()+1);
                            }
                        }
                    }
                    // The avatar grid gets the deduplicated names and their matching icons.
                    votedAdapter =new VotedListAdapter(CTX,votedName,votedImg);
                    votedRecy.setAdapter(votedAdapter);

                    // Attached only after counting, so the first draw already has the tallies and
                    // votecount.
                    optionList.setAdapter(adapter);

                } else
                    ToastUtils.showShort(CTX, voteResult.getErrorMessage());

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Transport failure and error callbacks only show a toast; the screen keeps its
                // empty views.
                super.onFailure(e, s);
                ToastUtils.showShort(CTX, "请求失败");
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                super.onError(throwable, isOnCallback);
                ToastUtils.showShort(CTX, "请求错误");
            }

        });

    }


    /**
     * A success toast appears for code 1. Any other outcome shows an error toast.
     */
    private void executeDeleteVote() {
        DeleteVoteRequest deleteVoteRequest = new DeleteVoteRequest(voteID);
        deleteVoteRequest.setUserId(getCurrentUserId());
        HttpProcessor.executePost(CTX, url, deleteVoteRequest, DeleteVoteResult.class, new HttpListener<DeleteVoteResult>() {
            @Override
            public void onSuccess(DeleteVoteResult deleteVoteResult) {
                super.onSuccess(deleteVoteResult);
                if (deleteVoteResult.getCode() == 1)
                    ToastUtils.showShort(CTX, "删除成功");
                else
                    ToastUtils.showShort(CTX, deleteVoteResult.getErrorMessage());
            }

            @Override
            public void onFailure(HttpException e, String s) {
                super.onFailure(e, s);
                ToastUtils.showShort(CTX, "请求失败");
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                super.onError(throwable, isOnCallback);
                ToastUtils.showShort(CTX, "请求错误");
            }

        });

    }



    /**
     * Builds a fresh full-screen PopupWindow on each call. Being focusable and outside-touchable,
     * with a background drawable set, lets a tap outside or the back key dismiss it.
     */
    protected void showpopup() {
        // 利用layoutInflater获得View
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(
                R.layout.lookworktobedone_show_bottom_popupwindow, null);
        popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        popup.update();
        popup.setBackgroundDrawable(new BitmapDrawable());



        Button delete = (Button) view
                .findViewById(R.id.ll_btn_delete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the delete request, then closes the popup and the activity straight away;
                // the outcome toast comes later from the request callback.
                executeDeleteVote();
                popup.dismiss();
                finish();
            }
        });
        popup.showAtLocation(view, Gravity.BOTTOM, 0, 0);

        Button cancel = (Button) view.findViewById(R.id.ll_btn_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the popup; the vote and the screen stay as they are.
                popup.dismiss();
            }
        });
    }


    /**
     * Adds New only when no element equals it, scanning the whole list with equals, and returns
     * whether it was added, so callers can keep a parallel list in step. For example, with [Li],
     * adding Li returns false and changes nothing, while adding Wang appends it and returns true.
     */
    private boolean addNoRepeat(List<String> list, String New) {
        int length = list.size();
        //判断列表中是否存在重复
        boolean no_repeat = true;
        for (int i = 0; i < length; i++) {
            if (list.get(i).equals(New)) {
                no_repeat = false;
            }
        }
        //向原列表添加输入列表中不重复的内容
        if (no_repeat) {
            list.add(New);
        }
        return no_repeat;
    }



    //options 选项的listview的item信息
    public final class ViewHolder {
        /**
         * Row views cached on the item view's tag, so recycled rows skip findViewById.
         */
        public TextView content;
        public TextView voteNumber;
        public ProgressBar voteRatio;
    }

    /**
     * One row per entry in options; getView reads the list by position directly rather than
     * through getItem or getItemId.
     */
    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return options.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A null convertView gets a newly inflated row with its holder stored as the tag; a
            // recycled row reuses that holder.
            if (view == null) {
                holder = new ViewHolder();
                view = ViewGroup.inflate(CTX, R.layout.finish_vote_item, null);
                holder.content = (TextView) view.findViewById(R.id.content);
                holder.voteNumber = (TextView) view.findViewById(R.id.voteNumber);
                holder.voteRatio = (ProgressBar) view.findViewById(R.id.voteRatio);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.content.setText(options.get(i).getContent());
            holder.voteNumber.setText(options.get(i).getVoteNumber()+"票");
            // The maximum is the total entry count, so a bar fills in proportion: with votecount
            // 3, an option with 2 votes is two-thirds full.
            holder.voteRatio.setMax(votecount);
            holder.voteRatio.setProgress(options.get(i).getVoteNumber());
            return view;
        }
    }

    @Override
    protected int getContentViewID() {
        return R.layout.finish_vote_act;
    }
}
