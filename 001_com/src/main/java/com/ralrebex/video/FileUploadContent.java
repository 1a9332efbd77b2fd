package com.ralrebex.video;

/**
 * A row of the upload list: the file, its upload status ("0" waiting, "2" started, "1" done),
 * the time of the last change and the id of the send task that uploads it.
 */
public class FileUploadContent {

	private String filename;
	private String filepath;
	private String filestatus;
	private String filetime;
	private int runableid;

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	public String getFilestatus() {
		return filestatus;
	}

	public void setFilestatus(String filestatus) {
		this.filestatus = filestatus;
	}

	public String getFiletime() {
		return filetime;
	}

	public void setFiletime(String filetime) {
		this.filetime = filetime;
	}

	public int getRunableid() {
		return runableid;
	}

	public void setRunableid(int runableid) {
		this.runableid = runableid;
	}

	@Override
	public String toString() {
		return "FileUploadContent [filename=" + filename + ", filepath=" + filepath + ", filestatus=" + filestatus
				+ ", filetime=" + filetime + ", runableid=" + runableid + "]";
	}
}
