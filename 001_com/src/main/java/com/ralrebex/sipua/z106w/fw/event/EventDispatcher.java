package com.ralrebex.sipua.z106w.fw.event;

import java.util.HashMap;

/**
 * Process-wide registry keyed by event type. A Dispatcher is created for a type when its first
 * listener is added and stays in the map even after all its listeners are removed.
 */
public final class EventDispatcher {

	private static final EventDispatcher sDefault = new EventDispatcher();

	public static EventDispatcher getDefault() {
		return sDefault;
	}

	private HashMap<EventType, Dispatcher> mDispatchers = new HashMap<EventType, Dispatcher>();

	public synchronized void addEventListener(EventType eventType,
			EventListener eventListener) {
		Dispatcher dispatcher = mDispatchers.get(eventType);
		if (dispatcher == null) {
			dispatcher = new Dispatcher();
			mDispatchers.put(eventType, dispatcher);
		}

		dispatcher.addEventListener(eventListener);
	}

	public synchronized void deleteEventListener(EventType eventType,
			EventListener eventListener) {
		Dispatcher dispatcher = mDispatchers.get(eventType);
		if (dispatcher != null) {
			dispatcher.deleteEventListener(eventListener);
		}
	}
	
	/**
	 * Drops every listener of this type but keeps its Dispatcher in the map.
	 */
	public synchronized void deleteEventListener(EventType eventType){
		Dispatcher dispatcher = mDispatchers.get(eventType);
		if (dispatcher != null) {
			dispatcher.deleteEventListeners();
		}
	}

	public synchronized void deleteEventListeners(EventType eventType) {
		deleteEventListener(eventType);
	}

	/**
	 * Events of a type that never had a listener are ignored.
	 */
	public void dispatch(Event event) {
		EventType eventType = event.getEventType();
		Dispatcher dispatcher;
		synchronized (this) {
			dispatcher = mDispatchers.get(eventType);
		}
		if (dispatcher != null) {
			dispatcher.notifyEventListeners(event);
		}
	}

}
