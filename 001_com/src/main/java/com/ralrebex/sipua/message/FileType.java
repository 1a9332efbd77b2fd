package com.ralrebex.sipua.message;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** Kinds of the files a chat can attach, by their extension or MIME type ("jpg", "image/jpeg"). */
public class FileType {
	private static final Set<String> AUDIO = new HashSet<String>(
			Arrays.asList("amr", "mp3", "wav", "aac", "m4a", "ogg", "3gpp"));
	private static final Set<String> IMAGE = new HashSet<String>(
			Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp"));
	private static final Set<String> VIDEO = new HashSet<String>(
			Arrays.asList("mp4", "3gp", "avi", "mkv", "mov", "mpeg4", "wmv"));

	public static boolean isAudio(String type) {
		return is(type, "audio/", AUDIO);
	}

	public static boolean isImage(String type) {
		return is(type, "image/", IMAGE);
	}

	public static boolean isVideo(String type) {
		return is(type, "video/", VIDEO);
	}

	private static boolean is(String type, String mimePrefix, Set<String> extensions) {
		if (type == null) {
			return false;
		}
		String t = type.trim().toLowerCase();
		if (t.startsWith(mimePrefix)) {
			return true;
		}
		if (t.startsWith(".")) {
			t = t.substring(1);
		}
		return extensions.contains(t);
	}
}
