package com.ralrebex.sipua.ui.xf.utils;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

/** The recognizer's XML (NLU) results. */
public class XmlParser {

	/** The recognised text and its confidence as "text-confidence" (from rawtext and confidence). */
	public static String parseNluResult(String xml) {
		String text = "";
		String confidence = "0";
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG) {
					if ("rawtext".equals(parser.getName())) {
						text = parser.nextText();
					} else if ("confidence".equals(parser.getName())) {
						confidence = parser.nextText();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return text + "-" + confidence.trim();
	}
}
