/*
 * Shared constants for image cropping: intent extra keys for the result code, the source and
 * cropped file paths, and the crop type and size, plus result and source request codes.
 */
package com.ralrebex.im.base;

public class CropViewConfig {
    
    public static final String cropCodeResult = "cropCodeResult";
    public static final int CROP_SUCCESS = 10478963;
    public static final String sourceFileAbs = "sourceFileAbs";
    public static final String cropFileAbs = "cropFileAbs";
    public static final int CROP_FROM_ALBUM = 963;
    public static final int CROP_FROM_CAMERA = 987;
    public static final String CROP_TYPE ="cropType";
    public static final String CROP_WIDTH ="cropWidth";
    public static final String CROP_HEIGHT = "cropHeight";
}
