/*
 * Lets the user write a daily, weekly or monthly work log and send it to chosen contacts. The
 * intent extra "which_pager" (0, 1 or 2) sets the headings and title in changeUi, and the same
 * value is later sent as the journal type. Adding a receiver opens the contact chooser with
 * request code 11. The returned user ids are merged into selectList, and once the IM service
 * binds, the friend list is reloaded from the local store and one round avatar is drawn per
 * matching friend. The send button checks the receivers and the three text fields, then posts a
 * Journal and closes the screen when the result code is 1.
 */
package com.ralrebex.im.module.oa.module.joblog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belritia.arrow.core.ArrowClient;
import com.belritia.arrow.core.ServiceNotBindException;
import com.belritia.arrow.core.buf.db.UserMemoryManager;
import com.belritia.arrow.core.buf.db.bean.friend.UserDbInfo;
import com.belritia.arrow.core.client.ArrowIMEngine;
import com.belritia.arrow.core.client.ProcessListener;
import com.belritia.arrow.core.httprequest.result.ResultOfGetFriends;
import com.belritia.im.kit.http.HttpListener;
import com.belritia.im.kit.http.HttpProcessor;
import com.belritia.im.kit.utils.DensityUtils;
import com.belritia.im.kit.utils.ImageLoaderUtils;
import com.belritia.im.kit.utils.ToastUtils;
import com.belritia.im.kit.widget.circleimageview.CircleImageView;
import com.ralrebex.im.base.BaseActivity;
import com.ralrebex.im.module.friend.choose.ChatChooseContactAct;
import com.ralrebex.im.module.oa.bean.joblog.Journal;
import com.ralrebex.im.module.oa.http.request.joblog.PublishLogBeanRequest;
import com.ralrebex.im.module.oa.http.result.joblog.PublishLogResult;
import com.ralrebex.sipua.R;
import com.ralrebex.im.module.oa.module.OfficialFrag;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.HttpException;

public class DailyPagerAct extends BaseActivity {

    /**
     * Publish endpoint, resolved through OfficialFrag.workstudioUrl when the activity is created.
     */
    private String url = OfficialFrag.workstudioUrl("http://192.168.10.55:80/workstudio");
    private LinearLayout receiverLayout;
    /**
     * Shared layout for every receiver avatar: a 35dp square with a 10dp right margin, set in
     * initView().
     */
    private LinearLayout.LayoutParams params;
    /**
     * Friends loaded from the local store by getFriendList(). setScrowView matches selected ids
     * against this list to find avatars, and the list is reloaded after each chooser result.
     */
    private List<ResultOfGetFriends.FriendInfo> list;
    /**
     * User ids of the chosen receivers. It stays null until the first chooser result, and
     * onRightClick treats null the same as an empty list.
     */
    private ArrayList<Integer> selectList;
    //发布日志的字段
    private String finishJob;
    private String unFinishJob;
    private String tomorrowJob;
    /**
     * Reused for every send; executePublishLog overwrites its journal, receivers, user id and app
     * id each time.
     */
    private PublishLogBeanRequest request;

    //三项内容的标题：已完成工作、未完成工作、计划工作
    private TextView finishTxt, unFinishTxt, tomorrowTxt;
    //三项内容的输入框：已完成工作、未完成工作、计划工作
    private EditText finishJobInput, unFinishJobInput, tomorrowJobInput;


