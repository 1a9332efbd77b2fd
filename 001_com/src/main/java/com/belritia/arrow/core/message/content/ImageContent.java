/*
 * Image attachment content: width, height, thumbPath and comparessPath on top of the shared file
 * fields. initContent parses JSON into a temporary instance and copies it field by field.
 */
package com.belritia.arrow.core.message.content;

import com.google.gson.Gson;

public class ImageContent extends FileContentBase {

    private int width;
    private int height;
    private String thumbPath;
    private String comparessPath;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String path) {
        this.thumbPath = path;
    }


    public String getComparessPath() {
        return comparessPath;
    }

    public void setComparessPath(String comparessPath) {
        this.comparessPath = comparessPath;
    }

    @Override
    public void initContent( String content) {
        Gson gson = new Gson();
        // Width and height are copied here along with the other stored fields.
        ImageContent audioContent = gson.fromJson(content, ImageContent.class);
        // Any field absent from the JSON is reset, strings to null and sizes to 0.
        setComparessPath(audioContent.getComparessPath());
        setUrl(audioContent.getUrl());
        setPath(audioContent.getPath());
        setThumbPath(audioContent.getThumbPath());
        setFileName(audioContent.getFileName());
        setWidth(audioContent.getWidth());
        setHeight(audioContent.getHeight());
    }

    @Override
    public String createLogContent() {

        Gson gson = new Gson();
        // The log form holds every field, local paths included.
        return  gson.toJson(this);
    }
    @Override
    public String createSendContent() {

        // The send form sets only url. Gson still writes width and height as 0 because they are
        // primitives, while null strings such as path and thumbPath are left out.
        ImageContent imageContent = new ImageContent();
        imageContent.setUrl(getUrl());
        Gson gson = new Gson();
        return  gson.toJson(imageContent);
    }
}
