/*
 * Produces a downscaled, upright copy of an image file. It decodes the source at a reduced size,
 * rotates it by the angle from its EXIF orientation tag, and writes it to a save path in a format
 * picked from the source file's suffix. getSmallBitmap relies on calculateInSampleSize for the
 * scaling step, and getBitmapDegree supplies the rotation. Failures are printed and surface only
 * as a null return.
 */
package com.belritia.im.kit.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

public class CompressPicUtils {

    /**
     * Calls are serialized on the class lock.
     */
    public static synchronized String compressAndSave(String filePath, String savePath, int quality) {
        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }

        // With no dot in the path, lastIndexOf gives -1, so the whole lowercased path becomes the
        // suffix, which then maps to PNG.
        String suffix = filePath.substring(filePath.lastIndexOf(".") + 1, filePath.length()).toLowerCase(Locale.ENGLISH);

        Bitmap.CompressFormat format;
        // Only "jpg" and "jpeg" map to JPEG; every other suffix falls to PNG.
        if ("jpg".equals(suffix) || "jpeg".equals(suffix)) {
            format = Bitmap.CompressFormat.JPEG;
        } else if ("png".equals(suffix)) {
            format = Bitmap.CompressFormat.PNG;
        } else {
            format = Bitmap.CompressFormat.PNG;
        }
        // The rotation is applied to the decoded copy, because decoding ignores EXIF orientation.
        Bitmap bitmap = getSmallBitmap(filePath);
        if (bitmap == null) {
            return null;
        }
        int digree = getBitmapDegree(filePath);
        if (digree != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(digree);
            // createBitmap may hand back the same instance when no transform is needed, so the
            // source is recycled only when a new bitmap came back.
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (rotated != bitmap) {
                bitmap.recycle();
                bitmap = rotated;
            }
        }
        FileOutputStream fileStream = null;
        try {
            // A save path with no separator makes substring(0, -1) throw, which the catch below
            // turns into a null return. A failed mkdirs shows up the same way, when the stream is
            // opened.
            String saveDirPath = savePath.substring(0, savePath.lastIndexOf(File.separator));
            File saveDirFile = new File(saveDirPath);
            if (!saveDirFile.exists()) {
                saveDirFile.mkdirs();
            }
            fileStream = new FileOutputStream(new File(savePath));
            bitmap.compress(format, quality, fileStream);
            // The finally block still runs after this return, so the bitmap is recycled only once
            // compress has finished writing.
            return savePath;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            safeClose(fileStream);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            System.gc();
        }
        // null is returned after an exception, as for a missing source file or an undecodable image.
        return null;
    }

    public static synchronized String compressAndSave(String filePath, String savePath) {
        return compressAndSave(filePath, savePath, 90);
    }

    /**
     * Picks the smaller of the two rounded side ratios so that neither side shrinks far below the
     * request. For example, a 1000 by 2000 source with 320 by 480 requested gives widthRatio
     * round(3.125) = 3 and heightRatio round(4.17) = 4, so 3 is used. Images within the request on
     * both sides keep 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and
            // width
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    public static Bitmap getSmallBitmap(String filePath) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only reads outWidth and outHeight into options without allocating pixels;
        // the second pass decodes with the computed sample size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, 320, 480);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    private static int getBitmapDegree(String filePath) {
        int digree = 0;
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(filePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (exif == null) {
            return 0;
        }
        // Only the three pure rotation values are mapped. A missing tag defaults to normal, and
        // any other value, such as a mirrored orientation, leaves the angle at 0.
        int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        switch (ori) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                digree = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                digree = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                digree = 270;
                break;
        }
        return digree;
    }

    private static void safeClose(FileOutputStream fileStream) {
        if (fileStream != null) {
            try {
                fileStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
