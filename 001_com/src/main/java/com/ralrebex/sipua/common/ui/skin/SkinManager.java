package com.ralrebex.sipua.common.ui.skin;

import android.view.LayoutInflater;

/**
 * The keypad screens' skin. The app ships a single skin, its own resources, so nothing is put on
 * the inflater and layouts inflate as they are.
 */
public class SkinManager {

	private static final SkinManager sDefault = new SkinManager();

	public static SkinManager getDefault() {
		return sDefault;
	}

	/**
	 * Called before a screen inflates its layout.
	 */
	public void initSkinLayoutFactory(LayoutInflater inflater) {
	}
}
