package com.ralrebex.sipua.z106w.ui.filemanager.util;

import java.io.File;
import java.io.FilenameFilter;
import java.util.HashSet;
import java.util.Locale;

/**
 * Accepts files whose extension (without the dot, any case) is one of the given ones, and
 * folders.
 */
public class FilenameExtFilter implements FilenameFilter {

    private final HashSet<String> mExts = new HashSet<String>();

    public FilenameExtFilter(String[] exts) {
        if (exts != null) {
            for (String ext : exts) {
                mExts.add(ext.toLowerCase(Locale.US));
            }
        }
    }

    public boolean contains(String ext) {
        return mExts.contains(ext.toLowerCase(Locale.US));
    }

    @Override
    public boolean accept(File dir, String filename) {
        File file = new File(dir, filename);
        if (file.isDirectory()) {
            return true;
        }
        int dot = filename.lastIndexOf('.');
        return dot >= 0 && contains(filename.substring(dot + 1));
    }
}
