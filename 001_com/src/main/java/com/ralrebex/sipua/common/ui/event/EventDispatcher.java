/*
 * Keeps one shared registry that maps each EventType to a Dispatcher and hands every event to the
 * Dispatcher chosen by the event's own type. Adding and removing listeners run under the instance
 * lock. Dispatch holds that lock only for the map lookup and calls notifyEventListeners after
 * releasing it, so listeners run without the registry lock held.
 */
package com.ralrebex.sipua.common.ui.event;

import java.util.HashMap;

/**
 * 全局事件分发器
 */
@Deprecated
public final class EventDispatcher {
	private static final EventDispatcher sDefault = new EventDispatcher();
	private HashMap<EventType, Dispatcher> mDispatchers = new HashMap<EventType, Dispatcher>();
	
	public static EventDispatcher getDefault() {
		return sDefault;
	}
	
	/**
	 * 注册事件监听器，将监听器加入对应的{@link Dispatcher}中。
	 */
	public synchronized void addEventListener(EventType eventType, EventListener l) {
		Dispatcher dispatcher = mDispatchers.get(eventType);
		if (dispatcher == null) {
			dispatcher = new Dispatcher();
			// Once a Dispatcher is created for a type, it stays in the map; neither delete method
			// below removes the entry.
			mDispatchers.put(eventType, dispatcher);
		}
		dispatcher.addEventListener(l);
	}

	/**
	 * 解注册事件监听器
	 */
	public synchronized void deleteEventListener(EventType eventType, EventListener l) {
		Dispatcher dispatcher = mDispatchers.get(eventType);
		if (dispatcher != null) {
			dispatcher.deleteEventListener(l);
		}
	}
	
	/**
	 * 删除当前类型的所有监听器
	 */
	public synchronized void deleteEventListeners(EventType eventType) {
		Dispatcher dispatcher = mDispatchers.get(eventType);
		if (dispatcher != null) {
			dispatcher.deleteEventListeners();
		}
	}

	/**
	 * 分发事件
	 */
	public void dispatch(Event e) {
		EventType eventType = e.getEventType();
		Dispatcher dispatcher;
		synchronized (this) {
			dispatcher = mDispatchers.get(eventType);
		}
		if (dispatcher != null) {
			dispatcher.notifyEventListeners(e);
		}
	}
}
