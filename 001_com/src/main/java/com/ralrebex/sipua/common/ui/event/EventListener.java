package com.ralrebex.sipua.common.ui.event;

/**
 * 事件处理的监听器
 */
public interface EventListener {
	/**
	 * 事件回调
	 * @param e
	 * 				监听到的事件
	 */
	public boolean handle(Event e);
}
