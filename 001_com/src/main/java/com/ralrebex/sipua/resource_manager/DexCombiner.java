package com.ralrebex.sipua.resource_manager;

import android.content.Context;

import java.lang.reflect.Array;
import java.lang.reflect.Field;

/**
 * Puts the dex files of a loaded resource package ahead of the app's own, so the app's class
 * loader finds the package's classes too.
 */
final class DexCombiner {

	private DexCombiner() {
	}

	static void combine(Context context, ClassLoader packageLoader) throws Exception {
		ClassLoader appLoader = context.getClassLoader();
		Object appPathList = getField(appLoader, "pathList");
		Object packagePathList = getField(packageLoader, "pathList");
		Object appElements = getField(appPathList, "dexElements");
		Object packageElements = getField(packagePathList, "dexElements");
		int appCount = Array.getLength(appElements);
		int packageCount = Array.getLength(packageElements);
		Object combined = Array.newInstance(appElements.getClass().getComponentType(), appCount + packageCount);
		for (int i = 0; i < packageCount; i++) {
			Array.set(combined, i, Array.get(packageElements, i));
		}
		for (int i = 0; i < appCount; i++) {
			Array.set(combined, packageCount + i, Array.get(appElements, i));
		}
		Field field = findField(appPathList.getClass(), "dexElements");
		field.set(appPathList, combined);
	}

	private static Object getField(Object object, String name) throws Exception {
		return findField(object.getClass(), name).get(object);
	}

	private static Field findField(Class<?> type, String name) throws NoSuchFieldException {
		for (Class<?> t = type; t != null; t = t.getSuperclass()) {
			try {
				Field field = t.getDeclaredField(name);
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}
}
