/*
 * Builds the per-conversation cache folder path on external storage for a message's file kind. It
 * creates that folder and a matching folder under thumbnails, then returns the file-cache path.
 */
package com.belritia.arrow.core.config;

import android.os.Environment;

import com.belritia.arrow.core.message.MessageFormat;

import java.io.File;

public class ArrowIMFileCachePathConfig {
	public static final String ImRootFileCachePath = Environment.getExternalStorageDirectory().getPath()+"/arrowim"; // 设置图片存放路径
	public static final String FILE_CACHE = "fileCache";
	public static final String THUMBNAILS = "thumbnails";
	public static final String headCache = ImRootFileCachePath + "/headCache"; // 设置头像存放路经
    
	
	public static String getCatheFilePath(int who,String id,int type,MessageFormat fileType){
		// Segments are joined without separators: who 1, id "42" and type 3 give
		// ".../fileCache/1423/". VEDIO shares the file folder, and other formats keep the trailing
		// slash.
		String catchePath = ImRootFileCachePath+"/"+FILE_CACHE+"/"+who+id+type+"/";
		switch (fileType) {
		case IMAGE:
			catchePath = catchePath+"image";
			break;
		case AUDIO:
			catchePath = catchePath+"audio";
			break;
		case VEDIO:
		case FILE:
			catchePath = catchePath+"file";
			break;
		default:
			break;
		}
		creatCachePath(catchePath);
		// 同时创建对应的缩略图目录，返回的仍是文件缓存目录
		creatCachePath(catchePath.replace(FILE_CACHE, THUMBNAILS));
		return catchePath;
	}
	public static  void creatCachePath(String catchePath){
			   String[] paths = catchePath.split("/");
			   int length = paths.length;
			   String parentPath = "";
			   for(int i=0;i<length;i++){
					parentPath=parentPath+"/"+paths[i];
					File file = new File(parentPath);
					if(!file.exists()){
						file.mkdirs();
					}
			    }
	}
	
   //初始化缩放路径
   public static void initThumbPath(){
   }
	
}
