package com.ralrebex.sipua.message.voice;

import java.io.File;
import java.io.FilenameFilter;

/** Accepts the files with the given extension (".amr"), case ignored. */
public class WavFileNameFilter implements FilenameFilter {
	private final String extension;

	public WavFileNameFilter(String extension) {
		this.extension = extension.toLowerCase();
	}

	@Override
	public boolean accept(File dir, String name) {
		return name.toLowerCase().endsWith(extension);
	}
}
