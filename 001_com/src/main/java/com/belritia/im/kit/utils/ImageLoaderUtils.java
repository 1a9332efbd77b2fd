package com.belritia.im.kit.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.util.HashMap;

/**
 * Loads pictures (local paths or URLs) into views, through Glide.
 */
public class ImageLoaderUtils {

    private static boolean empty(String path) {
        return path == null || path.trim().length() == 0;
    }

    private static Object source(String path) {
        return StringUtils.isStartWithHttp(path) ? path : new File(path);
    }

    /** Full quality: the original is cached as well. */
    public static void setHDImage(Context context, ImageView imageView, String path, int placeholder, int errorId) {
        if (empty(path)) {
            imageView.setImageResource(placeholder);
            return;
        }
        Glide.with(context).load(source(path)).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(placeholder)
                .error(errorId).into(imageView);
    }

    public static void setNormalImage(Context context, ImageView imageView, String path, int placeholder, int errorId) {
        if (empty(path)) {
            imageView.setImageResource(placeholder);
            return;
        }
        Glide.with(context).load(source(path)).placeholder(placeholder).error(errorId).into(imageView);
    }

    /** Scaled to width x height (when both are known). */
    public static void setReduceBigImg(Context context, ImageView imageView, String path, int width, int height,
                                       int placeholder, int errorId) {
        if (empty(path)) {
            imageView.setImageResource(placeholder);
            return;
        }
        if (width > 0 && height > 0) {
            Glide.with(context).load(source(path)).override(width, height).placeholder(placeholder).error(errorId)
                    .into(imageView);
        } else {
            setNormalImage(context, imageView, path, placeholder, errorId);
        }
    }

    public static void setReduceImg(Context context, ImageView imageView, String path, int width, int height,
                                    int placeholder, int errorId) {
        setReduceBigImg(context, imageView, path, width, height, placeholder, errorId);
    }

    /** Width and height of a local picture; 0, 0 when not known. */
    public static int[] getImageInt(String path) {
        if (empty(path) || StringUtils.isStartWithHttp(path)) {
            return new int[] { 0, 0 };
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[] { Math.max(options.outWidth, 0), Math.max(options.outHeight, 0) };
    }

    /** The first frame of a video file or URL; null when it can't be read. */
    public static Bitmap getFirstBitmap(Context context, String path, boolean isNet) {
        if (empty(path)) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (isNet) {
                retriever.setDataSource(path, new HashMap<String, String>());
            } else {
                retriever.setDataSource(path);
            }
            return retriever.getFrameAtTime();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
