/*
 * Holds a file together with selected and uploading flags, plus one static list of files that
 * every instance and caller shares.
 */
package com.ralrebex.video;

import java.util.ArrayList;
import java.util.List;

public class FileMember {
    java.io.File file;
    /**
     * Static, so there is one list for the whole process; setUploadMembers swaps in a different
     * list object rather than copying into this one.
     */
    static List<java.io.File> uploadMembers = new ArrayList<>();
    //是否选择
    Boolean isCheck;
    //是否上传中
    Boolean isUpload;

    public static List<java.io.File> getUploadMembers() {
        return uploadMembers;
    }

    public static void setUploadMembers(List<java.io.File> uploadMembers) {
        FileMember.uploadMembers = uploadMembers;
    }

    public Boolean getUpload() {
        return isUpload;
    }

    public void setUpload(Boolean upload) {
        isUpload = upload;
    }

    public java.io.File getFile() {
        return file;
    }

    public void setFile(java.io.File file) {
        this.file = file;
    }

    public Boolean getCheck() {
        return isCheck;
    }

    public void setCheck(Boolean check) {
        isCheck = check;
    }



    /**
     * Leaves the file and both Boolean flags null until the setters are called.
     */
    public FileMember() {
    }

    public FileMember(java.io.File _file, Boolean _isCheck, Boolean _isUpload) {
        this.file = _file;
        this.isCheck = _isCheck;
        this.isUpload = _isUpload;
    }
}
