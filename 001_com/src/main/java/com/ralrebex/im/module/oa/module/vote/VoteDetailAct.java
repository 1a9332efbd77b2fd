/*
 * Shows one vote's publisher, publish and end times, topic and options, and lets the user check
 * one option (single) or several (multiple) and submit them. initView reads voteID, starts the
 * already-voted check, builds the views and then loads the detail. All requests share voteID and
 * url. The option list is shared with the adapter. Taps change each option's checked flag and the
 * submit text's state. onClick collects the checked ids into optionIds before executeVote. isvote,
 * set by the check or by a successful vote, stops a second submission.
 */
package com.ralrebex.im.module.oa.module.vote;

import android.os.Bundle;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belritia.im.kit.http.BaseResult;
import com.belritia.im.kit.http.HttpListener;
import com.belritia.im.kit.http.HttpProcessor;
import com.belritia.im.kit.utils.DateUtil;
import com.belritia.im.kit.utils.ImageLoaderUtils;
import com.belritia.im.kit.utils.ToastUtils;
import com.ralrebex.im.base.BaseActivity;
import com.ralrebex.im.module.oa.bean.vote.Option;
import com.ralrebex.im.module.oa.http.request.vote.IsVoteRequest;
import com.ralrebex.im.module.oa.http.request.vote.LookVoteDetailRequest;
import com.ralrebex.im.module.oa.http.result.vote.IsVoteResult;
import com.ralrebex.im.module.oa.http.result.vote.LookVoteDetailResult;
import com.ralrebex.im.module.oa.http.result.vote.VotingRequest;
import com.ralrebex.im.module.oa.module.OfficialFrag;
import com.ralrebex.im.module.oa.module.vote.adapter.VoteDetailListAdapter;
import com.ralrebex.sipua.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.HttpException;

public class VoteDetailAct extends BaseActivity implements View.OnClickListener {

