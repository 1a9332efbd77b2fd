/*
 * Edits the remark name shown for one friend and saves it through an HTTP request. initView binds
 * the views, hides the age controls of the shared layout, reads the current remark, friend id and
 * user name from the intent, registers a friend-event receiver, and then fills the editor. Saving
 * first checks the length, falls back to the user name when the field is empty, and on a zero
 * result code broadcasts the new remark and finishes. The receiver is unregistered in onDestroy,
 * and a delete-friend notice from this friend closes the screen.
 */
package com.ralrebex.im.module.detail.person;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.belritia.arrow.core.ArrowClient;
import com.belritia.arrow.core.ArrowIMFriendListener;
import com.belritia.arrow.core.MessageReceiver;
import com.belritia.arrow.core.client.AppConfig;
import com.belritia.arrow.core.client.ArrowIMEngine;
import com.belritia.arrow.core.httprequest.ArrowHttpProcessListener;
import com.belritia.arrow.core.httprequest.request.friend.UpdateFriendRemarkRequest;
import com.belritia.arrow.core.httprequest.result.BaseResBean;
import com.belritia.arrow.core.message.notify.friend.AddFriendsRequest;
import com.belritia.arrow.core.message.notify.friend.AddFriendsResponse;
import com.belritia.arrow.core.message.notify.friend.DeleteFriendsRequest;
import com.belritia.arrow.core.message.notify.friend.ResultOfAddFriendsRequest;
import com.belritia.arrow.core.message.notify.friend.ResultOfAddFriendsResponse;
import com.belritia.im.kit.common.broadcast.RefreshReceiverUtils;
import com.belritia.im.kit.utils.StringUtils;
import com.belritia.im.kit.utils.ToastUtils;
import com.ralrebex.im.base.BaseActivity;
import com.ralrebex.sipua.R;

/**
 * 修改备注名
 */

public class ModifyMarkAct extends BaseActivity implements ArrowIMFriendListener {

    private Intent intent;
    /**
     * Starts as the remark from the intent, is set to null when it equals the user name, and is
     * overwritten with the value sent to the server when saving.
     */
    private String contentMarkName;
    private EditText clearInput;
    private TextView ageShowTxt;
    private NumberPicker numberPicker;
    /**
     * Friend's user id; 0 when the extra is absent.
     */
    private int    targetId;
    private MessageReceiver receiver;
    /**
     * Friend's user name, used as the remark when the field is left empty.
     */
    private String name;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        topBar.setcancleArrow(true);
        topBar.setActTitle(R.string.modify_mark_topbar_title);
        topBar.setRightText(R.string.save);
        // Order matters: views are bound before their visibility is set, and the intent is read
        // before setData uses contentMarkName.
        init(); //绑定控件
        initVisible(); //初始化控件显隐
        initIntent(); //获取传递的值
        initBroadCast(); //广播接受器
        setData(); //初始化界面的值
    }

    private void init() {
        clearInput =(EditText) findViewById(R.id.clearInput);
        ageShowTxt  = (TextView) findViewById(R.id.ageShowTxt);
        numberPicker = (NumberPicker) findViewById(R.id.ageNumberPicker);
    }

    private void initVisible() {
        // The layout also has an age text and picker; this screen shows only the text input.
        ageShowTxt.setVisibility(View.GONE);
        numberPicker.setVisibility(View.GONE);
        clearInput.setVisibility(View.VISIBLE);
    }

    private void initBroadCast() {
        // Guarded so only one receiver is registered per instance; onDestroy unregisters it.
        if(receiver == null){
            AppConfig config = ArrowIMEngine.getInstance().getAppConfig();
            // This activity is passed only in the friend-listener position; the other listener
            // arguments are null.
            receiver = new MessageReceiver(config.getAppId(), config.getUserId(), config.getPassword(), null, null, this, null, null);
            ArrowClient.registerListener(CTX, receiver);
        }
    }

    private void setData() {
        // A remark that was missing, empty or equal to the user name shows the hint instead of
        // pre-filling the field.
        if(!StringUtils.isEmpty(contentMarkName)){
            clearInput.setText(contentMarkName);
        }else{
            clearInput.setHint(R.string.mark_modify_infoDetail);
        }
    }

    @Override
    protected int getContentViewID() {
        return R.layout.person_info_item_update_act;
    }


    @Override
    public void onRightClick(View v) {
        contentMarkName = clearInput.getText().toString();
        // The limit is 10 characters and is checked before any request, so an 11-character remark
        // only shows a toast.
        if(contentMarkName.length() > 10){
            ToastUtils.showShort(CTX,getString(R.string.remark_longer_tips));
        }else{
            // Both callbacks below dismiss this progress dialog.
            showProgressDialog();
            final UpdateFriendRemarkRequest request = new UpdateFriendRemarkRequest(CTX);
            request.setCurrentUserId(ArrowIMEngine.getInstance().getAppConfig().getUserId());
            request.setFriendId(targetId);
            // Clearing the field resets the remark to the user name, so the request sends name
            // itself.
            if(TextUtils.isEmpty(contentMarkName)){
                contentMarkName=name;
            }
            request.setRemarkName(contentMarkName);
            ArrowClient.FriendOperator.updateFriendRemark(CTX, request, new ArrowHttpProcessListener<BaseResBean>() {
                @Override
                public void onSuccess(BaseResBean response) {
                    //请求结果
                    if (response.getCode() == 0) {
                        ToastUtils.showShort(CTX,getString(R.string.modify_success));
                        // Broadcasts the value actually sent, so an emptied field reports the user
                        // name.
                        RefreshReceiverUtils.sendModifyMarkNameBroadCast(CTX,targetId,contentMarkName);
                        finish();
                    }
                    dismissProgressDialog();
                }

                @Override
                public void onError(Throwable e) {
                    //请求异常
                    dismissProgressDialog();
                    ToastUtils.showShort(CTX,getString(R.string.modify_fail));

                }
            });
        }
    }

    private void initIntent() {
        intent = getIntent();
        contentMarkName = intent.getStringExtra("modify_friend_markname");
        targetId= intent.getIntExtra("targetId",0);
        name = intent.getStringExtra("userName");

        // Treats a remark equal to the user name as no remark, so setData shows the hint.
        if(name.equals(contentMarkName)){
            contentMarkName = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so friend callbacks stop reaching this finished
        // screen.
        if (receiver != null) {
            ArrowClient.unRegisteListener(CTX, receiver);
        }
        super.onDestroy();
    }

    @Override
    public void onDeleteFriendRequest(DeleteFriendsRequest request) {
        // Closes only when the deletion was sent by this friend to the current user.
        if (request.getTargetId() == getCurrentUserId()&&request.getSourceId()==targetId) {
            finish();
        }
    }

    @Override
    public void onAddFriendsRequest(AddFriendsRequest request) {

    }

    @Override
    public void onAddFriendsResponse(AddFriendsResponse response) {

    }

    @Override
    public void onResultOfAddFriendsRequest(ResultOfAddFriendsRequest request) {

    }

    @Override
    public void onResultOfAddFriendsResponse(ResultOfAddFriendsResponse response) {

    }
}
