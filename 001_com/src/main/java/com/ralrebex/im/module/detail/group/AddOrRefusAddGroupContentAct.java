/*
 * Screen that reuses SendVerfiMsgParentAct's top bar and text input to send either a join-group
 * request or a refusal of a pending notification. Intent extras choose the mode. IS_JOIN_GROUP
 * picks between a join request and a refusal, and IS_USER_ADD_GROUP picks whether the request is
 * for a given user or for the logged-in user. IS_REFUSE_ADD_GROUP only changes the title and hint.
 * Both paths show a progress dialog and report back through the shared httpListener, which reads
 * IS_JOIN_GROUP again to choose its messages and, on success, returns RESULT_OK and closes the
 * screen.
 */
package com.ralrebex.im.module.detail.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belritia.arrow.core.ArrowClient;
import com.belritia.arrow.core.buf.db.NotifyManager;
import com.belritia.arrow.core.buf.db.bean.NotifyStatus;
import com.belritia.arrow.core.client.ArrowIMEngine;
import com.belritia.arrow.core.client.GroupOperator;
import com.belritia.arrow.core.client.ProcessListener;
import com.belritia.arrow.core.httprequest.ArrowHttpProcessListener;
import com.belritia.arrow.core.httprequest.request.group.JoinGroupRequest;
import com.belritia.arrow.core.httprequest.result.BaseResBean;
import com.belritia.im.kit.common.config.ArrowIMSystemConfig;
import com.belritia.im.kit.utils.ToastUtils;
import com.ralrebex.im.module.search.SendVerfiMsgParentAct;
import com.ralrebex.sipua.R;

import java.util.ArrayList;
import java.util.List;

public class AddOrRefusAddGroupContentAct extends SendVerfiMsgParentAct {

    /**
     * Intent extra keys read by this screen.
     */
    public static String IS_JOIN_GROUP = "IS_JOIN_GROUP";
    public static String IS_REFUSE_ADD_GROUP = "IS_REFUSE_ADD_GROUP";//是否拒绝加群
    public static String IS_USER_ADD_GROUP = "IS_USER_ADD_GROUP";	//是否为指定用户加群
    public static String TARGET_ID = "TARGET_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBarTitle();
        // Both callbacks are empty, so the screen carries on whether the service binding succeeds
        // or fails.
        ArrowClient.bindService(this,new ProcessListener() {

            @Override
            public void onSuccess() {
            }

            @Override
            public void onFaild() {

            }
        });
    }

    @Override
    public void onRightClick(View v) {
        super.onRightClick(v);
        Intent intent = getIntent();
        // Falls back to 0 when the caller passed no group id.
        int groupId = intent.getIntExtra("groupId", 0);
        int requestState;
        int targetId;
        // Request type 1 adds the user named by TARGET_ID (0 if absent); type 2 is the logged-in
        // user asking to join for themselves.
        if (intent.getBooleanExtra(IS_USER_ADD_GROUP, false)) {
            requestState = 1;
            targetId = intent.getIntExtra(TARGET_ID, 0);//加群的用户ID
        }else{
            targetId = ArrowIMEngine.getInstance().getAppConfig().getUserId();
            requestState = 2;
        }
        String content = msgInput.getText().toString().trim();
        if (intent.getBooleanExtra(IS_JOIN_GROUP, false)) {
            executeJoinGroup(targetId, groupId, requestState, content);
        } else {
            // The notification id may be null if the extra is absent.
            executeProcessNotify(intent.getStringExtra("notifyId"), content);
        }
    }

    private void executeJoinGroup(int userId, int groupId, int requestType, String content) {
        showProgressDialog();
        List<Integer> users = new ArrayList<Integer>();
        users.add(userId);
        JoinGroupRequest request = new JoinGroupRequest(CTX);
        // Sends 1 in discussion-group mode and 2 otherwise.
        request.setIsDisGroup(ArrowIMSystemConfig.isDiscuss() ? 1 : 2);
        request.setCurrentUserId(getCurrentUserId());
        request.setUsers(users);
        request.setContent(content);
        // Only a self-request (type 2) carries push text, made of the current user's name followed
        // by the discussion-group or group request string.
        if (requestType ==2){
            request.setPushContent(
                    ArrowIMSystemConfig.isDiscuss()
                            ? ArrowIMEngine.getInstance().getAppConfig().getUserName()
                                    + getString(R.string.request_join_talk_group)
                            : ArrowIMEngine.getInstance().getAppConfig().getUserName()
                                    + getString(R.string.request_join_group));
        }
        request.setGroupId(groupId);
        request.setRequestType(requestType);
        request.setMarkId(0);
        // The server reply goes to httpListener, which closes the progress dialog.
        GroupOperator.joinGroup(this, request, httpListener);
    }

    private void executeProcessNotify(String notifyId, String refuseContent) {
        showProgressDialog();
        // A thrown exception is printed, the dialog closes and a failure message is shown.
        try {
            // Marks the notification as declined, with the typed text as the reason.
            NotifyManager.instance().processNotify(CTX, notifyId, NotifyStatus.DISAGREE, refuseContent, httpListener);
        } catch (Exception e) {
            e.printStackTrace();
            dismissProgressDialog();
            ToastUtils.showShort(CTX, getString(R.string.operation_failed));
        }
    }

    private void initTopBarTitle() {
        // Without this extra, the title and hint set by the parent screen stay as they are.
        if (getIntent().getBooleanExtra(IS_REFUSE_ADD_GROUP, false)) {
            topBar.setActTitle(getString(R.string.additional_message));
            msgInput.setHint(getString(R.string.reject_reason));
        }

    }

    /**
     * Reads the intent when each reply arrives, so the join and refusal results are handled by the
     * same listener.
     */
    private ArrowHttpProcessListener<BaseResBean> httpListener = new ArrowHttpProcessListener<BaseResBean>() {

        @Override
        public void onSuccess(BaseResBean bean) {
            if (getIntent().getBooleanExtra(IS_JOIN_GROUP, false)==true) {//true:申请加群; false:拒绝别人加群
                // Code 0 means the request went through; any other code shows a failure message
                // and leaves the screen open for another try.
                if (bean.getCode() == 0) {
                    ToastUtils.showShort(CTX, getResources().getString(R.string.request_into_group_success));
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    ToastUtils.showShort(CTX, getResources().getString(R.string.request_into_group_fail));
                }
            } else {
                if (bean.getCode() == 0) {
                    ToastUtils.showLong(CTX, R.string.notifyButton_Disagree);
                    setResult(Activity.RESULT_OK);
                    finish();
                } else if (bean.getCode() == 1) {
                    ToastUtils.showShort(CTX, getResources().getString(R.string.user_has_been_here));
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    ToastUtils.showShort(CTX, getString(R.string.operation_failed));
                }
            }
            // Runs on every path, including after finish(), which does not stop the rest of this
            // method.
            dismissProgressDialog();
        }

        @Override
        public void onError(Throwable error) {
            // Only closes the dialog; no message is shown and the screen stays open.
            dismissProgressDialog();
        }
    };
}
