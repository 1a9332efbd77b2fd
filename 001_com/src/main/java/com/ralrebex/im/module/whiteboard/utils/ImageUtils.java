package com.ralrebex.im.module.whiteboard.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The page pictures of a whiteboard document folder.
 */
public class ImageUtils {

    /** Paths of the pictures (jpg, jpeg, png) in dir, sorted by name. */
    public static List<String> getFileSearch(String dir) {
        List<String> list = new ArrayList<String>();
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName().toLowerCase();
                if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))) {
                    list.add(file.getAbsolutePath());
                }
            }
        }
        Collections.sort(list);
        return list;
    }
}
