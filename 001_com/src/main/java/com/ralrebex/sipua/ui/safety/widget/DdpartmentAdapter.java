package com.ralrebex.sipua.ui.safety.widget;

import android.content.Context;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.ui.safety.common.schedules;

/** The schedules of a place: department, project and date, and state. */
public class DdpartmentAdapter extends SafetyRowAdapter<schedules> {

	public DdpartmentAdapter(Context context) {
		super(context);
	}

	@Override
	String title(schedules item) {
		return item.getS_departments();
	}

	@Override
	String detail(schedules item) {
		return item.getS_project_name() + " " + item.getS_date();
	}

	@Override
	String state(schedules item) {
		return stateText(R.array.biz_safety_schedule_states, item.getS_state());
	}
}
