/*
 * Formats a Bundle as text, one "[bundle.key = k,bundle.value = v] * " group per key in key-set
 * iteration order. A null bundle gives the empty string.
 */
package com.ralrebex.sipua.common.util;

import android.os.Bundle;

import java.util.Iterator;

/**
 * inner util 
 *
 */
public class Util {

	/**
	 * 将bundle转换为string
	 */
	public static String toString(final Bundle bundle) {
		StringBuffer buffer = new StringBuffer();
		if (bundle == null) {
			return buffer.toString();
		}
		Iterator< String > iter = bundle.keySet().iterator();
		String key = null;
		while (iter.hasNext()) {
			key = iter.next();
			if (bundle.containsKey(key)) {
				buffer.append("[bundle.key = " + key)
						.append(",")
						.append("bundle.value = ")
						.append(bundle.get(key))
						.append("]")
						.append(" * ");
			}
		}
		return buffer.toString();
	}
	
}
