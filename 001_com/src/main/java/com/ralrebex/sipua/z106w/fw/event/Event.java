/*
 * Carries an event's code, data and type. The private constructor means instances come only from
 * the obtain factories, and each factory call allocates a new Event. No setters exist, so fields
 * are fixed once obtained.
 */
package com.ralrebex.sipua.z106w.fw.event;

public class Event {

	private int code;
	private Object data;
	private EventType eventType;

	public int getCode() {
		return code;
	}

	public Object getData() {
		return data;
	}

	private Event() {
	}

	public static Event obtain(int code, Object data, EventType eventType) {
		Event event = new Event();
		event.code = code;
		event.data = data;
		event.eventType = eventType;
		return event;
	}

	public static Event obtain(Object data, EventType eventType) {
		// The shorter overloads default code to -1 and data to null.
		return obtain(-1, data, eventType);
	}

	public static Event obtain(int code, EventType eventType) {
		return obtain(code, null, eventType);
	}

	public static Event obtain(  EventType eventType) {
		return  obtain(-1, null, eventType);
	}
	public EventType getEventType() {
		return eventType;
	}
	public String toString() {
		return "Event type = " + eventType + " , data = "+data +" , code = "+code;
	}
}
