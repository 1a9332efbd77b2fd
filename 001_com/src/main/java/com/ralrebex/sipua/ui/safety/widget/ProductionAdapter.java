package com.ralrebex.sipua.ui.safety.widget;

import android.content.Context;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.ui.safety.common.operation;

/** The places (or departments) of a unit: name, responsible unit and person, and state. */
public class ProductionAdapter extends SafetyRowAdapter<operation> {

	public ProductionAdapter(Context context) {
		super(context);
	}

	public operation getPtname(int position) {
		return getItem(position);
	}

	@Override
	String title(operation item) {
		return item.getPt_name();
	}

	@Override
	String detail(operation item) {
		return item.getOt_name() + " " + item.getAd_name();
	}

	@Override
	String state(operation item) {
		return stateText(R.array.biz_safety_schedule_states, item.getP_state());
	}
}
