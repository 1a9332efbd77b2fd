/*
 * Shows another user's profile in read-only form on top of PersonInfoParentAct and adds tap
 * actions for email fields and phone numbers. Tapping an email of a friend who is not the current
 * user opens a bottom sheet whose send button starts an ACTION_SENDTO mailto intent. Tapping an
 * 11-character phone number, when showPermissionDialog returns false, opens a bottom sheet whose
 * button starts an ACTION_CALL. Both sheets are built once on first use, share one click listener
 * with the email fields, and are dismissed in onResume. A delete-friend notice from the shown user
 * closes the screen.
 */
package com.ralrebex.im.module.detail.person;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belritia.arrow.core.client.ArrowIMEngine;
import com.belritia.arrow.core.message.info.ReceiveOwnFriendAndGroupRequest;
import com.belritia.arrow.core.message.notify.friend.AddFriendsRequest;
import com.belritia.arrow.core.message.notify.friend.AddFriendsResponse;
import com.belritia.arrow.core.message.notify.friend.DeleteFriendsRequest;
import com.belritia.arrow.core.message.notify.friend.ResultOfAddFriendsRequest;
import com.belritia.arrow.core.message.notify.friend.ResultOfAddFriendsResponse;
import com.belritia.im.kit.common.dialog.permission.ApplyPermissions;
import com.belritia.im.kit.utils.PermissionsCheckerUtils;
import com.belritia.im.kit.utils.StringUtils;
import com.ralrebex.im.module.setting.person.phonerecyclerview.OnPhoneItemClickListener;
import com.ralrebex.sipua.R;

/**
 * 他人资料 查阅版
 */

public class PersonInfoCheckAct extends PersonInfoParentAct implements OnPhoneItemClickListener {

    /**
     * Number chosen in onPhoneItemClick; used for the call button's label and for the call intent.
     */
    private String selectedPhone;

    private Dialog phoneCallDialog;
    /**
     * Kept as a field so its label can be reset on every show, since the sheet is reused.
     */
    private TextView phoneCallBtn;

