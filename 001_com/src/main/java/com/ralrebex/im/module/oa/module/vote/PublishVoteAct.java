/*
 * Collects a new vote from a form and posts it as a PollRequest. The form holds a topic, option
 * texts in a RecyclerView, single or multiple choice, an anonymous flag and a closing time. The
 * options list starts with two empty strings and is shared with VoteOptionAdapter, and the add
 * button appends another. Type and closing time come back from VoteTypeAct and SelectRemindDateAct
 * through onActivityResult. The 发布 action needs a closing time, binds the client service, then
 * sends the request and closes the screen.
 */
package com.ralrebex.im.module.oa.module.vote;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belritia.arrow.core.ArrowClient;
import com.belritia.arrow.core.client.ArrowIMEngine;
import com.belritia.arrow.core.client.ProcessListener;
import com.belritia.im.kit.http.HttpListener;
import com.belritia.im.kit.http.HttpProcessor;
import com.belritia.im.kit.utils.ToastUtils;
import com.ralrebex.im.base.BaseActivity;
import com.ralrebex.im.module.oa.bean.vote.Vote;
import com.ralrebex.im.module.oa.http.request.vote.PollRequest;
import com.ralrebex.im.module.oa.http.result.signin.GetDeleteSignInRecoredResult;
import com.ralrebex.im.module.oa.module.OfficialFrag;
import com.ralrebex.im.module.oa.module.remind.SelectRemindDateAct;
import com.ralrebex.im.module.oa.module.vote.adapter.VoteOptionAdapter;
import com.ralrebex.sipua.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.ex.HttpException;

public class PublishVoteAct extends BaseActivity implements View.OnClickListener {

    private EditText voteTxt;
    private RecyclerView addoption;
    private ImageView addOptionImage;
    private VoteOptionAdapter adapter;
    private RelativeLayout votetype;
    private RelativeLayout finishtime;
    private CheckBox nimingCheckBox;
    private TextView finishTimeTxt;
    /**
     * 1 when the anonymous box is checked, 0 otherwise; sent as isAnonymous.
     */
    private int isNiming;
    private TextView voteTypeTxt;
    /**
     * 0 for single choice and 1 for multiple choice, as returned by VoteTypeAct; starts at single
     * choice.
     */
    int voteType =0;
    /**
     * Option texts backing the adapter; the entries stay empty strings until executePollVote
     * copies the typed text back in.
     */
    private List<String> options = new ArrayList<String>();
    private String url = OfficialFrag.workstudioUrl("http://192.168.10.55:80/workstudio");
    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        topBar.setActTitle("发布投票");
        topBar.setcancleArrow(true);
        topBar.setRightText("发布");
        
        init();



        // SyLinearLayoutManager measures every option row, so the list is sized to the total
        // height of all its rows.
        SyLinearLayoutManager mLayoutManager = new SyLinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        addoption.setLayoutManager(mLayoutManager);

