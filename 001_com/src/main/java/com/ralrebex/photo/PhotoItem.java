package com.ralrebex.photo;

import java.io.Serializable;

/**
 * One picture or video of the media store: its id there, its file and its kind (0 picture,
 * 1 video).
 */
public class PhotoItem implements Serializable {

	private final String photoID;
	private final String path;
	private final int type;

	public PhotoItem(String photoID, String path, int type) {
		this.photoID = photoID;
		this.path = path;
		this.type = type;
	}

	public String getPhotoID() {
		return photoID;
	}

	public String getPath() {
		return path;
	}

	public int getType() {
		return type;
	}
}
