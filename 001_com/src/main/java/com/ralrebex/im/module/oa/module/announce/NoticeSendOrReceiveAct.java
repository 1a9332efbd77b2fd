/*
 * Offers two choices that both open NoticeAct. Tapping the sent text passes searchType 1 and
 * tapping the received text passes searchType 2.
 */
package com.ralrebex.im.module.oa.module.announce;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralrebex.im.base.BaseActivity;
import com.ralrebex.im.utils.SkipUtils;
import com.ralrebex.sipua.R;

/**
 *  发信收信界面
 */

public class NoticeSendOrReceiveAct extends BaseActivity implements View.OnClickListener{

    TextView mySendTxt;
    TextView myReceiveTxt;
    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initView();
    }

    private void initView() {
        topBar.setcancleArrow(true);
        topBar.setActTitle(R.string.noticTitle);
        mySendTxt = (TextView) findViewById(R.id.mySendTxt);
        myReceiveTxt = (TextView) findViewById(R.id.myReceiveTxt);
        mySendTxt.setOnClickListener(this);
        myReceiveTxt.setOnClickListener(this);
    }

    @Override
    protected int getContentViewID() {
        return R.layout.notice_send_receive_act;
    }

    /**
     * Only the two text views have this listener, so every click reaches one of the two cases and
     * carries a searchType extra.
     */
    @Override
    public void onClick(View v) {
        int id  = v.getId();
        Intent intent = new Intent();
        intent.setClass(CTX,NoticeAct.class);
        switch (id){
            case R.id.mySendTxt:
                intent.putExtra("searchType",1);
                break;
            case R.id.myReceiveTxt:
                intent.putExtra("searchType",2);
                break;
        }
        SkipUtils.skip(CTX,intent,false);
    }
}
