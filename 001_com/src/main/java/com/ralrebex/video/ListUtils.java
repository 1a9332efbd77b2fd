/*
 * Keeps a static record of file paths already queued for upload and filters incoming path lists
 * against it. addFileList returns only the paths that exist on disk and are not yet recorded, then
 * adds them to the record. removeFileList drops a path so that a later call can queue it again.
 */
package com.ralrebex.video;

import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ListUtils {
    private static List<String> uploadlist = new ArrayList<>();

    public static void addFileListitem(String fileName) {
        uploadlist.add(fileName);
    }

    public static List<String> getUploadList() {
        return uploadlist;
    }

    /**
     * Example: the record holds a, and the input is [a, b, c] where c is missing on disk; the
     * result is [b] and the record becomes [a, b]. Duplicates within one input are both kept,
     * because each path is checked only against the record, not against the result being built.
     */
    public static List<String> addFileList(ArrayList<String> filePathList) {
        List<String> autoUploadLists = new ArrayList<>();
            for (int j = 0; j < filePathList.size(); j++) {
                boolean flag = true;
                if (uploadlist.size() > 0) {
                    for (int k = 0; k < uploadlist.size(); k++) {
                        if (filePathList.get(j).equals(uploadlist.get(k))) {
                            flag = false;
                            break;
                        }
                    }
                    File file = new File(filePathList.get(j));
                    if (flag&&file.exists()) {
                        autoUploadLists.add(filePathList.get(j));
                    }
                }else {
                    File file = new File(filePathList.get(j));
                    if (file.exists()) {
                        autoUploadLists.add(filePathList.get(j));
                    }
                }

            }
            if (autoUploadLists.size()>0){
                uploadlist.addAll(autoUploadLists);
            }
        return autoUploadLists;
    }

    public static void removeFileList(String fileName) {
        for (Iterator<String> iterator = uploadlist.iterator(); iterator.hasNext(); ) {
            String myfile = iterator.next();
            Log.e("lele", "MyFtpClient------uploadsCheckBox------run-----1--" + fileName);
            Log.e("lele", "MyFtpClient------uploadsCheckBox------run-----2--" + myfile);
            // Every matching entry is removed, not only the first.
            if (myfile.equals(fileName)) {
                iterator.remove();
            }
        }
    }
}
