package com.ralrebex.sipua.common.ui.event;

import java.util.ArrayList;

/**
 * The listeners of one EventType, kept by EventDispatcher.
 */
final class Dispatcher {

	private final ArrayList<EventListener> mListeners = new ArrayList<EventListener>();

	synchronized void addEventListener(EventListener l) {
		if (l != null && !mListeners.contains(l)) {
			mListeners.add(l);
		}
	}

	synchronized void deleteEventListener(EventListener l) {
		mListeners.remove(l);
	}

	synchronized void deleteEventListeners() {
		mListeners.clear();
	}

	/**
	 * Every listener gets the event; a listener may add or delete listeners while it handles it.
	 */
	void notifyEventListeners(Event event) {
		EventListener[] listeners;
		synchronized (this) {
			listeners = mListeners.toArray(new EventListener[mListeners.size()]);
		}
		for (EventListener l : listeners) {
			l.handle(event);
		}
	}
}
