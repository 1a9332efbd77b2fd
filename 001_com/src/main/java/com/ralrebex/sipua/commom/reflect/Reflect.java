package com.ralrebex.sipua.commom.reflect;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Chained reflective calls: {@code Reflect.on("a.B").call("m", args).get()}. A call on a class
 * invokes a static method, a call on an object an instance method (public or declared, found by
 * name and argument count and types).
 */
public class Reflect {

	private final Object mObject;
	private final boolean mIsClass;

	private Reflect(Object object, boolean isClass) {
		mObject = object;
		mIsClass = isClass;
	}

	public static Reflect on(String className) throws ReflectException {
		try {
			return new Reflect(Class.forName(className), true);
		} catch (ClassNotFoundException e) {
			throw new ReflectException(e);
		}
	}

	public static Reflect on(Object object) {
		return new Reflect(object, false);
	}

	private Class<?> type() {
		return mIsClass ? (Class<?>) mObject : mObject.getClass();
	}

	public Reflect call(String name, Object... args) throws ReflectException {
		for (Class<?> t = type(); t != null; t = t.getSuperclass()) {
			for (Method method : t.getDeclaredMethods()) {
				if (method.getName().equals(name) && matches(method.getParameterTypes(), args)
						&& (!mIsClass || Modifier.isStatic(method.getModifiers()))) {
					try {
						method.setAccessible(true);
						Object result = method.invoke(mIsClass ? null : mObject, args);
						return on(result);
					} catch (Exception e) {
						throw new ReflectException(e);
					}
				}
			}
		}
		throw new ReflectException(new NoSuchMethodException(type().getName() + "." + name));
	}

	private static boolean matches(Class<?>[] types, Object[] args) {
		if (types.length != args.length) {
			return false;
		}
		for (int i = 0; i < types.length; i++) {
			if (args[i] != null && !wrap(types[i]).isInstance(args[i])) {
				return false;
			}
		}
		return true;
	}

	private static Class<?> wrap(Class<?> type) {
		if (!type.isPrimitive()) return type;
		if (type == int.class) return Integer.class;
		if (type == boolean.class) return Boolean.class;
		if (type == long.class) return Long.class;
		if (type == float.class) return Float.class;
		if (type == double.class) return Double.class;
		if (type == short.class) return Short.class;
		if (type == byte.class) return Byte.class;
		return Character.class;
	}

	@SuppressWarnings("unchecked")
	public <T> T get() {
		return (T) mObject;
	}

	public static class ReflectException extends RuntimeException {
		private static final long serialVersionUID = 1L;

		public ReflectException(Throwable cause) {
			super(cause);
		}
	}
}
