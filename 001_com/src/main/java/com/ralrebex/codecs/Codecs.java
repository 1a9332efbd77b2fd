package com.ralrebex.codecs;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrebex.sipua.SipUAApp;

import java.util.Vector;

/**
 * The codecs the engine knows, and the choice between "high quality" (G.711) and "low bit rate"
 * (AMR) kept in the preference QUALITY_SWITCH (true = high quality).
 */
public class Codecs {

	public static final Vector<Codec> codecs = new Vector<Codec>();

	static {
		codecs.add(new alaw());
		codecs.add(new AmrNB());
	}

	/** Stores the quality choice; calls set up after this use it. */
	public static void SelectCode(boolean quality) {
		SharedPreferences prefs = SipUAApp.mContext.getSharedPreferences("com.ralrebex.sipua_preferences",
				Context.MODE_PRIVATE);
		prefs.edit().putBoolean("QUALITY_SWITCH", quality).commit();
	}

	public static Codec get(int number) {
		for (Codec codec : codecs) {
			if (codec.number() == number && codec.isValid()) {
				return codec;
			}
		}
		return null;
	}

	/** The codec to offer: AMR when low bit rate is chosen and available, else G.711 A-law. */
	public static Codec getPreferred() {
		boolean quality = true;
		if (SipUAApp.mContext != null) {
			quality = SipUAApp.mContext.getSharedPreferences("com.ralrebex.sipua_preferences", Context.MODE_PRIVATE)
					.getBoolean("QUALITY_SWITCH", true);
		}
		for (Codec codec : codecs) {
			if (codec.isValid() && quality == !"AMR".equals(codec.name())) {
				return codec;
			}
		}
		return get(8);
	}
}
