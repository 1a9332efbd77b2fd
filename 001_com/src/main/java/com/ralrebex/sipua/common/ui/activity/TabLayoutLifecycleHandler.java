/*
 * Callbacks that TabContentLayout forwards to: building the tab's TabParams, each lifecycle step
 * of the tab page, key presses, and focus changes of the page's clickable, focusable views.
 */
package com.ralrebex.sipua.common.ui.activity;

import android.content.Context;
import android.view.View;

public interface TabLayoutLifecycleHandler {
	
	
	TabContentLayout.TabParams createTabParams(Context context);
	
	void onContentLayoutCreate(TabContentLayout tabLayout);
	
	void onContentLaoutStart(TabContentLayout tabLayout);

	void onMenuDown();

	void onCallDown();
	

	void onBackDown();
	
	void onContentLaoutPause(TabContentLayout tabLayout);
	
	void onContentLaoutStop(TabContentLayout tabLayout);
	
	void onContentLayoutResume(TabContentLayout tabLayout);
	
	void onContentLayoutDestory(TabContentLayout tabLayout);

	// requestFocus后的处理
	void onFocusChange(View v, boolean hasFocus);

	void onConfrimDown();
	
	void onMenuConfrimDown();
	
}
