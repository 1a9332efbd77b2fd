/*
 * Contract for screens: layout resource, view, data and listener setup, flagged clicks.
 */
package com.ralrebex.sipua.baidmap;

import android.view.View;

public interface IUIOperation extends View.OnClickListener{

	int getLayoutRes();

	void initView();
	
	void initData();
	
	void initListener();

	void onClick(View view, int flag);
}
