package com.ralrebex.im.module.group.file;

import com.belritia.arrow.core.httprequest.result.ResultOfSearchUserResBean;

import java.io.Serializable;

/**
 * A file of a group: name, type (1 sheet, 2 document, 3 picture, 4 text), size, where it is, who
 * put it there and when, and whether it is downloaded.
 */
public class GroupFileBean implements Serializable {

    private String fileName;
    private int fileType;
    private String fileLength;
    private long fileLongLength;
    private String fileUrl;
    private String fileAbsolutePath;
    private ResultOfSearchUserResBean.UserBean uploadMem;
    private long uploadTime;
    private boolean download;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public String getFileLength() {
        return fileLength;
    }

    public void setFileLength(String fileLength) {
        this.fileLength = fileLength;
    }

    public long getFileLongLength() {
        return fileLongLength;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getFileAbsolutePath() {
        return fileAbsolutePath;
    }

    public ResultOfSearchUserResBean.UserBean getUploadMem() {
        return uploadMem;
    }

    public void setUploadMem(ResultOfSearchUserResBean.UserBean uploadMem) {
        this.uploadMem = uploadMem;
    }

    public long getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(long uploadTime) {
        this.uploadTime = uploadTime;
    }

    public boolean isDownload() {
        return download;
    }

    public void setDownload(boolean download) {
        this.download = download;
    }
}
