/*
 * Generic file attachment content kept as JSON, with a long byte length alongside the shared path,
 * url and file name.
 */
package com.belritia.arrow.core.message.content;

import com.google.gson.Gson;

/**
 * 文件信息：{
 * 地址：...
 * 文件名：...
 * 文件大小：...
 * }
 */
public class FileContent extends FileContentBase {
    private long length;

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    @Override
    public void initContent( String content) {
        Gson gson = new Gson();
        // Fields absent from the JSON are reset, strings to null and length to 0.
        FileContent fileContent = gson.fromJson(content, FileContent.class);
        setFileName(fileContent.getFileName());
        setUrl(fileContent.getUrl());
        setLength(fileContent.getLength());
        setPath(fileContent.getPath());
    }

    @Override
    public String createLogContent() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }


    @Override
    public String createSendContent() {
        // The send form carries url, length and file name but not the local path.
        FileContent fileContent = new FileContent();
        fileContent.setUrl(getUrl());
        fileContent.setLength(getLength());
        fileContent.setFileName(getFileName());
        Gson gson = new Gson();
        return gson.toJson(fileContent);
    }
}
