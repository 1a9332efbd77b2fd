package com.ralrebex.photo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A folder of pictures (type 0) or the videos (type 1) of the media store, with its items.
 */
public class PhotoAlbum implements Serializable {

	private String name;
	private int type;
	private final List<PhotoItem> bitList = new ArrayList<PhotoItem>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getCount() {
		return bitList.size();
	}

	public List<PhotoItem> getBitList() {
		return bitList;
	}
}
