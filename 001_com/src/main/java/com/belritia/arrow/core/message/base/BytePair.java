package com.belritia.arrow.core.message.base;

/**
 * One field of a message body: the class that decides its wire form (see
 * BytesUtils.value2ByteArray) and its value. A number given with another numeric class is
 * converted to that class, so (short.class, list.size()) writes a short.
 */
@SuppressWarnings("rawtypes")
public class BytePair {

	private Class clazz;
	private Object object;

	public BytePair(Class clazz, Object object) {
		this.clazz = clazz;
		this.object = object;
	}

	public Class getClazz() {
		return clazz;
	}

	public Object getObject() {
		if (!(object instanceof Number)) {
			return object;
		}
		Number n = (Number) object;
		if (clazz == byte.class || clazz == Byte.class) {
			return n.byteValue();
		} else if (clazz == short.class || clazz == Short.class) {
			return n.shortValue();
		} else if (clazz == int.class || clazz == Integer.class) {
			return n.intValue();
		} else if (clazz == long.class || clazz == Long.class) {
			return n.longValue();
		} else if (clazz == float.class || clazz == Float.class) {
			return n.floatValue();
		} else if (clazz == double.class || clazz == Double.class) {
			return n.doubleValue();
		}
		return object;
	}
}
