/*
 * Sets up the notice and announcement screen. init gives a vertical RecyclerView an adapter over a
 * new, empty list. TopBar then sets the title and the left and right icons on the top bar that the
 * base activity provides.
 */
package com.ralrebex.im.module.oa.module.announce;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.belritia.im.kit.widget.topbar.TopBar;
import com.ralrebex.im.base.BaseActivity;
import com.ralrebex.im.module.oa.bean.onaoticeannounce.OANoticeAnnounceBean;
import com.ralrebex.im.module.oa.module.announce.adapter.OANoticeAnnounceAdapter;
import com.ralrebex.sipua.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 公告和通知
 */

public class OANoticeAndAnnounceMent extends BaseActivity {

    private RecyclerView notice_announce_recyclerview;
    private OANoticeAnnounceAdapter mAdapter;
    private List<OANoticeAnnounceBean> announceBeans;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        init();
        // Runs after init and sets the title and icons of the top bar the base screen found.
        TopBar();
    }

    private void TopBar() {
        TopBar mTopBar = topBar;
        mTopBar.setActTitle("通知公告");
        mTopBar.setLeftBackground(R.drawable.arrow_left);
        mTopBar.setRightBackground(R.drawable.singler_setting);
    }

    private void init() {

        notice_announce_recyclerview = (RecyclerView) findViewById(R.id.notice_announce_recyclerview);
        //初始化一个集合传给OANoticeAnnounceAdapter去填充列表
        announceBeans = new ArrayList<>();
        // The adapter gets this list instance, so items added to announceBeans show up once the
        // adapter is notified.
        mAdapter = new OANoticeAnnounceAdapter(this, announceBeans);
        // The third argument turns on reverse layout, which puts the first item at the bottom and
        // fills upward.
        LinearLayoutManager mangager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true);
        notice_announce_recyclerview.setAdapter(mAdapter);
        notice_announce_recyclerview.setLayoutManager(mangager);
        // Tells the RecyclerView that changes to the adapter's content do not change its own size.
        notice_announce_recyclerview.setHasFixedSize(true);

    }

    @Override
    protected int getContentViewID() {
        return R.layout.oa_notice_announce_act;
    }

}
