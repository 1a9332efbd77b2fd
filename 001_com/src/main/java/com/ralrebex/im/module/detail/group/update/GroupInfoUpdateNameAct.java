/*
 * Lets the user edit the name of a group or discussion group and checks it before broadcasting it
 * with update code 1. The original name and type come from the intent. saveName runs its checks in
 * a fixed order (empty, shorter than 2, longer than 10, contains emoji), shows a toast for the
 * first one that fails, and leaves the screen open. The back arrow and the back key compare the
 * raw field text with the original and show the save/discard dialog when they differ. The dialog's
 * save item goes through the same checks.
 */
package com.ralrebex.im.module.detail.group.update;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.belritia.im.kit.common.broadcast.RefreshReceiverUtils;
import com.belritia.im.kit.common.dialog.ArrowIMBottomDialog;
import com.belritia.im.kit.utils.StringUtils;
import com.belritia.im.kit.utils.ToastUtils;
import com.belritia.im.kit.widget.clearedittext.ClearEditText;
import com.ralrebex.im.base.BaseActivity;
import com.ralrebex.sipua.R;
import com.ralrebex.utils.Tools;

/**
 * 群|讨论组 更新名称
 */

public class GroupInfoUpdateNameAct extends BaseActivity implements ArrowIMBottomDialog.OnMomentsBottomDialogListener{

    private String newGroupName;
    private ClearEditText  nameInput;

    /**
     * Original name from the intent; unlike the introduction screen it is not replaced by "" when
     * absent, so an absent name never equals the field text and leaving then always shows the
     * dialog.
     */
    private String groupName;
    private int    groupType; //为0时表示为群聊

    private ArrowIMBottomDialog bottomDialog; //返回退出时弹出是否保存

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        init();

        topBar.setRightText(R.string.save);
        topBar.setcancleArrow(true);

        groupName = getIntent().getStringExtra("groupName");
        groupType = getIntent().getIntExtra("groupType",0);
        // A missing or empty name leaves the field empty with its layout hint.
        if(!StringUtils.isEmpty(groupName)){
            nameInput.setText(groupName);
            nameInput.setSelection(groupName.length());
        }

        // Only type 1 uses discussion-group title and hint; the default 0 and any other value get
        // the group title.
        if(groupType == 1){
            topBar.setActTitle(getString(R.string.discuss_name));
            nameInput.setHint(getString(R.string.input_discuss_name));
        }else{
            topBar.setActTitle(getString(R.string.group_name));
        }
    }

    private void init() {
        nameInput =(ClearEditText) findViewById(R.id.nameInput);
        if(bottomDialog == null){
            bottomDialog = new ArrowIMBottomDialog(CTX,R.style.dialog,true);
            bottomDialog.setItemOneTxt(getResources().getString(R.string.save));
            bottomDialog.setItemTwoTxt(getResources().getString(R.string.not_save));
            bottomDialog.setNoTitleAndMessage();
            bottomDialog.setDialogListener(this);
        }
    }

    @Override
    protected int getContentViewID() {
        return R.layout.group_info_update_name_act;
    }

    @Override
    public void onRightClick(View v) {
        super.onRightClick(v);
        saveName();
    }

    private void saveName() {
        // Trimmed before checking, so "  ab  " counts as 2 characters and passes, and the trimmed
        // value is what gets sent.
        newGroupName = nameInput.getText().toString().trim();
        if(StringUtils.isEmpty(newGroupName)){
            ToastUtils.showShort(CTX,groupType==1?getResources().getString(R.string.talk_group_name_cannot_be_null):getResources().getString(R.string.group_name_cannot_be_null));
        }else if(newGroupName.length() < 2){
            ToastUtils.showShort(CTX,groupType==1?getResources().getString(R.string.talk_group_name_no_shorter_2):getResources().getString(R.string.group_name_no_shorter_2));
        }else if(newGroupName.length() > 10){
            ToastUtils.showShort(CTX,groupType==1?getResources().getString(R.string.talk_group_name_no_longer_10):getResources().getString(R.string.group_name_no_longer_10));
        }else if(Tools.ContainsEmoji(newGroupName)){
            ToastUtils.showShort(CTX,groupType==1?"讨论组名称不能包含表情":"群名称不能包含表情");
        }else{
            // Code 1 marks the name item; the introduction screen uses code 2 on the same
            // broadcast.
            RefreshReceiverUtils.sendGroupInfoItemUpdate(CTX, 1,newGroupName );
            finish();
        }
    }

    @Override
    public void onLeftClick(View v) {
        newGroupName = nameInput.getText().toString();
        // Compares the untrimmed text, so adding only trailing spaces still counts as a change and
        // brings up the dialog.
        if(!newGroupName.equals(groupName)){
            bottomDialog.show();
            return;
        }else{
            super.onLeftClick(v);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            newGroupName = nameInput.getText().toString();
            if(!newGroupName.equals(groupName)){
                bottomDialog.show();
                // Returning false after showing the dialog stops the default back handling, so the
                // screen stays open.
                return false;
            }else{
                return super.onKeyDown(keyCode, event);
            }
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void singleRelaCliclk() {
        bottomDialog.dismiss();
    }

    @Override
    public void confirmTxtClick() {

    }

    @Override
    public void cancelTxtClick() {

    }

    @Override
    public void ItemOneRelaClick() {
        // Runs the full validation; when it fails, only a toast appears and the activity stays
        // open.
        saveName(); //保存组名称
    }

    @Override
    public void ItemTwoRelaClick() {
            // Leaves without broadcasting anything, so the edit is discarded.
            finish();
    }
}
