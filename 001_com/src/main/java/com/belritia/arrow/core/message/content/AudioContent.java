/*
 * Audio attachment content parsed from and written to JSON, with a length alongside the shared
 * path, url and file name.
 */
package com.belritia.arrow.core.message.content;

import com.google.gson.Gson;

/**
 * 文件信息：{
 * 地址：...
 * 文件名：...
 * }
 */
public class AudioContent extends FileContentBase {

    private int length;

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    @Override
    public void initContent(String content) {

        Gson gson = new Gson();
        // Any field missing from the JSON is reset: strings become null and length becomes 0.
        AudioContent fileContent = gson.fromJson(content, AudioContent.class);
        setPath(fileContent.getPath());
        setUrl(fileContent.getUrl());
        setLength(fileContent.getLength());
        setFileName(fileContent.getFileName());
    }

    @Override
    public String createLogContent() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    @Override
    public String createSendContent() {

        // The send form keeps only length and url, so path and file name stay out of what is sent;
        // the log form has every field.
        AudioContent fileContent = new AudioContent();
        fileContent.setLength(getLength());
        fileContent.setUrl(getUrl());
        Gson gson = new Gson();
        return gson.toJson(fileContent);
    }
}