    private int whichPager = -1;//当前是哪个角标的fragment

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initView();

    }

    private void initView() {
        receiverLayout = (LinearLayout) findViewById(R.id.receiverLayout);
        finishJobInput = (EditText) findViewById(R.id.finishJobInput);
        unFinishJobInput = (EditText) findViewById(R.id.unFinishJobInput);
        tomorrowJobInput = (EditText) findViewById(R.id.tomorrowJobInput);

        finishTxt = (TextView) findViewById(R.id.finishTxt);
        unFinishTxt = (TextView) findViewById(R.id.unFinishTxt);
        tomorrowTxt = (TextView) findViewById(R.id.tomorrowTxt);

        // A missing extra gives -1, which keeps the layout's own headings and makes onRightClick
        // skip the send without any message.
        whichPager = getIntent().getIntExtra("which_pager", -1);
        changeUi(whichPager);

        topBar.setcancleArrow(true);
        topBar.setRightText(R.string.send);

        list = new ArrayList<ResultOfGetFriends.FriendInfo>();
        // dip2px converts 35dp to pixels for the screen density, so avatars keep the same physical
        // size across devices.
        params = new LinearLayout.LayoutParams(
                DensityUtils.dip2px(CTX, 35),
                DensityUtils.dip2px(CTX, 35));
        params.setMargins(0, 0, DensityUtils.dip2px(CTX, 10), 0);

        request = new PublishLogBeanRequest();
    }

    @Override
    protected int getContentViewID() {
        return R.layout.oa_joblog_dailypager_act;
    }

    /**
     * which : 0号角标的fragment  发布每日日志
     * 1号角标的fragment  发布周报日志
     * 2号角标的fragment  发布月报日志
     */
    private void changeUi(int whichPager) {
        // Any other value, including -1, leaves the layout's texts and the title unchanged.
        if (whichPager == 0) {
            finishTxt.setText(R.string.today_finish);
            unFinishTxt.setText(R.string.today_unfinish);
            tomorrowTxt.setText(R.string.tomorrow_plan);
            topBar.setActTitle(R.string.JobDailyPagerName);
        } else if (whichPager == 1) {
            finishTxt.setText(R.string.week_finish);
            unFinishTxt.setText(R.string.week_unfinish);
            tomorrowTxt.setText(R.string.week_plan);
            topBar.setActTitle(R.string.JobWeekPagerName);
        } else if (whichPager == 2) {
            finishTxt.setText(R.string.month_finish);
            unFinishTxt.setText(R.string.month_unfinish);
            tomorrowTxt.setText(R.string.month_plan);
            topBar.setActTitle(R.string.JobMonthPagerName);
        }
    }

    public void addReceiver(View view) {
        // The View argument is not used; this only opens the contact chooser.
        addSelect();
    }


    @Override
    public void onRightClick(View v) {
        super.onRightClick(v);
        // Checks run in order: receivers first, then all three fields, then the log type. A type
        // of -1 fails with no toast.
        if (selectList != null && selectList.size() > 0) {
            if (getData()) {
                if (whichPager != -1) {
                    executePublishLog(whichPager, finishJob, unFinishJob, tomorrowJob, selectList);
                }
            } else {
                ToastUtils.showShort(CTX, getResources().getString(R.string.content_notnull));
            }
        } else {
            ToastUtils.showShort(CTX, R.string.please_select_receiver);
        }

    }

    public void addSelect() {
        Intent intent = new Intent(CTX, ChatChooseContactAct.class);
        intent.putExtra("isCreateGroup", false);
        intent.putExtra("targetId", getCurrentUserId());
        intent.putExtra("CHOOSE_CONTACT_FOR", "CHOOSE_CONTACT_FOR_CREATE");
        intent.putExtra("isOnlyLook", true);
        // onActivityResult reacts only when both the request code and the result code are 11.
        startActivityForResult(intent, 11);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 11 && resultCode == 11) {
            // If receivers are already chosen, returned ids are appended one by one and any id
            // already present is skipped with a toast. For example, returning [5, 7] when the list
            // holds [5] gives [5, 7] and one toast. If none are chosen yet, the returned list
            // replaces selectList.
            if (selectList != null && selectList.size() != 0) {
                List<Integer> ids = data.getIntegerArrayListExtra("isSelect");
                for (int id : ids) {
                    if (selectList.indexOf(id) == -1) {
                        selectList.add(id);
                    } else {
                        ToastUtils.showShort(CTX, getResources().getString(R.string.account_have));
                    }
                }
            } else {
                selectList = data.getIntegerArrayListExtra("isSelect");
            }
            // Friend data comes through the IM service, so the list is reloaded and the avatars
            // redrawn only after the bind succeeds. If the bind fails, selectList is still updated
            // but the receiver row is left as it was.
            ArrowClient.bindService(CTX, new ProcessListener() {
                @Override
                public void onSuccess() {
                    getFriendList();
                    setScrowView(selectList, receiverLayout);
                }

                @Override
                public void onFaild() {

                }
            });
        }
    }

    private void setScrowView(ArrayList<Integer> selectList, LinearLayout mChoiceReceiverLayout) {
        // Old avatars are cleared first so that redrawing after each chooser result does not
        // duplicate them.
        if (mChoiceReceiverLayout.getChildCount() > 0) {
            mChoiceReceiverLayout.removeAllViews();
        }
        // Each selected id is checked against the whole friend list. An id with no matching friend
        // gets no avatar, and the avatars follow selectList order.
        for (Integer id : selectList) {
            for (int i = 0; i < list.size(); i++) {
                if (id.intValue() == list.get(i).getUserId()) {
                    CircleImageView circleImageView = new CircleImageView(CTX);
                    ImageLoaderUtils.setNormalImage(CTX, circleImageView, list.get(i).getUserIcon(), R.drawable.default_icon, R.drawable.default_icon);
                    mChoiceReceiverLayout.addView(circleImageView, params);
                }
            }

        }

    }

    private void getFriendList() {
        // The list is cleared first so repeated loads don't stack duplicates. If the store throws
        // ServiceNotBindException, the list stays empty and no avatars are drawn.
        list.clear();
        try {
            List<UserDbInfo> friends = UserMemoryManager.instance().loadFriendList(CTX, getCurrentUserId());
            if (friends != null && friends.size() > 0) {
                for (UserDbInfo userDbInfo : friends) {
                    // Copies each stored friend into a FriendInfo so that setScrowView can read
                    // its user id and icon.
                    ResultOfGetFriends.FriendInfo friendInfo = new ResultOfGetFriends.FriendInfo();
                    friendInfo.setUserId(userDbInfo.getUserId());
                    friendInfo.setRemarkName(userDbInfo.getRemarkName());
                    friendInfo.setUserIcon(userDbInfo.getUserIcon());
                    friendInfo.setInitial(userDbInfo.getInitial());
                    friendInfo.setUserName(userDbInfo.getUserName());
                    friendInfo.setUserLoginName(userDbInfo.getUserLoginName());
                    list.add(friendInfo);
                }
            }
        } catch (ServiceNotBindException e) {
            e.printStackTrace();
        }
    }

    private boolean getData() {
        // Each field is trimmed and stored for sending. The method returns false if any of the
        // three is empty or only whitespace.
        finishJob = finishJobInput.getText().toString().trim();
        unFinishJob = unFinishJobInput.getText().toString().trim();
        tomorrowJob = tomorrowJobInput.getText().toString().trim();
        if (finishJob.equals("") || unFinishJob.equals("") || tomorrowJob.equals("")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * which : 0号角标的fragment  发布每日日志
     * 1号角标的fragment  发布周报日志
     * 2号角标的fragment  发布月报日志
     */
    private void executePublishLog(int which, String finishWork, String unFinishWork, String planingWork, List<Integer> receiverIdArray) {
        Journal journal = new Journal();
        journal.setFinishWork(finishWork);
        // The journal type carries the same 0/1/2 value as which_pager; the publish time is the
        // device clock in milliseconds.
        journal.setJournalType(which);
        journal.setPlaningWork(planingWork);
        journal.setPublisherId(getCurrentUserId());
        journal.setUnfinishWork(unFinishWork);
        journal.setPublishTime(System.currentTimeMillis());
        request.setJournal(journal);

        request.setReceiverIdArray(receiverIdArray);
        request.setUserId(getCurrentUserId());
        request.setAppId(ArrowIMEngine.getInstance().getAppConfig().getAppId());


        HttpProcessor.executePost(CTX, url, request, PublishLogResult.class, new HttpListener<PublishLogResult>() {
            @Override
            public void onSuccess(PublishLogResult result) {
                super.onSuccess(result);
                // The screen closes only when the code is 1. Any other code shows no toast and
                // keeps the screen open, so the user can send again.
                if (result.getCode() == 1) {
                    ToastUtils.showShort(CTX, DailyPagerAct.this.getResources().getString(R.string.send_success));
                    DailyPagerAct.this.finish();
                }
            }

            @Override
            public void onFailure(HttpException e, String errorMsg) {
                super.onFailure(e, errorMsg);
                ToastUtils.showShort(CTX, DailyPagerAct.this.getResources().getString(R.string.request_fail));
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                super.onError(throwable, isOnCallback);
                ToastUtils.showShort(CTX, DailyPagerAct.this.getResources().getString(R.string.request_error));
            }
        });
    }


}
