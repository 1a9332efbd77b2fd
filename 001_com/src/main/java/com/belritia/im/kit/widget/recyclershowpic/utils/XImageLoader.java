package com.belritia.im.kit.widget.recyclershowpic.utils;

import android.content.Context;
import android.widget.ImageView;

/**
 * Loads a picture of the picker into a view (the caller picks the image library).
 */
public interface XImageLoader {

    void load(Context context, String path, ImageView imageView);
}
