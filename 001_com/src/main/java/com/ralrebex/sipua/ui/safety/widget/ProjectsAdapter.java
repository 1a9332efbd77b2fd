package com.ralrebex.sipua.ui.safety.widget;

import android.content.Context;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.ui.safety.common.projectstwo;

/** The projects to check of a schedule: name, content and result state. */
public class ProjectsAdapter extends SafetyRowAdapter<projectstwo> {

	public ProjectsAdapter(Context context) {
		super(context);
	}

	public projectstwo getDate(int position) {
		return getItem(position);
	}

	@Override
	String title(projectstwo item) {
		return item.getPr_project_name();
	}

	@Override
	String detail(projectstwo item) {
		return item.getPr_content();
	}

	@Override
	String state(projectstwo item) {
		return stateText(R.array.biz_safety_project_states, item.getPr_state());
	}
}
