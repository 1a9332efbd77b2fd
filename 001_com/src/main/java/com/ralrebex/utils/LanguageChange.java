package com.ralrebex.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Applies the language chosen in the settings ("languageId": 1 simplified Chinese, 2 English,
 * 3 traditional Chinese, 4 Malay, 5 Spanish) to a context's resources; 0 ("follow system") or no
 * choice gives them the system language back.
 */
public class LanguageChange {

	public static void upDateLanguage(Context context) {
		int languageId = context.getSharedPreferences("com.ralrebex.sipua_preferences", Context.MODE_PRIVATE)
				.getInt("languageId", 0);
		Locale locale;
		switch (languageId) {
		case 1:
			locale = Locale.SIMPLIFIED_CHINESE;
			break;
		case 2:
			locale = Locale.ENGLISH;
			break;
		case 3:
			locale = new Locale("zh", "HK");
			break;
		case 4:
			locale = new Locale("en", "MS");
			break;
		case 5:
			locale = new Locale("es", "ES");
			break;
		default:
			locale = Resources.getSystem().getConfiguration().locale;
			break;
		}
		Resources resources = context.getResources();
		Configuration config = resources.getConfiguration();
		config.locale = locale;
		resources.updateConfiguration(config, resources.getDisplayMetrics());
	}
}
