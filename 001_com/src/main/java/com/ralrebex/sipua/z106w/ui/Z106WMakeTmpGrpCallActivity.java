/*
 * Asks for a temporary group name and hands it to the person picker. The confirm key passes a
 * non-empty trimmed name and a title to Z106wSelectPersonsActivity, then finishes this screen. An
 * empty name shows a toast and keeps the screen open.
 */
package com.ralrebex.sipua.z106w.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.common.ui.dialog.MessageBoxBuilder;
import com.ralrebex.sipua.z106w.fw.ui.BasicActivity;

public class Z106WMakeTmpGrpCallActivity extends BasicActivity {

    private Context mContext;
    private EditText et_name;

    @Override
    public void onActivityCreate(Bundle savedInstanceState) {
        setContentView(R.layout.z106w_make_tmpgrpcall_activity);
        mContext = this;
        initView();
    }

    @Override
    public void onActivityStart() {
    }

    @Override
    public void onActivityPause() {
    }

    @Override
    public void onActivityStop() {
    }

    @Override
    public void onActivityResume() {
    }

    @Override
    public void onActivityDestroy() {
    }



    @Override
    public int getContentViewId() {
        return 0;
    }

    private void initView(){
        // Labels the bottom-left key with the OK text; pressing it reaches onMenuConfrimDown.
        showBootomLeftView(getString(R.string.ok));
        et_name = (EditText) findViewById(R.id.tmp_grp_name);
    }

    @Override
    protected boolean onMenuConfrimDown() {
        // The name is trimmed, so input of only spaces counts as empty.
        if(!TextUtils.isEmpty(et_name.getText().toString().trim())){
            Intent i = new Intent();
            i.putExtra("tempGroupName", et_name.getText().toString().trim());
            i.putExtra("com.ralrebex.extra.BASIC_TITLE", mContext.getResources().getString(R.string.custom_grp_add));
            i.setClass(mContext,Z106wSelectPersonsActivity.class);
            mContext.startActivity(i);
            finish();
        }else{
            MessageBoxBuilder.showToast(mContext, R.string.make_tempgrp_notify);
        }
        // Returns true whether or not the name was accepted.
        return true;
    }

}
