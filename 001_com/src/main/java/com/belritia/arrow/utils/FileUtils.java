package com.belritia.arrow.utils;

import android.os.Environment;

import java.io.File;

/**
 * 文件操作工具类
 */
public class FileUtils {

	/**
	 * 判断sd卡是否能使用
	 */
	public static boolean IsCanUseSdCard() {
		try {
			// Only MEDIA_MOUNTED counts. A read-only mount reports false.
			return Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 获取SD卡路径
	 */
	public static String getSDPath(){
		File sdDir = null;		// 判断sd卡是否存在
		sdDir = IsCanUseSdCard() ? Environment.getExternalStorageDirectory() : null;
		return sdDir == null ? null : sdDir.toString();
	}
	
	/**
	 * 多级创建文件夹
	 * @param s 文件夹路径
	 * @return
	 */
	public static boolean mkdirs(final String s){
		if(StringUtil.isEmpty(s))	return false;
		try {
			File file = new File(s); 
			// Returns false when the path already exists, so "already there" cannot be told apart
			// from "creation failed".
			return !file.exists() ? file.mkdirs() : false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 创建文件
	 * @param s 文件(或目录)路径
	 * @return
	 */
	public static boolean createFile(final String s){
		if(StringUtil.isEmpty(s))	return false;
		try {
			File file = new File(s); 
			// Returns false when the path already exists, which looks the same as a failed create.
			return !file.exists() ? file.createNewFile() : false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 删除空目录
	 * @param dir 将要删除空目录
	 */
	private static void doDeleteEmptyDir(String dir) {
		if (new File(dir).delete()) {
			System.out.println("Successfully deleted empty directory: " + dir);
		} else {
			System.out.println("Failed to delete empty directory: " + dir);
		}
	}
	
	/**
	 * 递归删除目录下的所有文件及子目录下所有文件
	 * @param dir 将要删除的文件目录
	 * @return boolean Returns "true" if all deletions were successful.
	 *                 If a deletion fails, the method stops attempting to
	 *                 delete and returns "false".
	 */
	public static boolean deleteDir(File dir) {
	    // Children are removed depth-first before the directory itself, because delete() fails on
	    // a non-empty directory. The first failure stops the walk and leaves a partial deletion.
	    if (dir.isDirectory()) {
	        String[] children = dir.list();
	        for (int i=0; i<children.length; i++) {
	            boolean success = deleteDir(new File(dir, children[i]));
	            if (!success) {
	                return false;
	            }
	        }
	    }
	    // Also reached for a plain file, which is deleted directly.
	    return dir.delete();
	}
	
	/**
	 * 测试
	 */
	public static void main(String[] args) {
		// 删除空目录
		doDeleteEmptyDir("new_dir1");
		// 删除一个非空文件夹
        if (deleteDir(new File("new_dir2"))) {
	        System.out.println("Successfully deleted populated directory: " + "new_dir2");
		} else {
			System.out.println("Failed to delete populated directory: " + "new_dir2");
		}
	}
}
