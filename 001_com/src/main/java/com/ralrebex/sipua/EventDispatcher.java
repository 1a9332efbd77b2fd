/*
 * Keeps one application-wide registry that maps each event type to a Dispatcher, which is created
 * the first time a listener registers for that type. The add and delete methods change the map
 * under this object's lock. dispatch looks up the dispatcher for an event's type and hands the
 * event to it.
 */
package com.ralrebex.sipua;

import java.util.HashMap;

public final class EventDispatcher {

	private static final EventDispatcher sDefault = new EventDispatcher();

	public static EventDispatcher getDefault() {
		return sDefault;
	}

	/**
	 * Entries are only ever added, never removed, so a type whose listeners were deleted keeps its
	 * empty dispatcher.
	 */
	private HashMap<EventType, Dispatcher> mDispatchers = new HashMap<EventType, Dispatcher>();

	public synchronized void addEventListener(EventType type, EventListener l) {
		Dispatcher dispatcher = mDispatchers.get(type);
		if (dispatcher == null) {
			dispatcher = new Dispatcher();
			mDispatchers.put(type, dispatcher);
		}
		dispatcher.addEventListener(l);
	}

	public synchronized void deleteEventListener(EventType type, EventListener l) {
		Dispatcher dispatcher = mDispatchers.get(type);
		if (dispatcher != null) {
			dispatcher.deleteEventListener(l);
		}
	}

	public synchronized void deleteEventListener(EventType type) {
		Dispatcher dispatcher = mDispatchers.get(type);
		if (dispatcher != null) {
			dispatcher.deleteEventListeners();
		}
	}

	public void dispatch(Event event) {
		EventType type = event.getEventType();
		Dispatcher d;
		synchronized (this) {
			// Only the lookup holds the lock; listeners are notified after it is released, so
			// their callbacks run without this object's monitor held.
			d = mDispatchers.get(type);
		}
		if (d != null)
			d.notifyEventListeners(event);
	}
	
}
