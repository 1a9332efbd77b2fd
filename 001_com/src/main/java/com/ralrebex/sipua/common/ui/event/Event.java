/*
 * Event that carries an integer code, an arbitrary payload and an EventType. Instances are created
 * only through the obtain factories; the shorter overloads use -1 when no code is given and null
 * when no data is given.
 */
package com.ralrebex.sipua.common.ui.event;

/**
 * 全局事件
 * 
 */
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

	/**
	 * 获得一个Event
	 */
	public static Event obtain(int code, Object data, EventType eventType) {
		Event event = new Event();
		event.code = code;
		event.data = data;
		event.eventType = eventType;
		return event;
	}

	public static Event obtain(Object data, EventType eventType) {
		return obtain(-1, data, eventType);
	}

	public static Event obtain(int code, EventType eventType) {
		return obtain(code, null, eventType);
	}

	public static Event obtain(EventType eventType) {
		return obtain(-1, null, eventType);
	}

	public EventType getEventType() {
		return eventType;
	}
	
	@Override
	public String toString() {
		return "Event type = " + eventType  
				+ " , data = " + data
				+ " , code = " + code;
	}
}
