/*
 * Installs the skin manager's layout factory on this activity's inflater each time a content
 * layout is set, before the superclass inflates it.
 */
package com.ralrebex.sipua.common.ui.activity;

import com.ralrebex.sipua.common.ui.skin.SkinManager;

/***
 * 为继承
 *
 */
public abstract class ExtBasicTerminalActivity extends BasicTerminalActivity{

	
	@Override
	public void setActivityContentView(int layoutResID) {
		SkinManager.getDefault().initSkinLayoutFactory(getLayoutInflater());
		super.setActivityContentView(layoutResID);
	}
	
	
	
}
