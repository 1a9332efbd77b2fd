package com.ralrebex.sipua.ui.safety.widget;

import android.content.Context;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.ui.safety.common.resultsList;

/** The check items of a project and the answer given to each ("0" none yet, "1".."3"). */
public class ResultAdapter extends SafetyRowAdapter<resultsList> {

	public ResultAdapter(Context context) {
		super(context);
	}

	@Override
	String title(resultsList item) {
		return item.getRe_result();
	}

	@Override
	String detail(resultsList item) {
		return "";
	}

	@Override
	String state(resultsList item) {
		int answer;
		try {
			answer = Integer.parseInt(item.getRe_rigth());
		} catch (NumberFormatException e) {
			answer = 0;
		}
		return stateText(R.array.biz_safety_result_answers, answer);
	}
}
