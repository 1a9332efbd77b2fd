package com.ralrebex.im.module.oa.module.remind;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralrebex.im.base.BaseActivity;
import com.ralrebex.im.utils.SkipUtils;
import com.ralrebex.sipua.R;

/**
 * 提醒：新建收款提醒或付款提醒
 */
public class RemindAct extends BaseActivity implements View.OnClickListener {

	@Override
	protected int getContentViewID() {
		return R.layout.oa_remind_act;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		topBar.setActTitle(R.string.oa_remind);
		topBar.setcancleArrow(true);
		findViewById(R.id.collectOrderTxt).setOnClickListener(this);
		findViewById(R.id.payOrderTxt).setOnClickListener(this);
	}

	/**
	 * which_pager 1:付款单 其他:收款单
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(CTX, CollectOrderAct.class);
		intent.putExtra("which_pager", v.getId() == R.id.payOrderTxt ? 1 : 0);
		SkipUtils.skip(CTX, intent, false);
	}
}
