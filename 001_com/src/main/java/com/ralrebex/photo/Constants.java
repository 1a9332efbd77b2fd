package com.ralrebex.photo;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ralrebex.sipua.SipUAApp;

/**
 * The image loader that shows photo message pictures, and how it shows them (cached in memory,
 * EXIF rotation applied).
 */
public class Constants {

	public static final ImageLoader imageLoader = ImageLoader.getInstance();

	public static final DisplayImageOptions image_display_options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).considerExifParams(true).build();

	static {
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(SipUAApp.getAppContext()));
		}
	}
}
