package com.belritia.arrow.core.message.content;

import com.belritia.arrow.utils.FileNameUtils;
import com.belritia.arrow.utils.StringUtil;

/**
 * Content of a message that carries a file: the server url, the local path and the file name.
 * Kept as JSON in the message content.
 */
public abstract class FileContentBase extends ContentBase {

    private String url;

    private String path;

    private String fileName;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Local file for the download of url into dir: the file name, else the last part of the
     * url. For example dir "/a" and url "http://h/f/x.amr" give "/a/x.amr".
     */
    public String createLocalPath(String dir) {
        String name = getFileName();
        if (StringUtil.isEmpty(name)) {
            name = FileNameUtils.getFileName(url);
        }
        if (StringUtil.isEmpty(name)) {
            name = String.valueOf(System.currentTimeMillis());
        }
        if (StringUtil.isEmpty(dir)) {
            return name;
        }
        return dir.endsWith("/") ? dir + name : dir + "/" + name;
    }
}