    private String url = OfficialFrag.workstudioUrl("http://192.168.10.55:80/workstudio");
    private int voteID;
    /**
     * False until executeIsVote or executeVote sets it; while false, a submit tap sends the vote.
     */
    private boolean isvote;
    private ImageView voteDetailHandImage;
    private TextView voterdetailname;
    private TextView votedetailTime;
    private TextView votedetailTopic;
    private TextView selectType;
    private TextView finishTime;
    private RecyclerView voteSubRecy;
    /**
     * Backing list of the adapter, filled once the detail request succeeds.
     */
    private List<Option> option;
    private VoteDetailListAdapter adapter;
    private List<Integer> optionIds = new ArrayList<>();
    private TextView voteingTxt;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Falls back to 0 when the extra is absent.
        voteID = getIntent().getIntExtra("voteID", 0);
        topBar.setActTitle("投票详情");
        topBar.setcancleArrow(true);
        executeIsVote();
        init();
        // Called after init because its success path writes to the views and the option list that
        // init creates.
        executeLookVoteDetaile();
    }

    //判断是单选，多选，0默认单选，1代表多选
    private int voteType = 0;

    @Override
    protected int getContentViewID() {
        return R.layout.vote_detail_act;
    }


    private void init() {
        voteDetailHandImage = (ImageView) findViewById(R.id.voteDetailHandImage);
        voterdetailname = (TextView) findViewById(R.id.voterdetailname);
        votedetailTime = (TextView) findViewById(R.id.votedetailTime);
        votedetailTopic = (TextView) findViewById(R.id.votedetailTopic);
        selectType = (TextView) findViewById(R.id.selectType);
        finishTime = (TextView) findViewById(R.id.finishTime);
        voteSubRecy = (RecyclerView) findViewById(R.id.voteSubRecy);
        voteingTxt = (TextView) findViewById(R.id.voteingTxt);
        voteingTxt.setOnClickListener(this);
        voteSubRecy.setHasFixedSize(true);
        SyLinearLayoutManager layout = new SyLinearLayoutManager(this);
        layout.setOrientation(OrientationHelper.VERTICAL);
        voteSubRecy.setLayoutManager(layout);
        option = new ArrayList<>();
        // voteType is still 0 here because the detail request has not been sent yet.
        adapter = new VoteDetailListAdapter(option, voteType);
        voteSubRecy.setAdapter(adapter);

        //设置item的点击事件
        adapter.setOnItemClickListener(new VoteDetailListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Multiple choice toggles the tapped option, then scans for any checked one.
                // Example: A, B, C with only C checked: A and B each set the button disabled and
                // gray, then C enables it and stops the scan. With none checked it stays disabled.
                if (voteType != 0) {//操作多选，改变状态
                    option.get(position).setIschecked(!option.get(position).isIschecked());
                    for (Option option1 : option) {
                        if (option1.isIschecked()) {
                            voteingTxt.setEnabled(true);
                            voteingTxt.setBackgroundColor(getResources().getColor(R.color.commen_blue));
                            voteingTxt.setTextColor(getResources().getColor(R.color.white));
                            break;
                        } else {
                            voteingTxt.setEnabled(false);
                            voteingTxt.setBackgroundColor(getResources().getColor(R.color.oa_gray));
                            voteingTxt.setTextColor(getResources().getColor(R.color.commen_blue));
                        }
                    }

                } else {//单选，点击变色
                    // Single choice clears every check and then checks the tapped option, so
                    // exactly one stays checked.
                    for (Option option1 : option) {
                        if (option1.isIschecked()) {
                            option1.setIschecked(false);
                        }
                    }
                    option.get(position).setIschecked(true);
                    voteingTxt.setEnabled(true);
                    voteingTxt.setBackgroundColor(getResources().getColor(R.color.commen_blue));
                    voteingTxt.setTextColor(getResources().getColor(R.color.white));
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 获取详情列表
     */
    private void executeLookVoteDetaile() {
        Log.i("vote_debug", "executeLookVoteDetaile");
        LookVoteDetailRequest request = new LookVoteDetailRequest();
        request.setUserId(getCurrentUserId());
        request.setVoteId(voteID);
        HttpProcessor.executePost(CTX, url, request, LookVoteDetailResult.class, new HttpListener<LookVoteDetailResult>() {
            @Override
            public void onSuccess(LookVoteDetailResult result) {
                super.onSuccess(result);
                if (result.getCode() == 1) {
                    // Appends to the adapter's list; executeLookVoteDetaile is called only from
                    // initView, so options are added once.
                    option.addAll(result.getOptions());
                    voterdetailname.setText(result.getVote().getPublisherName());
                    long l = result.getVote().getPublishTime();
                    // The publish time is multiplied by 1000 before formatting, while overTime
                    // below is formatted unchanged.
                    votedetailTime.setText(DateUtil.getAllDate(l * 1000));

                    String img = result.getVote().getPublisherIcon();
                    // The first two entries of the returned array are passed as the size arguments
                    // for the reduced image load.
                    int[] imageInt = ImageLoaderUtils.getImageInt(img);
                    ImageLoaderUtils.setReduceBigImg(CTX, voteDetailHandImage, img, imageInt[0], imageInt[1], R.drawable.default_icon, R.drawable.default_group_icon);

                    votedetailTopic.setText(result.getVote().getTopic());
                    long overTime = result.getVote().getOverTime();
                    finishTime.setText("截止时间：" + DateUtil.getAllDate(overTime));
                    // Type 0 means single choice and any other value means multiple; voteType
                    // changes how later taps behave.
                    if (result.getVote().getVoteType() == 0) {
                        selectType.setText("(单选)");
                        voteType = 0;
                    } else {
                        selectType.setText("(多选)");
                        voteType = 1;
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtils.showShort(CTX, result.getErrorMessage());
                }
            }

            @Override
            public void onFailure(HttpException e, String strMsg) {
                super.onFailure(e, strMsg);
                ToastUtils.showShort(CTX, "请求失败");
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ToastUtils.showShort(CTX, "请求错误");
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.voteingTxt://投票
                if (isvote == true) {
                    ToastUtils.showShort(CTX, "您已投过票了");
                } else {
                    optionIds = new ArrayList<>();
                    for (Option option1 : option) {
                        if (option1.isIschecked()) {
                            optionIds.add(option1.getOptionId());
                        }
                    }
                    executeVote();
                }
                break;
        }
    }

    /**
     * 执行投票
     */
    private void executeVote() {
        Log.i("vote_debug", "executeVote");
        VotingRequest request = new VotingRequest();
        request.setUserId(getCurrentUserId());
        request.setVoteId(voteID);
        request.setVoterId(getCurrentUserId());
        request.setOptionIds(optionIds);

        HttpProcessor.executePost(CTX, url, request, BaseResult.class, new HttpListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                super.onSuccess(result);
                if (result.getCode() == 1) {
                    ToastUtils.showShort(CTX, "投票成功");
                    // Set at once so another tap is refused before the follow-up check returns.
                    isvote = true;
                    executeIsVote();
                } else {
                    ToastUtils.showShort(CTX, result.getErrorMessage());
                }
            }

            @Override
            public void onFailure(HttpException e, String strMsg) {
                super.onFailure(e, strMsg);
                ToastUtils.showShort(CTX, "请求失败");
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ToastUtils.showShort(CTX, "请求错误");
            }
        });
    }

    /**
     * 判断用户是否已经投票
     */
    private void executeIsVote() {
        Log.i("vote_debug", "executeIsVote");
        IsVoteRequest request = new IsVoteRequest(voteID, getCurrentUserId());
        HttpProcessor.executePost(CTX, url, request, IsVoteResult.class, new HttpListener<IsVoteResult>() {
            @Override
            public void onSuccess(IsVoteResult result) {
                super.onSuccess(result);
                if (result.getCode() == 1) {
                    Log.i("vote_debug", "判断用户是否已投票请求成功");
                    Log.i("vote_debug", "" + result.isVote());
                    isvote = result.isVote();
                } else {
                    ToastUtils.showShort(CTX, result.getErrorMessage());
                }
            }

            @Override
            public void onFailure(HttpException e, String strMsg) {
                super.onFailure(e, strMsg);
                ToastUtils.showShort(CTX, "请求失败");
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ToastUtils.showShort(CTX, "请求错误");
            }
        });
    }
}
