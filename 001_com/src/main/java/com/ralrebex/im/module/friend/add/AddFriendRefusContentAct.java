/*
 * Sends either a friend request or a refusal reason for a received friend notification, and picks
 * between them with the IS_ADD_FRIEND boolean extra. The activity binds to the messaging service
 * in onCreate and unbinds in onDestroy. The right button reads the target id; execute then shows a
 * progress dialog and either posts an add-friend HTTP request or marks the notification as
 * disagreed through the notification manager. Both paths report to one AddListener. That listener
 * shows a toast with the outcome, closes the dialog, and on success returns RESULT_OK and
 * finishes.
 */
package com.ralrebex.im.module.friend.add;

import android.os.Bundle;
import android.view.View;

import com.belritia.arrow.core.ArrowClient;
import com.belritia.arrow.core.ServiceNotBindException;
import com.belritia.arrow.core.buf.db.NotifyManager;
import com.belritia.arrow.core.buf.db.bean.NotifyStatus;
import com.belritia.arrow.core.client.ArrowIMEngine;
import com.belritia.arrow.core.client.ProcessListener;
import com.belritia.arrow.core.httprequest.ArrowHttpProcessListener;
import com.belritia.arrow.core.httprequest.request.user.AddFriendHttpRequest;
import com.belritia.arrow.core.httprequest.result.BaseResBean;
import com.belritia.im.kit.base.ArrowIMActManager;
import com.belritia.im.kit.utils.LogUtils;
import com.belritia.im.kit.utils.ToastUtils;
import com.ralrebex.im.module.detail.person.PersonInfoCheckAct;
import com.ralrebex.im.module.search.SendVerfiMsgParentAct;
import com.ralrebex.sipua.R;

/**
 * 添加好友
 *
 */
public class AddFriendRefusContentAct extends SendVerfiMsgParentAct {

    /**
     * Friend id for the current press. It is read again from the intent each time the right button
     * is pressed.
     */
    private int targetID;

    // 是否是添加好友
    public static String IS_ADD_FRIEND = "IS_ADD_FRIEND";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both bind callbacks have empty bodies, so neither outcome changes the screen.
        ArrowClient.bindService(this, new ProcessListener() {

            @Override
            public void onSuccess() {
            }

            @Override
            public void onFaild() {

            }
        });
    }

    @Override
    public void onRightClick(View view) {
        // A missing targetId extra gives 0. That value is rejected below for both the add path and
        // the refusal path, before any dialog is shown.
        targetID = getIntent().getIntExtra("targetId", 0);
        if (targetID <= 0) {
            LogUtils.e(getClass().getName(), "targetId <= 0");
            return;
        }
        String content = msgInput.getText().toString();
        execute(targetID, content);
    }

    private void execute(int friendId, String content) {
        showProgressDialog();
        AddListener responseCallback = new AddListener();
        AddFriendHttpRequest request = new AddFriendHttpRequest(CTX);
        request.setCurrentUserId(getCurrentUserId());
        request.setFriendId(friendId);
        request.setContent(content);
        // A missing extra counts as false here, so the refusal branch is taken.
        if (getIntent().getBooleanExtra(IS_ADD_FRIEND, false)) {
            // The push text is the configured user name followed by the request string resource.
            request.setPushContent(ArrowIMEngine.getInstance().getAppConfig().getUserName() + getResources().getString(R.string.add_account_request));
            ArrowClient.FriendOperator.addFriend(CTX, request, responseCallback);
        } else {
            try {
                // The notification is identified by the notifyId extra and set to DISAGREE with
                // the typed reason. The same listener receives the result.
                NotifyManager.instance().processNotify(CTX, getIntent().getStringExtra("notifyId"), NotifyStatus.DISAGREE, msgInput.getText().toString(), responseCallback);
            } catch (ServiceNotBindException e) {
                e.printStackTrace();
                // The progress dialog opened at the start of execute is closed here, so it does
                // not stay open after the exception.
                dismissProgressDialog();
                ToastUtils.showShort(CTX, getResources().getString(R.string.operation_failed));
            }
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        // 拒绝理由
        if (!getIntent().getBooleanExtra(IS_ADD_FRIEND, true)) {
            // This runs only when the extra is present and false, because the check above defaults
            // to true.
            topBar.setActTitle(getResources().getString(R.string.refuse_reason));
            msgInput.setHint(getResources().getString(R.string.enter_refuse_reason));
        }
    }

    @Override
    protected void onDestroy() {
        // This pairs with the bind done in onCreate.
        ArrowClient.unBindService(CTX);
        super.onDestroy();
    }

    // 申请好友请求回调
    private class AddListener extends ArrowHttpProcessListener<BaseResBean> {

        @Override
        public void onError(Throwable ex) {
            dismissProgressDialog();
            ToastUtils.showShort(CTX, getResources().getString(R.string.operation_failed));
        }

        @Override
        public void onSuccess(BaseResBean bean) {
            // Code 0 counts as success. Any other code only shows a failure toast and leaves the
            // screen open for another try.
            if (getIntent().getBooleanExtra(IS_ADD_FRIEND, false)) {
                if (bean.getCode() == 0) {
                    ToastUtils.showShort(CTX, getResources().getString(R.string.sended_request));

                    // After a request is sent, the profile-check screen is closed along with this
                    // one.
                    ArrowIMActManager.finishActivity(PersonInfoCheckAct.class);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtils.showShort(CTX, getResources().getString(R.string.add_account_fail));
                }
            } else {
                if (bean.getCode() == 0) {
                    ToastUtils.showLong(CTX, R.string.notifyButton_Disagree);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtils.showShort(CTX, getResources().getString(R.string.operation_failed));
                }
            }
            // This runs after every branch, so the dialog closes both on success and on a non-zero
            // code.
            dismissProgressDialog();
        }
    }
}
