package com.ralrebex.sipua.z106w.fw.ui;

import android.content.Context;
import android.view.View;

/**
 * Callbacks for a tab's content layout: supplying and releasing its TabParams, lifecycle stages,
 * key presses and focus changes.
 */
public interface TabLayoutLifecycleHandler {

	/**
	 * 用户提供ContentLayout所需的TabParams
	 * @param context
	 */
	public TabContentLayout.TabParams createTabParams(Context context);
	
	/**
	 * ContentLayout被destroy，此处为onDestroy，用户可以提供释放资源的功能
	 * @param contentLayout
	 */
	public void destroyTabParams(TabContentLayout contentLayout);
	
	/**
	 * 生命周期函数，标识ContentLayout被创建完毕
	 * @param contentLayout
	 */
	public void onContentLayoutCreate(TabContentLayout contentLayout);
	
	/**
	 * 生命周期函数，标识ContentLayout被启动
	 * @param contentLayout
	 */
	public void onContentLaoutStart(TabContentLayout contentLayout);
	
	/**
	 * 生命周期函数，标识ContentLayout被执行了Pause函数
	 * @param contentLayout
	 */
	public void onContentLaoutPause(TabContentLayout contentLayout);
	
	/**
	 * 生命周期函数，标识ContentLayout被停止
	 * @param contentLayout
	 */
	public void onContentLaoutStop(TabContentLayout contentLayout);
	
	/**
	 * 生命周期函数，标识ContentLayout被置为活动状态
	 * @param contentLayout
	 */
	public void onContentLayoutResume(TabContentLayout contentLayout);
	
	/**
	 * Destroy-stage lifecycle callback. It is distinct from destroyTabParams, which is the hook
	 * for releasing resources tied to the parameters.
	 */
	public void onContentLayoutDestory(TabContentLayout contentLayout);
	
	/**
	 * 处理菜单键按下事件
	 */
	public void onMenuDown();
	
	public void onCallDown();

	public boolean onBackDown();

	/**
	 * hasFocus is true when v gained focus and false when it lost it.
	 */
	public void onFocusChange(View v, boolean hasFocus);

	public void onConfrimDown();

	public void onMenuConfrimDown();

}
