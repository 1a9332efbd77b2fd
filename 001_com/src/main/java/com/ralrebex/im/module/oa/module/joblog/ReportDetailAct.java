/*
 * Shows one work log in detail, either as a log the user received or as one the user sent.
 * initView reads journalID and looktype from the intent extras, binds the views and calls
 * initData, which posts one of two detail requests chosen by looktype. A response with code 1
 * stores the journal, plus the receiver list for a sent log, and sends message 1 to the handler,
 * whose handleMessage calls init. init fills the labels, time, avatar, texts and, for a sent log,
 * the read list. Other codes, failures and errors only show a toast and leave the screen unfilled.
 */
package com.ralrebex.im.module.oa.module.joblog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belritia.arrow.core.client.ArrowIMEngine;
import com.belritia.im.kit.http.HttpListener;
import com.belritia.im.kit.http.HttpProcessor;
import com.belritia.im.kit.utils.ImageLoaderUtils;
import com.belritia.im.kit.utils.ToastUtils;
import com.ralrebex.im.base.BaseActivity;
import com.ralrebex.im.module.oa.bean.joblog.Journal;
import com.ralrebex.im.module.oa.bean.joblog.ReceiverInfo;
import com.ralrebex.im.module.oa.http.request.joblog.ReceiveLogDetailRequest;
import com.ralrebex.im.module.oa.http.request.joblog.SendLogDetailRequest;
import com.ralrebex.im.module.oa.http.result.joblog.ReceiveLogDetailResult;
import com.ralrebex.im.module.oa.http.result.joblog.SendLogDetailResult;
import com.ralrebex.im.module.oa.module.OfficialFrag;
import com.ralrebex.im.module.oa.module.joblog.adapter.JobDetailReadAdapter;
import com.ralrebex.im.module.oa.module.vote.SyLinearLayoutManager;
import com.ralrebex.sipua.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.ex.HttpException;

/**
 * 工作汇报详情
 */
public class ReportDetailAct extends BaseActivity {

    private TextView detaileName;
    private TextView publishTime;
    private TextView finishedhandle;
    private TextView finishedtxt;
    private TextView unfinishechandle;
    private TextView unfinishedtxt;
    private TextView planinghandle;
    private TextView planingtxt;

    private ImageView detaileImg;
    private LinearLayout jobReadLayout;//已读数布局 如果是收到的日志不显示
    private TextView readCountTxt;
    private RecyclerView readedRecyclerView;
    private JobDetailReadAdapter jobDetailReadAdapter;
    private int journalID; //  记录ID
    private String looktype;//看自己发布的日志还是收到的日志   发布的日志有已读主要是区分这一点
    /**
     * Set by a successful response before init runs; init reads it directly, so init must only
     * follow a response.
     */
    private Journal journal;
    /**
     * Starts as an empty list in initView; a send-detail response replaces it with the server's
     * receivers, which init shows only when there are any.
     */
    private List<ReceiverInfo> receiverInfos;

    /**
     * Endpoint for both detail requests, obtained through OfficialFrag.workstudioUrl.
     */
    String url = OfficialFrag.workstudioUrl("http://192.168.10.55:80/workstudio"); // 请求URL地址


    @Override
    protected int getContentViewID() {
        return R.layout.report_detail_act;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // The extras are read first because initData below needs looktype and journalID.
        initIntent();
        topBar.setcancleArrow(true);
        detaileName = (TextView) findViewById(R.id.detaileName);
        publishTime = (TextView) findViewById(R.id.publishTime);
        finishedhandle = (TextView) findViewById(R.id.finishedhandle);
        finishedtxt = (TextView) findViewById(R.id.finishedtxt);
        unfinishechandle = (TextView) findViewById(R.id.unfinishechandle);
        unfinishedtxt = (TextView) findViewById(R.id.unfinishedtxt);
        planinghandle = (TextView) findViewById(R.id.planinghandle);
        planingtxt = (TextView) findViewById(R.id.planingtxt);
        detaileImg = (ImageView) findViewById(R.id.detaileImg);
        jobReadLayout = (LinearLayout) findViewById(R.id.jobReadLayout);
        readCountTxt = (TextView) findViewById(R.id.readCountTxt);
        receiverInfos = new ArrayList<>();
        readedRecyclerView = (RecyclerView) findViewById(R.id.readedRecyclerView);
        // 横向排列
        SyLinearLayoutManager linearLayoutManager = new SyLinearLayoutManager(CTX, 0, false);
        readedRecyclerView.setLayoutManager(linearLayoutManager);

        // Requests start only after every view is bound, since the response path writes into those
        // views.
        initData();
    }


    /**
     * 处理相关逻辑
     */

