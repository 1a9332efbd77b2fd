package com.ralrebex.sipua;

import android.content.Intent;

import com.ralrebex.sipua.t190.ui.T190SplashActivity;

/**
 * App-wide state of the small keypad (T190 / lite) UI.
 */
public class LITESipUAApp {
	/** Engineering-mode settings unlocked from the about screen. */
	public static boolean GQTENGINEERING_MODE_SETTINGS = false;
	/** D-pad mode of the home screen: 2 = up opens the contact search and down the launcher. */
	public static int dpadDirection = 2;
	/** The running home screen, recycled when a new one is created. */
	public static T190SplashActivity t190SplashActivity;
	/** Welcome text spoken when the home screen starts. */
	public static String startGQTWelcomeVoice;
	private static Intent sPttStatIntent;

	public static Intent getPttStatIntent() {
		return sPttStatIntent;
	}

	public static void setPttStatIntent(Intent intent) {
		sPttStatIntent = intent;
	}
}
