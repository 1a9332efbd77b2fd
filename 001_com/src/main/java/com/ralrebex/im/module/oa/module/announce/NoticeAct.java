package com.ralrebex.im.module.oa.module.announce;

import android.os.Bundle;
import android.view.View;

import com.ralrebex.im.base.BaseActivity;
import com.ralrebex.im.utils.SkipUtils;
import com.ralrebex.sipua.R;

/**
 * 公告：发出和收到的公告列表（"searchType" 2 只看收到的），右上角发布公告
 */
public class NoticeAct extends BaseActivity {

	@Override
	protected int getContentViewID() {
		return R.layout.oa_notice_act;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		topBar.setActTitle(R.string.announcement);
		topBar.setcancleArrow(true);
		topBar.setRightText(R.string.publish_announce);
		int postion = getIntent().getIntExtra("searchType", 0) == 2 ? 1 : 0;
		// A recreated screen gets its fragment back from the saved state.
		if (savedInstanceState == null) {
			addFragment(R.id.noticeFrame, new NoticeFrag(postion));
		}
	}

	@Override
	public void onRightClick(View view) {
		super.onRightClick(view);
		SkipUtils.skip(CTX, SendNoticeAct.class, false);
	}
}
