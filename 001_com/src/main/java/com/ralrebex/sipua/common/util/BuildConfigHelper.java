/*
 * Copies every static field declared by the app's generated BuildConfig class into a shared
 * concurrent map, then answers typed lookups from that map. init must run with a Context before
 * any getter. Until it does, no key is present and each getter throws BuildConfigHelperException
 * from checkKey. Each getter first checks that the key exists, then casts the cached value,
 * turning a null value into false, the empty string or 0.
 */
package com.ralrebex.sipua.common.util;

import android.content.Context;

import java.lang.reflect.Field;
import java.util.concurrent.ConcurrentHashMap;

public class BuildConfigHelper {
	/**
	 * Keyed by field name and static, so it is shared by all callers for the life of the process;
	 * a second init overwrites entries with the same name and leaves the rest.
	 */
	final static ConcurrentHashMap<String, Object> buildConfigFiledCache = new ConcurrentHashMap<String, Object>();
	final static String EMPTY = "";
	/**
	 * 初始化读取BuildConfig的静态字段,需要在application 或者 launcher activity的oncreate中初始化
	 * 
	 * @throws BuildConfigHelperException
	 */
	public static void init(final Context context) throws BuildConfigHelperException {
		final String packageName = context.getPackageName();
		// The class name comes from the runtime package name, e.g. package a.b gives
		// a.b.BuildConfig; if no such class exists, Class.forName throws and init rethrows it
		// wrapped.
		final String buildConfigClassName = packageName + ".BuildConfig";
		try {
			final Class<?> buildConfigClass = Class.forName(buildConfigClassName);
			final Field[] fileds = buildConfigClass.getDeclaredFields();
			for (Field f : fileds) {
				// f.get(null) reads a static value, and ConcurrentHashMap.put rejects a null
				// value; either failure is caught below and rethrown as
				// BuildConfigHelperException.
				buildConfigFiledCache.put(f.getName(), f.get(null));
			}
		} catch (final Exception e) {
			throw new BuildConfigHelperException("BuildConfigHelper init exception", e);
		}
	}

	private static void checkKey(final String key) throws BuildConfigHelperException {
		if (!buildConfigFiledCache.containsKey(key)) {
			throw new BuildConfigHelperException("this key(" + key + ") not found in BuildConfig class");
		}
	}

	/**
	 * 获取BuildConfig静态成员boolean值
	 * 
	 * @throws BuildConfigHelperException
	 */
	public static boolean getBoolean(final String buildKey) throws BuildConfigHelperException {
		checkKey(buildKey);
		final Object value = buildConfigFiledCache.get(buildKey);
		// A cached value of another type makes this cast throw ClassCastException, which is not
		// wrapped in BuildConfigHelperException.
		return value != null ? (Boolean) value : false;
	}

	/**
	 * 获取BuildConfig静态成员String值
	 * 
	 * @throws BuildConfigHelperException
	 */
	public static String getString(final String buildKey) throws BuildConfigHelperException {
		checkKey(buildKey);
		final Object value = buildConfigFiledCache.get(buildKey);
		return value != null ? (String) value : EMPTY;
	}
	
	/**
	 * 获取BuildConfig静态成员Integer值
	 * 
	 * @throws BuildConfigHelperException
	 */
	public static int getInt(final String buildKey) throws BuildConfigHelperException {
		checkKey(buildKey);
		final Object value = buildConfigFiledCache.get(buildKey);
		return value != null ? (Integer) value : 0;
	}

	/**
	 * BuildConfigHelper 相关异常
	 * 
	 */
	public static class BuildConfigHelperException extends Exception {
		private static final long serialVersionUID = 1L;

		public BuildConfigHelperException(final String msg) {
			super(msg);
		}

		public BuildConfigHelperException(final String message, final Throwable cause) {
			super(message, cause);
		}

	}

}
