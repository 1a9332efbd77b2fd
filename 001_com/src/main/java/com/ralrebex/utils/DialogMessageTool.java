package com.ralrebex.utils;

import android.text.TextPaint;
import android.text.TextUtils;

/**
 * Shortens a text with "…" so it fits in a width at a text size (notice titles).
 */
public class DialogMessageTool {

	public static String getString(int widthPx, float textSize, String text) {
		if (TextUtils.isEmpty(text)) {
			return text;
		}
		TextPaint paint = new TextPaint();
		paint.setTextSize(textSize);
		return TextUtils.ellipsize(text, paint, widthPx, TextUtils.TruncateAt.END).toString();
	}
}
