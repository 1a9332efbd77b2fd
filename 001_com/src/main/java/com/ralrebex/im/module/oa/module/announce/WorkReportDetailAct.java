/*
 * Shows the announcement detail screen: inflates its layout and sets the top bar's title, back
 * arrow and more-actions button.
 */
package com.ralrebex.im.module.oa.module.announce;

import android.os.Bundle;

import com.ralrebex.im.base.BaseActivity;
import com.ralrebex.sipua.R;

public class WorkReportDetailAct extends BaseActivity {



    @Override
    protected int getContentViewID() {
        return  R.layout.work_report_detail_act;
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        init();
        topBar.setActTitle("公告详情");
        topBar.setcancleArrow(true);
        topBar.setRightBackground(R.drawable.action_more);
    }




    /**
     * Empty, so nothing beyond the layout and top bar is filled in.
     */
    private void init(){

    }




}
