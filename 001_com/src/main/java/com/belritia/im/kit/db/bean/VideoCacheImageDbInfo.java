/*
 * Maps a cached video thumbnail record to the ORMLite table VideoImage: the user and target it
 * belongs to, and the local path of the image. The constants hold the field names, which serve as
 * column names. Each instance starts with a random UUID without dashes as videoImageId, and
 * ORMLite replaces it with the column value when it loads a row.
 */
package com.belritia.im.kit.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.UUID;

@DatabaseTable(tableName = "VideoImage")
public class VideoCacheImageDbInfo {

	public static final String CURRENT_USERID = "currentUserId";
	public static final String TARGET_ID = "targetId";
	public static final String VIDEO_IMAGEID = "videoImageId";
	public static final String VIDEO_IMAGE_PATH = "videoImagePath";
	
	
	//自增长id字段
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private long targetId;
	@DatabaseField
	private int currentUserId;
	@DatabaseField
	private String videoImagePath;
	/**
	 * Unlike the generated id, this key is set by the object itself, so it is known before the
	 * insert.
	 */
	@DatabaseField
	private String videoImageId = UUID.randomUUID().toString().replace("-", "");
	
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public long getTargetId() {
		return targetId;
	}
	public void setTargetId(long targetId) {
		this.targetId = targetId;
	}
	
	public int getCurrentUserId() {
		return currentUserId;
	}
	public void setCurrentUserId(int currentUserId) {
		this.currentUserId = currentUserId;
	}
	public String getVideoImageId() {
		return videoImageId;
	}
	public void setVideoImageId(String videoImageId) {
		this.videoImageId = videoImageId;
	}
	public String getVideoImagePath() {
		return videoImagePath;
	}
	public void setVideoImagePath(String videoImagePath) {
		this.videoImagePath = videoImagePath;
	}
	
	
}
