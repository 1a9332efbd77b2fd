package com.ralrebex.sipua.commin.ui.util;

public final class Utils {
	/**
	 * Process-wide flags: a setter changes the value for every later caller.
	 */
	static boolean isSupportFullScreen = false;
    static boolean isSupportAllFooter = true;
    static boolean isSupportAllPlaceHolder = true; 
	/**
	 * convert the pixel to dip.
	 * 
	 * @param px
	 *            The pixel pixel.
	 * @param mDensity
	 *            The mDensity of the screen.
	 * @return the dip of the converted.
	 */
	public static int toDip(int px, int mDensity) {
		// 160 is the density where one dip equals one pixel. At density 240 the scale is 1.5, so
		// 30 px gives 20 dip, and 31 px also gives 20 because the cast truncates. A density of 0
		// makes a positive px Infinity, which casts to Integer.MAX_VALUE.
		final float scale = (float) mDensity / 160;
		return (int) (px / scale);
	}

	/**
	 * convert the dip to pixel.
	 * 
	 * @param dip
	 *            The dip pixel number.
	 * @param mDensity
	 *            The mDensity of the screen.
	 * @return the pixel of converted.
	 */
	public static int toPx(int dip, int mDensity) {
		// At density 240, 20 dip gives 30 px. Fractions are truncated.
		final float scale = (float) mDensity / 160;
		return (int) (dip * scale);
	}

	public static void setSupportFullScreen(boolean supportFullScreen) {
		isSupportFullScreen = supportFullScreen;
	}

	public static boolean isSupportFullScreen() {
		return isSupportFullScreen;
	}

	public static void setSupportAllFooter(boolean supportAllFooter) {
		isSupportAllFooter = supportAllFooter;
	}

	public static boolean isSupportAllFooter() {
		return isSupportAllFooter;
	}

	public static void setSupportAllPlaceHolder(boolean supportAllPlaceHolder) {
		isSupportAllPlaceHolder = supportAllPlaceHolder;
	}

	public static boolean isSupportAllPlaceHolder() {
		return isSupportAllPlaceHolder;
	}
}
