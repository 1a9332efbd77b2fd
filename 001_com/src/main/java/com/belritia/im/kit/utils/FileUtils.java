package com.belritia.im.kit.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * File helpers of the IM screens.
 */
public class FileUtils {

    public static String getSDPath() {
        return SDCardUtils.getSDPath();
    }

    public static String getRandomJPG() {
        return UUID.randomUUID().toString().replace("-", "") + ".jpg";
    }

    public static String getRandomPNG() {
        return UUID.randomUUID().toString().replace("-", "") + ".png";
    }

    public static boolean fileIsExists(String path) {
        return path != null && path.length() > 0 && new File(path).exists();
    }

    /** Makes the folders of path; true when the file can then be written. */
    public static boolean fileIsExistsAndCreate(String path) {
        File parent = new File(path).getParentFile();
        return parent != null && (parent.isDirectory() || parent.mkdirs());
    }

    public static boolean mkdirs(String dir) {
        File file = new File(dir);
        return file.isDirectory() || file.mkdirs();
    }

    public static boolean copyFile(String from, String to) {
        File source = new File(from);
        if (!source.isFile() || !fileIsExistsAndCreate(to)) {
            return false;
        }
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Deletes a file or a folder with its content. */
    public static void delete(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    delete(f);
                }
            }
        }
        file.delete();
    }

    /** Deletes the content of a folder, and the folder itself when deleteThisPath. */
    public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
        if (StringUtils.isEmpty(filePath)) {
            return;
        }
        File file = new File(filePath);
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    deleteFolderFile(f.getAbsolutePath(), true);
                }
            }
        }
        if (deleteThisPath || !file.isDirectory()) {
            file.delete();
        }
    }
}
