/*
 * Plain data holder for one row of the listing: whether it is a file or a folder, its selection
 * state, title, timestamp, creator name and size, with Java defaults (false, null, 0) until set.
 */
package com.ralrebex.im.module.oa.module.dropbox;

public class FileDemo {
    //是否为文件(否则为文件夹)
    private boolean isFile;

    /**
     * Selection state, written by FileListAdapter when the row's checkbox is clicked and read back
     * when a recycled row is bound.
     */
    private boolean check;
    //文件标题
    private String fileTitle;
    //时间
    private long time;
    //上传人姓名
    private String mkdirName;

    /**
     * Shown as a raw number with no unit conversion, and folders leave it at 0.
     */
    private long size;

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public String getFileTitle() {
        return fileTitle;
    }

    public void setFileTitle(String fileTitle) {
        this.fileTitle = fileTitle;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getMkdirName() {
        return mkdirName;
    }

    public void setMkdirName(String mkdirName) {
        this.mkdirName = mkdirName;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isFile() {
        return isFile;
    }

    public void setFile(boolean file) {
        isFile = file;
    }
}
