package com.ralrebex.im.module.oa.module.remind;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.ralrebex.im.base.BaseActivity;
import com.ralrebex.sipua.R;

import java.util.Locale;

/**
 * 选择日期和时间（提醒时间、开始/结束时间、截止时间…），以 result code 1 和 "selectTime"
 * （yyyy-MM-dd HH:mm）返回给调用者
 */
public class SelectRemindDateAct extends BaseActivity {

	public static final int SELECT_TIME_RESULT = 1;

	private DatePicker datePicker;
	private TimePicker timePicker;

	@Override
	protected int getContentViewID() {
		return R.layout.oa_select_remind_date_act;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		topBar.setActTitle(R.string.select_time);
		topBar.setcancleArrow(true);
		topBar.setRightText(R.string.sure);
		datePicker = (DatePicker) findViewById(R.id.remindDatePicker);
		timePicker = (TimePicker) findViewById(R.id.remindTimePicker);
		timePicker.setIs24HourView(true);
	}

	@Override
	public void onRightClick(View view) {
		super.onRightClick(view);
		String selectTime = String.format(Locale.US, "%04d-%02d-%02d %02d:%02d", datePicker.getYear(),
				datePicker.getMonth() + 1, datePicker.getDayOfMonth(), timePicker.getHour(), timePicker.getMinute());
		Intent intent = new Intent();
		intent.putExtra("selectTime", selectTime);
		setResult(SELECT_TIME_RESULT, intent);
		finish();
	}
}
