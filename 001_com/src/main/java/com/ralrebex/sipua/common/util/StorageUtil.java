/*
 * Finds storage volume paths and mount state by calling StorageManager methods looked up by name
 * through reflection. getVolumePaths feeds getInternalDir and, below API 23, the removable-card
 * lookups, which take the second listed path as the card. From API 23 on, getStoragePath walks the
 * volume list and returns the first volume whose removable flag matches the request. getSdcardDir
 * and getExternalSDName both take the third '/'-separated piece of the card path as the volume
 * name. Failed lookups mostly come back as null, an empty string or false.
 */
package com.ralrebex.sipua.common.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.util.Log;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class StorageUtil {

	public static final String TAG = "StorageUtil";

	public static String[] getVolumePaths(Context context){
		// Stays null when the lookup or the call fails; the empty catch drops the cause, so
		// callers must read null as no volumes.
		String[] paths = null;  
    	StorageManager mStorageManager = null;  
    	try {  
    		mStorageManager = (StorageManager) context.  
    		  getSystemService(Context.STORAGE_SERVICE);  
    		//使用getClass().getMethod获取StorageManager类对应方法的method对象  
    		Method getVolumeState = mStorageManager.getClass().getMethod("getVolumePaths");  
    		//invoke执行该方法 
    		paths = (String[]) getVolumeState.invoke(mStorageManager);  
    		if(paths != null){
    			Log.d(TAG, " getVolumePaths getVolumePaths.length = "+ paths.length);  
    		}else {
    			Log.d(TAG, " getVolumePaths getVolumePaths null ");  
			}
    		
    	} catch (Exception e) {  
    	}
    	return paths;
	}
	
	
	public static String getInternalDir(Context context){
		String internalDir = "";
		String[] paths = getVolumePaths(context);
		if(paths != null && paths.length > 0){
			// The first listed volume is taken as internal storage; an empty string means none
			// were found.
			internalDir = paths[0];
		}
		return internalDir;
	}
	
	public static String getSdcardDir(Context context){
		String externalSdcardPath = "";
		// Below API 23 the second entry from getVolumePaths is taken as the card; the result stays
		// empty when fewer than two volumes are listed.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
			String[] paths = getVolumePaths(context);
			if(paths != null && paths.length > 1 ){
				externalSdcardPath = paths[1];
			}
		}else {
			externalSdcardPath = getStoragePath(context, true);
			Log.d(TAG, "externalSdcardPath = " + externalSdcardPath);
			if (externalSdcardPath != null) {
				String[] tempPaths = externalSdcardPath.split("/");
				// Rebuilds the path under /mnt/media_rw from the volume name: for
				// /storage/ABCD-1234, split gives "", "storage" and "ABCD-1234", so the result is
				// /mnt/media_rw/ABCD-1234. The found path must contain at least two slashes for
				// index 2 to exist.
				externalSdcardPath = "/mnt/media_rw/" + tempPaths[2];
				Log.d(TAG, "externalSdcardPath ="+externalSdcardPath);
			} else {
				externalSdcardPath = "";
			}
		}
		return externalSdcardPath;
	}
	
	public static boolean getIsMountState(Context context, String dir){
		StorageManager mStorageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
		boolean mount = false;
		try{
			// Asks for the state string of the given path; only Environment.MEDIA_MOUNTED counts
			// as mounted, so any other state, a null state or a reflection failure returns false.
			Method getVolumeState = mStorageManager.getClass().getMethod("getVolumeState", String.class);
			String state = (String) getVolumeState.invoke(mStorageManager, dir);
			if(Environment.MEDIA_MOUNTED.equals(state)){
				mount = true;
				Log.d(TAG, " getIsMountState mount = " + mount);
			}
		}catch (Exception e) {
			Log.d(TAG, " getIsMountState  Exception " + e.getMessage());
			e.printStackTrace();
		} 
		return mount;
	}
  
    /** 
     * 获取机器存储路径 
     *  
     * @param is_removale 为true时获取可移除存储（sd卡）的路径
     * @return 匹配的存储路径，未找到时为null
     */  
    private static String getStoragePath(Context context, boolean is_removale) {  
        // 使用getSystemService(String)检索一个StorageManager用于访问系统存储功能。  
        StorageManager mStorageManager = (StorageManager) context  
                .getSystemService(Context.STORAGE_SERVICE);  
        Class<?> storageVolumeClazz = null;  
        try {  
        	
        	//得到StorageVolume类名，可读取该类
            storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");  
            //通过storageVoleme类可以调用类方法如getVolumeList获得存储设备列表
            Method getVolumeList = mStorageManager.getClass().getMethod("getVolumeList", new Class[] {});  
            //类方法中有getPath可获取存储路径，isRemovable可判断该存储设备是否可移除
            Method getPath = storageVolumeClazz.getMethod("getPath", new Class[] {});  
            Method isRemovable = storageVolumeClazz.getMethod("isRemovable", new Class[] {});  
            //执行获取存储设备列表方法，返回存储设备列表
            Object result = getVolumeList.invoke(mStorageManager, new Object[] {});  
            //android系统存储设备的列表数目可能大于1。
            final int length = Array.getLength(result);  
            for (int i = 0; i < length; i++) {  
                Object storageVolumeElement = Array.get(result, i);  
                //根据method的调用，得到存储设备的存储路径
                String path = (String) getPath.invoke(storageVolumeElement);  
                //根据method的调用，判断该存储设备是否可被移除
                boolean removable = (Boolean) isRemovable.invoke(storageVolumeElement);  
                //如果需要获取移动存储（sd卡）的路径，则函数调用时is_removale需要传入true
                if (is_removale == removable) {  
                    return path;  
                }  
            }  
        } catch (ClassNotFoundException e) {  
            e.printStackTrace();  
        } catch (InvocationTargetException e) {  
            e.printStackTrace();  
        } catch (NoSuchMethodException e) {  
            e.printStackTrace();  
        } catch (IllegalAccessException e) {  
            e.printStackTrace();  
        }  
        // null means no volume matched or one of the caught reflection exceptions was thrown;
        // other runtime exceptions propagate to the caller.
        return null;  
    }  
	
	
    
	public static String getExternalSDName(Context context){
		String externalSdcardName = "";
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
			String[] paths = getVolumePaths(context);
			if(paths != null && paths.length > 1 ){
				// Same rule as getSdcardDir: a second path of /storage/ABCD-1234 yields the name
				// ABCD-1234.
				String[] tempPaths = paths[1].split("/");
				externalSdcardName = tempPaths[2];
			}
		}else {
			String externalSdcardPath = getStoragePath(context, true);
			Log.d(TAG, "externalSdcardPath = " + externalSdcardPath);
			if (externalSdcardPath != null) {
				String[] tempPaths = externalSdcardPath.split("/");
				externalSdcardName = tempPaths[2];
			}
		}
		return externalSdcardName;
		
		
	}
}
