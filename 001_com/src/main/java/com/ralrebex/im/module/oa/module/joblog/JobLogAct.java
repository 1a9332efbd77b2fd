package com.ralrebex.im.module.oa.module.joblog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralrebex.im.base.BaseActivity;
import com.ralrebex.im.utils.SkipUtils;
import com.ralrebex.sipua.R;

/**
 * 工作日志：写日报、周报、月报，右上角查看日志列表
 */
public class JobLogAct extends BaseActivity implements View.OnClickListener {

	@Override
	protected int getContentViewID() {
		return R.layout.oa_joblog_act;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		topBar.setActTitle(R.string.log);
		topBar.setcancleArrow(true);
		topBar.setRightText(R.string.oa_log_list);
		findViewById(R.id.dailyTxt).setOnClickListener(this);
		findViewById(R.id.weeklyTxt).setOnClickListener(this);
		findViewById(R.id.monthlyTxt).setOnClickListener(this);
	}

	@Override
	public void onRightClick(View view) {
		super.onRightClick(view);
		SkipUtils.skip(CTX, LogListAct.class, false);
	}

	/**
	 * which_pager 0:日报 1:周报 2:月报
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		Intent intent = new Intent(CTX, DailyPagerAct.class);
		intent.putExtra("which_pager", id == R.id.dailyTxt ? 0 : (id == R.id.weeklyTxt ? 1 : 2));
		SkipUtils.skip(CTX, intent, false);
	}
}
