/*
 * Single null-tolerant emptiness test shared by code handling collections.
 */
package com.belritia.arrow.utils;

import java.util.Collection;

public class ListUtils {

	/**
	 * 容器是否为空
	 * 1、null也为空
	 */
	public static boolean isEmpty(Collection<?> c){
		return c == null || c.size() <= 0;
	}
}
