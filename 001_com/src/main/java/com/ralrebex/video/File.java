package com.ralrebex.video;

/**
 * One recorded file in the file manager's lists: its path, the name shown, the play length
 * (videos and audio) and whether the user has selected it.
 */
public class File {

	private String path;
	private String showName;
	private String duration;
	private boolean selected;

	public File(String path, String showName, String duration) {
		this.path = path;
		this.showName = showName;
		this.duration = duration;
	}

	public String getPath() {
		return path;
	}

	public String getShowName() {
		return showName;
	}

	public String getDuration() {
		return duration;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public String toString() {
		return path;
	}
}
