package com.belritia.im.kit.tools.file.sdcard;

/**
 * A file or folder shown by the file browser.
 */
public class FileInfoBean {

    private String fileName;
    private String fileAbs;
    private boolean dir;
    private long fileLength;
    private boolean checked;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileAbs() {
        return fileAbs;
    }

    public void setFileAbs(String fileAbs) {
        this.fileAbs = fileAbs;
    }

    public boolean isDir() {
        return dir;
    }

    public void setDir(boolean dir) {
        this.dir = dir;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
