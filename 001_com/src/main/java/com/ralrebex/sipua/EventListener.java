package com.ralrebex.sipua;

/**
 * Callback for events of the types it was registered for with EventDispatcher.
 */
public interface EventListener {

	boolean handle(Event event);

}
