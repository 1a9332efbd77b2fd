/*
 * Maps a file name to a drawable id for its type icon. The File overload and the full-name string
 * overload both take the text after the last dot and pass it to the extension lookup. A name with
 * no dot, or one ending in a dot, is looked up as "", which gives the unknown-type icon. The
 * lookup ignores case, and null or any unlisted extension also gives the unknown-type icon.
 */
package com.ralrebex.im.module.oa.module.dropbox;

import com.ralrebex.sipua.R;

import java.io.File;

public class GetFileIco {
    public static int getResID(File file) {
        //用后缀名来做图标判断
        String filename = file.getName();
        // The last dot is used, so "a.tar.txt" gives "txt". ".cfg" has its dot at index 0, which
        // is not the last index, so it gives "cfg".
        int dotIndex = filename.lastIndexOf(".");
        if (dotIndex == -1) {
            return getResID("");
        } else if (dotIndex == (filename.length() - 1)) {
            return getResID("");
        } else {
            String kuozhanming = filename.substring(dotIndex + 1);
            return getResID(kuozhanming);
        }
    }

    /**
     * @param isFullName 文件名是否为全名,否则返回未知类型图标
     */
    public static int getResID(String filename, boolean isFullName) {
        // When isFullName is false, the name is ignored and the unknown-type icon is returned.
        if (isFullName) {
            int dotIndex = filename.lastIndexOf(".");
            if (dotIndex == -1) {
                return getResID("");
            } else if (dotIndex == (filename.length() - 1)) {
                return getResID("");
            } else {
                String kuozhanming = filename.substring(dotIndex + 1);
                return getResID(kuozhanming);
            }
        } else {
            return getResID("");
        }
    }

    public static int getResID(String kuozhanming) {
        if (kuozhanming == null) {
            return R.drawable.c_file_unknow_file_type;
        }
        // The match ignores case, so "TXT" and "txt" give the same icon. doc and docx share one
        // icon, and so do xls and xlsx. png uses the jpg icon, and xml, html, htm and apk return
        // the same drawable as the default branch.
        if ("txt".equalsIgnoreCase(kuozhanming)) {
            return R.drawable.filelook_icon_txt;
        } else if ("doc".equalsIgnoreCase(kuozhanming)) {
            return R.drawable.filelook_icon_doc;
        } else if ("docx".equalsIgnoreCase(kuozhanming)) {
            return R.drawable.filelook_icon_doc;

        } else if ("xml".equalsIgnoreCase(kuozhanming)) {
            return R.drawable.c_file_unknow_file_type;

        } else if ("html".equalsIgnoreCase(kuozhanming)) {
            return R.drawable.c_file_unknow_file_type;
        } else if ("htm".equalsIgnoreCase(kuozhanming)) {
            return R.drawable.c_file_unknow_file_type;
        } else if ("apk".equalsIgnoreCase(kuozhanming)) {
            return R.drawable.c_file_unknow_file_type;
        } else if ("png".equalsIgnoreCase(kuozhanming)) {
            return R.drawable.filelook_icon_jpg;
        } else if ("xls".equalsIgnoreCase(kuozhanming)) {
            return R.drawable.filelook_icon_xls;
        } else if ("xlsx".equalsIgnoreCase(kuozhanming)) {
            return R.drawable.filelook_icon_xls;
        } else {
            return R.drawable.c_file_unknow_file_type;
        }
    }
}