    private Handler handler = new Handler() {
        // The handler is created by a field initializer with no explicit Looper, so it is bound to
        // the thread that builds the activity; the network callbacks send message 1 here so that
        // init runs on that thread. Any other message code is ignored.
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                init();
            }
        };
    };


    private void init() {
        // Hidden first and shown again below only for a sent log that has readers, so a received
        // log never shows the read section.
        jobReadLayout.setVisibility(View.GONE);
        detaileName.setText(journal.getPublisherName());
        // journalType 0, 1 or 2 selects the three section labels and the title from matching
        // string resources; any other value keeps the layout's labels and sets no title.
        if (journal.getJournalType() == 0) {
            finishedhandle.setText(getString(R.string.today_finish));
            unfinishechandle.setText(getString(R.string.today_unfinish));
            planinghandle.setText(getString(R.string.tomorrow_plan));
            topBar.setActTitle(getString(R.string.daily_details));
        } else if (journal.getJournalType() == 1) {
            finishedhandle.setText(getString(R.string.week_finish));
            unfinishechandle.setText(getString(R.string.week_unfinish));
            planinghandle.setText(getString(R.string.week_plan));
            topBar.setActTitle(getString(R.string.week_details));
        } else if (journal.getJournalType() == 2) {
            finishedhandle.setText(getString(R.string.month_finish));
            unfinishechandle.setText(getString(R.string.month_unfinish));
            planinghandle.setText(getString(R.string.month_plan));
            topBar.setActTitle(getString(R.string.month_details));
        }
        // publishTime is in seconds, and multiplying by 1000 gives the milliseconds Date expects.
        // For example, 90 becomes 90000 ms, which is 00:01:30 after the epoch in UTC; the time is
        // formatted in the device's default zone with a 24-hour clock.
        long stamp = journal.getPublishTime();


        String time = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(stamp * 1000));
        publishTime.setText(time);

        //头像处理
        String url = journal.getPublisherIcon();
        // When getImageInt returns null the avatar is not loaded and the view keeps its layout
        // image; otherwise its first two entries go to setReduceBigImg, with default_icon given
        // for both drawable arguments.
        int resLst[] = ImageLoaderUtils.getImageInt(url);
        if (resLst != null) {

            ImageLoaderUtils.setReduceBigImg(CTX, detaileImg, url, resLst[0], resLst[1], R.drawable.default_icon, R.drawable.default_icon);
        }
        finishedtxt.setText(journal.getFinishWork());
        unfinishedtxt.setText(journal.getUnfinishWork());
        planingtxt.setText(journal.getPlaningWork());

        /***如果是自己发布的日志显示已读记录文字框，否则不显示**/
        if (looktype.equals("send")) {

            // Example: three receivers produce the read label followed by "(3", the people string
            // and ")", and the horizontal list gets a new adapter over those receivers.
            if (receiverInfos.size() > 0) {
                jobReadLayout.setVisibility(View.VISIBLE);
                readCountTxt.setText(getString(R.string.group_notice_read) + "(" + receiverInfos.size() + getResources().getString(R.string.people) + ")");
                jobDetailReadAdapter = new JobDetailReadAdapter(CTX, receiverInfos);
                readedRecyclerView.setAdapter(jobDetailReadAdapter);

            }
        }

    }


    private void initData() {
        // looktype must be present in the extras, since equals is called on it; any value other
        // than "receive" or "send" sends no request and leaves the screen unfilled.
        if (looktype.equals("receive")) {
            executeGetReceiveLogDetail();
        } else if (looktype.equals("send")) {
            executegetSendLogDetail();//开始还是得有已读列表
        }
    }

    private void initIntent() {
        // Expects an int extra "journalID" and a string extra "looktype"; getInt yields 0 when its
        // key is absent.
        Bundle bundle = getIntent().getExtras();
        journalID = bundle.getInt("journalID");
        looktype = bundle.getString("looktype");
    }


    /**
     * 获取某一条日志详情
     */
    private void executeGetReceiveLogDetail() {
        // The current user is sent as both requester and receiver, together with the journal id
        // from the intent.
        ReceiveLogDetailRequest request = new ReceiveLogDetailRequest();
        request.setUserId(getCurrentUserId());
        request.setJournalId(journalID);
        request.setReceiverId(getCurrentUserId());
        request.setAppId(ArrowIMEngine.getInstance().getAppConfig().getAppId());
        HttpProcessor.executePost(CTX, url, request, ReceiveLogDetailResult.class,
                new HttpListener<ReceiveLogDetailResult>() {
                    @Override
                    public void onSuccess(ReceiveLogDetailResult result) {
                        super.onSuccess(result);
                        // Only code 1 counts as success; any other code shows the server's error
                        // message and leaves the views empty.
                        if (result.getCode() == 1) {
                            journal = result.getJournal();
                            handler.sendEmptyMessage(1);
                        } else {
                            ToastUtils.showShort(CTX, result.getErrorMessage());
                        }
                    }


                    @Override
                    public void onFailure(HttpException ex, String strMsg) {
                        super.onFailure(ex, strMsg);
                        // Failure and error each show a different toast and make no retry.
                        ToastUtils.showShort(CTX, getString(R.string.request_fail));
                    }


                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                        ToastUtils.showShort(CTX, getString(R.string.request_error));

                    }
                });
    }

    /**
     * 获取某条已发出的详情
     */

    private void executegetSendLogDetail() {

        // Unlike the received-log request, no receiver id is set; this response also carries the
        // receivers used for the read list.
        SendLogDetailRequest request = new SendLogDetailRequest();
        request.setUserId(getCurrentUserId());
        request.setJournalId(journalID);
        request.setAppId(ArrowIMEngine.getInstance().getAppConfig().getAppId());

        HttpProcessor.executePost(CTX, url, request, SendLogDetailResult.class,
                new HttpListener<SendLogDetailResult>() {
                    @Override
                    public void onSuccess(SendLogDetailResult result) {
                        super.onSuccess(result);
                        if (result.getCode() == 1) {
                            journal = result.getJournal();
                            // Both fields are stored before the message is sent, so init sees the
                            // journal and the receivers together.
                            receiverInfos = result.getReceiverInfos();
                            handler.sendEmptyMessage(1);
                        } else {
                            ToastUtils.showShort(CTX, result.getErrorMessage());
                        }
                    }

                    @Override
                    public void onFailure(HttpException ex, String strMsg) {
                        super.onFailure(ex, strMsg);
                        ToastUtils.showShort(CTX, getString(R.string.request_fail));

                    }


                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                        ToastUtils.showShort(CTX, getString(R.string.request_error));
                    }


                });
    }

}
