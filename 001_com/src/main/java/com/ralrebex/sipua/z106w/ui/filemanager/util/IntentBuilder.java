package com.ralrebex.sipua.z106w.ui.filemanager.util;

import android.webkit.MimeTypeMap;

import java.util.HashMap;
import java.util.Locale;

/**
 * The MIME type of a file from its extension, and its kind ("image", "video", "audio", "text",
 * "application", or "*" when unknown).
 */
public class IntentBuilder {

    private static final HashMap<String, String> sTypes = new HashMap<String, String>();

    static {
        for (String ext : new String[] { "jpg", "jpeg", "png", "gif", "bmp", "webp" }) {
            sTypes.put(ext, "image/" + (ext.equals("jpg") ? "jpeg" : ext));
        }
        for (String ext : new String[] { "mp4", "3gp", "3gpp", "avi", "mkv", "mov", "ts" }) {
            sTypes.put(ext, "video/" + ext);
        }
        for (String ext : new String[] { "mp3", "amr", "wav", "aac", "ogg", "m4a", "pcm" }) {
            sTypes.put(ext, "audio/" + ext);
        }
        sTypes.put("txt", "text/plain");
        sTypes.put("log", "text/plain");
        sTypes.put("ini", "text/plain");
        sTypes.put("apk", "application/vnd.android.package-archive");
        sTypes.put("pdf", "application/pdf");
    }

    public static String getMimeType(String path) {
        int dot = path == null ? -1 : path.lastIndexOf('.');
        if (dot < 0) {
            return "*/*";
        }
        String ext = path.substring(dot + 1).toLowerCase(Locale.US);
        String type = sTypes.get(ext);
        if (type == null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        }
        return type == null ? "*/*" : type;
    }

    public static String getFileType(String mimeType) {
        if (mimeType == null || mimeType.indexOf('/') < 0) {
            return "*";
        }
        return mimeType.substring(0, mimeType.indexOf('/'));
    }
}
