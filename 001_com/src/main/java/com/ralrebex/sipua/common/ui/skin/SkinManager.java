package com.ralrebex.sipua.common.ui.skin;

import android.view.LayoutInflater;

/**
 * The keypad screens' skin. The app ships one skin, its own resources, so layouts inflate as
 * they are; the configuration can switch skinning off.
 */
public class SkinManager {

	private static final SkinManager sDefault = new SkinManager();

	private SkinConfiguration mConfiguration = new SkinConfiguration();

	public static SkinManager getDefault() {
		return sDefault;
	}

	/**
	 * Called before a screen inflates its layout. With the built-in skin the inflater keeps its
	 * own view factory.
	 */
	public void initSkinLayoutFactory(LayoutInflater inflater) {
		if (!mConfiguration.isSupport()) {
			return;
		}
	}
}
