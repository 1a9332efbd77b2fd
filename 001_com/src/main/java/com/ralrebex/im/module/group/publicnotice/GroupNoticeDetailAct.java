package com.ralrebex.im.module.group.publicnotice;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.belritia.im.kit.common.interfaces.GroupListTopNavListener;
import com.ralrebex.im.base.BaseActivity;
import com.ralrebex.sipua.R;

/**
 * A group notice (extra "noticeInfo") with the members who have read it (tab 0) and who have
 * not (tab 1).
 */
public class GroupNoticeDetailAct extends BaseActivity implements GroupListTopNavListener {

    private NoticeReadListTopNavFrag navFrag;
    private final NoticeReadListFrag[] lists = new NoticeReadListFrag[2];
    private int tabIndex = -1;

    @Override
    protected int getContentViewID() {
        return R.layout.arrow_im_group_notice_detail_act;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        topBar.setcancleArrow(true);
        topBar.setActTitle(R.string.group_notice_read);
        NoticeInfo info = (NoticeInfo) getIntent().getSerializableExtra("noticeInfo");
        if (info != null) {
            new NoticeBaseHolder(findViewById(R.id.noticeDetailInfo)).setBaseDisplay(CTX, info, 0, null);
        }
        navFrag = new NoticeReadListTopNavFrag();
        Bundle args = new Bundle();
        args.putInt("groupNoticeNavSelIndex", 0);
        navFrag.setArguments(args);
        navFrag.setGroupListTopNavListener(this);
        getSupportFragmentManager().beginTransaction().add(R.id.noticeReadNavFrame, navFrag).commit();
    }

    @Override
    public void setTabContent(int index) {
        if (index == tabIndex) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (lists[index] == null) {
            lists[index] = new NoticeReadListFrag();
            // list 1 holds who has read the notice
            lists[index].setListId(index == 0 ? 1 : 2);
            ft.add(R.id.noticeReadContentFrame, lists[index]);
        } else {
            ft.show(lists[index]);
        }
        if (tabIndex >= 0) {
            ft.hide(lists[tabIndex]);
        }
        ft.commit();
        tabIndex = index;
    }

    /** Puts the read and unread counts on the tabs. */
    public void setNavFragRadionBtnTxt() {
        for (NoticeReadListFrag list : lists) {
            if (list != null) {
                navFrag.setReadText(list.getListId(), list.getListCount());
            }
        }
    }
}
