/*
 * Lets the user edit the introduction of a group or discussion group and hands the result back as
 * a broadcast rather than as an activity result. initView reads the original text and type from
 * the intent, fills the editor and character counter, then attaches the length watcher. The
 * original is kept so that the top-bar back arrow and the hardware back key can compare it with
 * the current text and open the save/discard dialog when they differ. Saving, from the top-bar
 * button or the dialog's first item, broadcasts update code 2 with the text and finishes.
 */
package com.ralrebex.im.module.detail.group.update;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belritia.im.kit.common.broadcast.RefreshReceiverUtils;
import com.belritia.im.kit.common.dialog.ArrowIMBottomDialog;
import com.belritia.im.kit.utils.StringUtils;
import com.ralrebex.im.base.BaseActivity;
import com.ralrebex.sipua.R;

/**
 * 群|讨论组 更新简介
 */

public class GroupInfoUpdateIntroduceAct extends BaseActivity implements ArrowIMBottomDialog.OnMomentsBottomDialogListener {

    private EditText introduceEdit;
    private TextView introduceNumTxt;
    private String newIntroduce;

    /**
     * Original introduction from the intent, normalised to "" below so the exit checks can compare
     * with equals when no extra was passed.
     */
    private String  groupIntroduce;
    private int   groupType; //为0时表示为群聊

    private ArrowIMBottomDialog bottomDialog; //返回退出时弹出是否保存


    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Must run before the views are used below, because it binds introduceEdit and
        // introduceNumTxt and builds the dialog.
        init();

        topBar.setRightText(R.string.save);
        topBar.setcancleArrow(true);

        Intent intent = getIntent();
        groupIntroduce = intent.getStringExtra("groupIntroduce");
        if(groupIntroduce == null){
            groupIntroduce = "";
        }
        groupType = intent.getIntExtra("groupType",0);
        // With an empty original, the editor and counter keep their layout defaults.
        if(!StringUtils.isEmpty(groupIntroduce)){
            introduceNumTxt.setText(""+groupIntroduce.length());
            introduceEdit.setText(groupIntroduce);
            // Puts the cursor after the last character; for example, a 12-character text gets
            // selection 12.
            introduceEdit.setSelection(groupIntroduce.length());
        }


        // Only type 1 switches to discussion-group wording and hint; any other value, including
        // the default 0, gets the group title.
        if(groupType == 1){
            topBar.setActTitle(getString(R.string.discuss_introduce));
            introduceEdit.setHint(getString(R.string.discuss_introduce_hint));
        }else{
            topBar.setActTitle(getString(R.string.group_introduce));
        }

        // Attached after the initial setText, so filling the editor does not fire it; the counter
        // was set by hand above for that reason.
        initEditchange();
    }

    private void init() {
        introduceNumTxt =(TextView) findViewById(R.id.introduceNumTxt);
        introduceEdit = (EditText) findViewById(R.id.introduceEdit);

        // Built once per activity instance; this activity is the listener, so ItemOneRelaClick
        // saves and ItemTwoRelaClick discards.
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
        return R.layout.group_info_update_introduce_act;
    }


    @Override
    public void onRightClick(View v) {
        super.onRightClick(v);

        saveIntroduce();
    }

    private void saveIntroduce() {
        newIntroduce = introduceEdit.getText().toString();
        // An empty field is sent as a single space, so the receiver always gets a non-empty
        // string; clearing the whole text sends " ".
        if(StringUtils.isEmpty(newIntroduce)){
            newIntroduce=" ";
        }
        // Code 2 marks the introduction item of the same broadcast that the name screen sends with
        // code 1.
        RefreshReceiverUtils.sendGroupInfoItemUpdate(CTX, 2,newIntroduce );
        finish();
    }

    @Override
    public void onLeftClick(View v) {
        newIntroduce = introduceEdit.getText().toString();
        // A missing original is treated as empty, so the dialog shows only when the text changed.
        if(!newIntroduce.equals(groupIntroduce)){
            bottomDialog.show();
            return;
        }else{
            super.onLeftClick(v);
        }
    }

    private void initEditchange() {
        introduceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Here s is still the text before the edit, so this shows the old length for a
                // moment; onTextChanged then replaces it with the new length.
                introduceNumTxt.setText(""+s.length());
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                introduceNumTxt.setText(""+s.length());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            newIntroduce = introduceEdit.getText().toString();
            // Same check as onLeftClick; returning false after showing the dialog keeps the
            // default back handling from closing the activity.
            if(!newIntroduce.equals(groupIntroduce)){
                bottomDialog.show();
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
        // Goes through the same path as the top-bar save, including the empty-to-space rule, and
        // then finishes.
        saveIntroduce(); //保存简介
    }

    @Override
    public void ItemTwoRelaClick() {
        // Discards the edit by finishing without sending any broadcast.
        finish();
    }
}
