package com.ralrebex.sipua.message.album;

import java.io.Serializable;

/** A picture or video of the device's media store offered by the album screens. */
public class ImageItem implements Serializable {
	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	/** Display name of the file. */
	public String imageName;
	/** Length of a video in ms, as text ("0" for pictures). */
	public String duration = "0";
	public boolean isSelected = false;

	public String getImageId() {
		return imageId;
	}

	public String getThumbnailPath() {
		return thumbnailPath;
	}

	public String getImagePath() {
		return imagePath;
	}

	public String getImageName() {
		return imageName;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
