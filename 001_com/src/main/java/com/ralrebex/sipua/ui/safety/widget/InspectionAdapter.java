package com.ralrebex.sipua.ui.safety.widget;

import android.content.Context;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.ui.safety.common.safetyinfo;

/** The units to inspect: name, address and state. */
public class InspectionAdapter extends SafetyRowAdapter<safetyinfo> {

	public InspectionAdapter(Context context) {
		super(context);
	}

	@Override
	String title(safetyinfo item) {
		return item.getC_name();
	}

	@Override
	String detail(safetyinfo item) {
		return item.getC_address();
	}

	@Override
	String state(safetyinfo item) {
		return stateText(R.array.biz_safety_unit_states, item.getC_state());
	}
}
