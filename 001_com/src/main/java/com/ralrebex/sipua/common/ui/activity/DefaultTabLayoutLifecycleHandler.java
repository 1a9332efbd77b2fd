/*
 * Gives the callbacks of TabLayoutLifecycleHandler, plus extra key hooks read by TabContentLayout,
 * empty bodies or fixed answers, so a tab handler only writes the ones it needs; createTabParams,
 * onContentLayoutCreate and onFocusChange are left to subclasses.
 */
package com.ralrebex.sipua.common.ui.activity;

import android.view.View;

public abstract class DefaultTabLayoutLifecycleHandler implements TabLayoutLifecycleHandler {

	@Override
	public void onMenuDown() {

	}

	@Override
	public void onCallDown() {

	}

	/**
	 * Each boolean default here equals what TabContentLayout returns when it has no handler, so
	 * for these keys a tab using this base class acts like a tab with no handler.
	 */
	public boolean onPttDown() {
		return false;
	}
	
	public boolean onPttUp() {
		return false;
	}
	
	public boolean onLeftDown() {
		return false;
	}

	public boolean onRightDown() {
		return false;
	}

	@Override
	public void onBackDown() {
	}

	public void onTabTitleCreated(TabTitleLayout tabTitle){
	}
	@Override
	public void onConfrimDown() {
		
	}

	@Override
	public void onMenuConfrimDown(){
		
	}
	@Override
	public void onContentLaoutStart(TabContentLayout tabLayout) {
		
	}
	
	public  View getCustomTitleLayout() {
		return null;
	}

	@Override
	public void onContentLaoutPause(TabContentLayout tabLayout) {
		
	}

	@Override
	public void onContentLaoutStop(TabContentLayout tabLayout) {
		
	}

	@Override
	public void onContentLayoutResume(TabContentLayout tabLayout) {
		
	}

	@Override
	public void onContentLayoutDestory(TabContentLayout tabLayout) {
		
	}
	//back 键是否交于系统activity处理
	public boolean enableBackPressedSysActivityProcess(){
		return true;//默认由系统Activity处理
	}
	//右键返回是否处理
	public boolean onBottomRightButtonClicked(){
		return false;
	}
	//中间键是否处理
	public boolean onBottomCenterButtonClicked(){
		return false;
	}
}
