/*
 * Holds one flag, true by default, telling whether skinning is supported; the setter returns the
 * same object so calls can be chained.
 */
package com.ralrebex.sipua.common.ui.skin;

public class SkinConfiguration {
	private boolean isSupport = true;

	public boolean isSupport() {
		return isSupport;
	}

	public SkinConfiguration setSupport(boolean support) {
		isSupport = support;
		return this;
	}
}