    private Dialog sendEmailDialog;
    /**
     * Address taken from the tapped email field's text; the send button uses it.
     */
    private String  emailBox;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        // Both email fields go to the shared listener; phone rows go to onPhoneItemClick through
        // the adapter.
        settingInfoJobEmailTxt.setOnClickListener(settingInfoClickListener);
        settingInfoPersonnalEmailTxt.setOnClickListener(settingInfoClickListener);
        phoneAdapter.setClickListener(this);
    }

    @Override
    protected boolean isCheckPersonInfo() {
        return true;
    }



    /**
     * One listener serves both email fields and the four sheet buttons, choosing the action by
     * view id.
     */
    private View.OnClickListener settingInfoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()){
                case R.id.settingInfoJobEmailTxt:
                    // Only for a friend who is not the current user; emailBox is set from the
                    // visible text even if the sheet then stays closed.
                    if(!isMySelf()&&isFriend()){
                        emailBox = settingInfoJobEmailTxt.getText().toString().trim();
                        // The sheet opens only when the job mail stored in userData is non-empty,
                        // not based on the displayed text.
                        if(!StringUtils.isEmpty(userData.getJobMail())){
                            showSendEmailDialog();
                        }
                    }
                    break;

                case R.id.settingInfoPersonnalEmailTxt:
                    if(!isMySelf()&&isFriend()){
                        emailBox = settingInfoPersonnalEmailTxt.getText().toString().trim();
                        if(!StringUtils.isEmpty(userData.getPersonMail())){
                            showSendEmailDialog();
                        }
                    }
                    break;

                case R.id.phoneCallBtn:
                    if(!StringUtils.isEmpty(selectedPhone)){
                        // ACTION_CALL dials straight away; if starting it throws, the stack trace
                        // is printed and the sheet stays open.
                        Intent intent =new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + selectedPhone));
                        try {
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                case R.id.cancelPhoneBtn:
                    if(phoneCallDialog != null){
                        phoneCallDialog.dismiss();
                        // Cancelling the phone sheet also clears selectedPhone and emailBox;
                        // cancelling the email sheet clears neither.
                        selectedPhone = null;
                        emailBox = null;
                    }
                    break;

                case R.id.sendEmailBtn:
                    // A null address makes the send button do nothing.
                    if(emailBox != null){
                        Intent intent = new Intent(Intent.ACTION_SENDTO);
                        intent.setData(Uri.parse("mailto:"+emailBox));
                        try {
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                case R.id.cancelSendEmailBtn:
                    if(sendEmailDialog != null){
                        sendEmailDialog.dismiss();
                    }
                    break;


            }
        }
    };

    private void  showSendEmailDialog() {
        // Built only on first use; later calls just show the existing sheet.
        if(sendEmailDialog == null){
            sendEmailDialog = new Dialog(CTX, R.style.dialog);
            View view = LayoutInflater.from(CTX).inflate(R.layout.send_email_dialog, new LinearLayout(CTX));
            TextView sendEmailBtn = (TextView) view.findViewById(R.id.sendEmailBtn);
            TextView cancelEmail =(TextView) view.findViewById(R.id.cancelSendEmailBtn);
            cancelEmail.setOnClickListener(settingInfoClickListener);
            sendEmailBtn.setOnClickListener(settingInfoClickListener);

            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int mScreenWidth = dm.widthPixels;
            // Content as wide as the screen in pixels, for example 1080 on a 1080-pixel-wide
            // display, with wrapped height.
            LinearLayout.LayoutParams dialogParams = new LinearLayout.LayoutParams(mScreenWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            Window window = sendEmailDialog.getWindow();
            //窗口显示在底部
            window.setGravity(Gravity.BOTTOM);
            //设置窗口动画
            window.setWindowAnimations(R.style.mypopwindow_anim_style);
            //设置内容宽度为屏幕宽度
            sendEmailDialog.setContentView(view,dialogParams);

            sendEmailDialog.setCanceledOnTouchOutside(true);
        }

        sendEmailDialog.show();
    }

    private void showPhoneCallDialog() {
        // Built once like the email sheet; only the button label changes between shows.
        if(phoneCallDialog == null){
            phoneCallDialog = new Dialog(CTX, R.style.dialog);
            View view = LayoutInflater.from(CTX).inflate(R.layout.phone_call_dialog, new LinearLayout(CTX));
            phoneCallBtn = (TextView) view.findViewById(R.id.phoneCallBtn);
            TextView cancelPhone =(TextView) view.findViewById(R.id.cancelPhoneBtn);

            cancelPhone.setOnClickListener(settingInfoClickListener);
            phoneCallBtn.setOnClickListener(settingInfoClickListener);

            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int mScreenWidth = dm.widthPixels;
            LinearLayout.LayoutParams dialogParams = new LinearLayout.LayoutParams(mScreenWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            Window window = phoneCallDialog.getWindow();
            //窗口显示在底部
            window.setGravity(Gravity.BOTTOM);
            //设置窗口动画
            window.setWindowAnimations(R.style.mypopwindow_anim_style);
            //设置内容宽度为屏幕宽度
            phoneCallDialog.setContentView(view,dialogParams);

            phoneCallDialog.setCanceledOnTouchOutside(true);
        }
        // The label is reset on every show, so a reused sheet always names the number just tapped,
        // in the form call string followed by the number.
        phoneCallBtn.setText(getString(R.string.call)+selectedPhone);
        phoneCallDialog.show();
    }

    @Override
    protected boolean isMySelf() {

        // True when the shown user's id equals the logged-in user's id.
        return getFriendId() == ArrowIMEngine.getInstance().getAppConfig().getUserId();
    }

    @Override
    public void onRightClick(View v) {
        super.onRightClick(v);
    }

    @Override
    public void onDeleteFriendRequest(DeleteFriendsRequest request) {
        // Closes only when the shown user deleted the current user as a friend.
        if (request.getTargetId() == getCurrentUserId()&&request.getSourceId() == getFriendId()) {
            finish();
        }
    }

    @Override
    public void onReceiveOwnGroupAndFriendIdsRequest(ReceiveOwnFriendAndGroupRequest request) {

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

    @Override
    public void onPhoneItemClick(View view, int position) {

        // Tapping one's own numbers does nothing.
        if(isMySelf()){
            //点自己的电话不弹窗
        }else{
            selectedPhone = telephonesList.get(position);
            if(!StringUtils.isEmpty(selectedPhone)){

                // Only numbers of exactly 11 characters open the sheet; other lengths are ignored.
                if(selectedPhone.length()==11){

                    // The call sheet opens only when showPermissionDialog returns false.
                    if(!PermissionsCheckerUtils.showPermissionDialog(CTX, "电话", false, ApplyPermissions.PHONE_PERMISSION)){
                        showPhoneCallDialog();
                    }
                }
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any open sheet is closed on resume, so coming back from the mail or dialer app leaves
        // neither sheet showing.
        if(sendEmailDialog != null){
            sendEmailDialog.dismiss();
        }
        if(phoneCallDialog != null){
            phoneCallDialog.dismiss();
        }
    }
}
