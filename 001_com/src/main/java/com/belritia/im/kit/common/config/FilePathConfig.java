/*
 * Supplies storage locations for cached chat files in two forms. The static final strings are
 * fixed directories under an arrowim folder on the SD path, computed once when the class loads.
 * The static methods instead ask ArrowIMFileCachePathConfig for a per-conversation directory built
 * from the shared mutable fields currentId, isGroup and targetId. Callers must set those three
 * fields before calling any method, since each call reads them afresh.
 */
package com.belritia.im.kit.common.config;

import com.belritia.arrow.core.config.ArrowIMFileCachePathConfig;
import com.belritia.arrow.core.message.MessageFormat;
import com.belritia.im.kit.utils.SDCardUtils;

import java.util.ArrayList;

public class FilePathConfig {

    /**
     * Shared by every path method; changing any of them redirects later results for all callers.
     */
    public static int currentId;
    public static boolean isGroup;
    public static int targetId;

    //根目录
    public static final String rootPath= SDCardUtils.getSDPath()+"/arrowim";

//对于指定路径外的文件路径配置类
    public static String updatePath=rootPath+"/updatePath";
    public static final String headCache= rootPath+"/headCache";
    public static final String chatbg= rootPath+"/chatbg";
    public static final String imageCache= rootPath+"/imageCache";
    public static final String saveImgCache= rootPath+"/saveImgCache";

    public static final String sendImgCache= imageCache+"/sendImgCache";
    public static final String compressImgCache= imageCache+"/compressImgCache";
    public static final String receiveImgCache= imageCache+"/receiveImgCache";

    public static final String fileCachePath= rootPath+"/fileCache";

    public static final String sendFile= fileCachePath+"/sendFile";
    public static final String receiveFile= fileCachePath+"/receiveFile";

    /**
     * A private parent folder; only its send and receive subfolders are exposed.
     */
    private static final String audioCachePath= rootPath+"/audioCache";

    public static final String sendAudio= audioCachePath+"/sendAudio";
    public static final String receiveAudio= audioCachePath+"/receiveAudio";

    private static final String videoCachePath= rootPath+"/videoCache";

    public static final String sendVideo= videoCachePath+"/sendVideo";
    public static final String receiveVideo= videoCachePath+"/receiveVideo";
    public static final String videoImageCache= videoCachePath+"/videoImage";

    public static final String qrCodeCachePath=rootPath+"/qrCodeCache";


    public static final String whiteBoardPath=rootPath+"/whiteBoard";


    /**
     * An instance field, not static, so it can only be read through a FilePathConfig object; it
     * has the same value as audioCachePath.
     */
    public String AudioPath=rootPath+"/audioCache";

    /**
     * The field sendVideo and the method sendVideo() coexist: the field is a fixed folder, while
     * the method returns a per-conversation one.
     */
    public static String sendVideo() {
        // isGroup true gives type "g" and false gives "s"; for example, currentId 5, isGroup false
        // and targetId 9 ask for the VEDIO folder of (5, "s", 9).
        return ArrowIMFileCachePathConfig.getCatheFilePath(currentId, isGroup ? "g" : "s", targetId, MessageFormat.VEDIO);
    }

    public static String getThumbnails() {
        String path = ArrowIMFileCachePathConfig.getCatheFilePath(currentId, isGroup ? "g" : "s", targetId, MessageFormat.IMAGE);
        // String.replace changes every "fileCache" in the path to "thumbnails", and a path without
        // it comes back unchanged; the folder is then created so callers can write into it at
        // once.
        path = path.replace("fileCache","thumbnails");
        ArrowIMFileCachePathConfig.creatCachePath(path);//提前创建路径
        return path;
    }

    /**
     * Makes the same call as sendVideo() and videoImageCache(), so all three return one folder for
     * the same state.
     */
    public static String receiveVideo() {
        return ArrowIMFileCachePathConfig.getCatheFilePath(currentId, isGroup ? "g" : "s", targetId, MessageFormat.VEDIO);
    }

    public static String receiveFile() {
        return ArrowIMFileCachePathConfig.getCatheFilePath(currentId, isGroup ? "g" : "s", targetId, MessageFormat.FILE);
    }

    public static String videoImageCache() {
        return ArrowIMFileCachePathConfig.getCatheFilePath(currentId, isGroup ? "g" : "s", targetId, MessageFormat.VEDIO);
    }

    /**
     * Makes the same IMAGE call as saveImgCache, chatbg, headCache and imageCache, so these five
     * share one folder.
     */
    public static String compressImgCache() {
        return ArrowIMFileCachePathConfig.getCatheFilePath(currentId, isGroup ? "g" : "s", targetId, MessageFormat.IMAGE);
    }

    public static String sendAudio() {
        return ArrowIMFileCachePathConfig.getCatheFilePath(currentId, isGroup ? "g" : "s", targetId, MessageFormat.AUDIO);
    }

    public static String saveImgCache() {
        return ArrowIMFileCachePathConfig.getCatheFilePath(currentId, isGroup ? "g" : "s", targetId, MessageFormat.IMAGE);
    }

    /**
     * Shares the FILE folder with receiveFile and sendFile.
     */
    public static String whiteBoardPath() {
        return ArrowIMFileCachePathConfig.getCatheFilePath(currentId, isGroup ? "g" : "s", targetId, MessageFormat.FILE);
    }

    public static String chatbg() {
        return ArrowIMFileCachePathConfig.getCatheFilePath(currentId, isGroup ? "g" : "s", targetId, MessageFormat.IMAGE);
    }

    public static String headCache() {
        return ArrowIMFileCachePathConfig.getCatheFilePath(currentId, isGroup ? "g" : "s", targetId, MessageFormat.IMAGE);
    }

    public static String imageCache() {
        return ArrowIMFileCachePathConfig.getCatheFilePath(currentId, isGroup ? "g" : "s", targetId, MessageFormat.IMAGE);
    }

    public static String sendFile() {
        return ArrowIMFileCachePathConfig.getCatheFilePath(currentId, isGroup ? "g" : "s", targetId, MessageFormat.FILE);
    }

    /**
     * Builds a new list on every call, holding only fileCachePath.
     */
    public static ArrayList<String> getList(){
        ArrayList<String> list = new ArrayList<>();
        list.add(fileCachePath);
        return list;
    }

}
