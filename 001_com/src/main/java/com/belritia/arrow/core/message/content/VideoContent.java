/*
 * Video attachment content with a firstImage reference. getFileName ignores the stored name and
 * derives one from the local path or, when that is null, from the url.
 */
package com.belritia.arrow.core.message.content;

import com.google.gson.Gson;

/**
 * 文件信息：{
 * 地址：...
 * 文件名：...
 * }
 */
public class VideoContent extends FileContentBase {

    public String getFirstImage() {
        return firstImage;
    }

    public void setFirstImage(String firstImage) {
        this.firstImage = firstImage;
    }

    private String firstImage;

    @Override
    public void initContent(String content) {

        Gson gson = new Gson();
        // getFileName on the parsed copy is the override, so the stored name becomes the last
        // segment of the parsed path or url.
        VideoContent fileContent = gson.fromJson(content, VideoContent.class);
        setPath(fileContent.getPath());
        setUrl(fileContent.getUrl());
        setFirstImage(fileContent.getFirstImage());
        setFileName(fileContent.getFileName());
    }

    @Override
    public String createLogContent() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    @Override
    public String createSendContent() {

        // The send form keeps only url.
        VideoContent fileContent = new VideoContent();
        fileContent.setUrl(getUrl());
        Gson gson = new Gson();
        return gson.toJson(fileContent);
    }

    @Override
    public String getFileName() {
        String fileName=null;
        String pathUrl=null;
        //本地则根据本地
        if(this.getPath()==null) {
            pathUrl=this.getUrl();
        }
        else
        {
            pathUrl=this.getPath();
        }
        if(pathUrl!=null)
        {
            // Trailing empty parts are dropped, so "a/b.mp4" gives "b.mp4" and "a/b/" gives "b",
            // while "/" splits to nothing and gives null.
            String[] splits=pathUrl.split("/");
            if(splits.length>0)
                fileName=splits[splits.length-1];
        }
        return fileName;
    }
}
