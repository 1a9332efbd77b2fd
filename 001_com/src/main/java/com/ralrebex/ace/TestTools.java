package com.ralrebex.ace;

import java.io.File;
import java.io.IOException;

/** Files of the received broadcast audio. */
public class TestTools {
	/** Creates an empty PCM file at path (and its folders), replacing one already there. */
	public static boolean newPCMFile(String path) {
		File file = new File(path);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		try {
			if (file.exists()) {
				file.delete();
			}
			return file.createNewFile();
		} catch (IOException e) {
			return false;
		}
	}
}