        // The form opens with two blank options.
        options.add("");
        options.add("");
        adapter = new VoteOptionAdapter(options);
        addoption.setAdapter(adapter);

    }

    private void init() {
        voteTxt = (EditText) findViewById(R.id.voteTxt);

        addoption = (RecyclerView) findViewById(R.id.addoption);

        addOptionImage = (ImageView) findViewById(R.id.addOptionImage);
        addOptionImage.setOnClickListener(this);

        votetype = (RelativeLayout) findViewById(R.id.votetype);
        votetype.setOnClickListener(this);

        finishtime = (RelativeLayout) findViewById(R.id.finishtime);
        finishtime.setOnClickListener(this);


        nimingCheckBox = (CheckBox) findViewById(R.id.nimingCheckBox);
        finishTimeTxt = (TextView) findViewById(R.id.finishTimeTxt);

        voteTypeTxt = (TextView) findViewById(R.id.voteTypeTxt);
        nimingCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The checkbox state is mirrored into isNiming as 1 or 0 whenever it changes.
                if(b){
                    isNiming=1;
                }else{
                    isNiming=0;
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.addOptionImage) {
            // Appends a blank option and redraws the list.
            options.add("");
            adapter.notifyDataSetChanged();
        } else if (id == R.id.votetype) {
            // Request code 1; VoteTypeAct answers with result code 2 carrying voteType.
            startActivityForResult(new Intent(CTX,VoteTypeAct.class),1);
        } else if (id == R.id.finishtime) {
            Intent intent = new Intent();
            intent.setClass(this, SelectRemindDateAct.class);
            intent.putExtra("timeSelectType", "finishTime");
            // Request code 4, marked as a finish-time pick; the picker answers with result code 1
            // carrying selectTime.
            startActivityForResult(intent, 4);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch checks the request and result codes together; any other pair, including a
        // cancelled pick, leaves the form unchanged.
        if (requestCode == 4 && resultCode == 1) {
            String selectTime = data.getStringExtra("selectTime");
            finishTimeTxt.setText(selectTime);

        }
        else if (requestCode == 1 && resultCode == 2) {
            voteType = data.getIntExtra("voteType",0);
            // A value other than 0 or 1 is kept in voteType but leaves the label as it was.
            if(voteType ==0){
                voteTypeTxt.setText("单选");
            }else if(voteType ==1){
                voteTypeTxt.setText("多选");
            }
        }
    }


    @Override
    public void onRightClick(View v) {
        super.onRightClick(v);
        // Only a blank closing time blocks publishing, with a toast; the topic and option texts
        // are not checked here.
        if (finishTimeTxt.getText().toString().length() != 0) {
            // The request is sent only after bindService reports success; on failure nothing
            // happens and the screen stays open.
            ArrowClient.bindService(CTX, new ProcessListener() {
                @Override
                public void onSuccess() {
                    executePollVote();
                    finish();
                }

                @Override
                public void onFaild() {

                }
            });
        } else {
            ToastUtils.showLong(CTX, "请选择截至时间");

        }
    }

    /**
     * Copies each row's typed text into options by reading the RecyclerView child at the same
     * index, so every adapter position needs a child view at that index when this runs.
     */
    private void executePollVote() {
        PollRequest pollRequest = new PollRequest();
        pollRequest.setUserId(getCurrentUserId());
        int size =addoption.getAdapter().getItemCount();
        for(int i=0;i<size;i++){
            View view  =addoption.getChildAt(i);
            TextView textView =(TextView) view.findViewById(R.id.option);
            String option =textView.getText().toString();
            options.set(i,option);
        }
        pollRequest.setAppId(ArrowIMEngine.getInstance().getAppConfig().getAppId());
        Vote vote =new Vote();
        vote.setTopic(voteTxt.getText().toString());
        vote.setIsAnonymous(isNiming);
        // The closing time is parsed from the picker's text; publishTime is the current time in
        // milliseconds.
        vote.setOverTime(getTimeDateFormat(finishTimeTxt.getText().toString()));
        vote.setPublisherId(getCurrentUserId());
        vote.setPublishTime(System.currentTimeMillis());

        vote.setVoteType(voteType);
        pollRequest.setVote(vote);
        pollRequest.setOptions(options);
        // The response is parsed as GetDeleteSignInRecoredResult and only its code and error
        // message are read; code 1 means the vote was published.
        HttpProcessor.executePost(CTX, url, pollRequest, GetDeleteSignInRecoredResult.class, new HttpListener<GetDeleteSignInRecoredResult>() {
            @Override
            public void onSuccess(GetDeleteSignInRecoredResult getDeleteSignInRecoredResult) {
                super.onSuccess(getDeleteSignInRecoredResult);
                if (getDeleteSignInRecoredResult.getCode() == 1) {
                    ToastUtils.showShort(CTX, "发布投票成功");
                }else{
                    ToastUtils.showShort(CTX, getDeleteSignInRecoredResult.getErrorMessage());
                }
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
     * Parses text in yyyy-MM-dd HH:mm form in the device's default time zone and returns epoch
     * milliseconds. Text that cannot be parsed is logged and gives 0.
     */
    private long getTimeDateFormat(String timeText) {
        long time = 0;
        SimpleDateFormat df;// 定义时间格式
        df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date date = df.parse(timeText);
            time = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    @Override
    protected int getContentViewID() {
        return R.layout.publish_vote_act;
    }
}
