/*
 * Single-method callback that receives an Event and returns a boolean.
 */
package com.ralrebex.sipua.z106w.fw.event;

public interface EventListener {

	boolean handle(Event event);

}
