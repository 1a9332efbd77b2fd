/*
 * Provides the same service, package and version checks as HitomServiceUtil, but
 * isServicePackageOlder reads the HitownPgisService.version asset. It checks that version against
 * the installed com.hitown.hitownpgisservice. Version strings must have three dot-separated
 * integers. A missing package counts as older, and equal versions do not.
 */
package com.dallalix.hitomservice.gpsupload;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class HitownPgisServiceUtil {

    public static boolean isServiceRunning(Context context, String serviceName)
    {
        // Matches by class name alone, scanning every running service the system returns.
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);

        if (!(serviceList.size() > 0)) {
            return false;
        }

        for (int i = 0; i < serviceList.size(); i++)
        {
            if (serviceName.equals(serviceList.get(i).service.getClassName()) == true) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }
    
    public static boolean isPackageExist(Context context, String packageName)
    {				
    	// Scans all installed packages, including ones uninstalled with data retained, for an
    	// exact name match.
    	boolean isExist = false;
    	List<PackageInfo> packageInfoList = 
    			context.getPackageManager().getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
    	
    	for(PackageInfo info : packageInfoList)
    	{
    		if(packageName.equals(info.packageName))
    		{
    			isExist = true;    			
    			break;
    		}
    	}    	
    	
    	return isExist;
    }
    

    /**
     * @param oldVersion
     * @param newVersion
     * @return true if oldVersion is higher than newVersion
     */
    public static boolean compareVersion(String oldVersion, String newVersion) throws RuntimeException {
        // Trailing empty parts are dropped by split, so "1.2." yields two parts and throws the
        // format error.
        String[] oldstor = oldVersion.split("\\.");
        String[] newstor = newVersion.split("\\.");

        if(oldstor.length != 3 || newstor.length != 3) {
            throw new RuntimeException("vesion format error！");
        }

        int oldVersionNumbers[] = { Integer.valueOf(oldstor[0]),Integer.valueOf(oldstor[1]),Integer.valueOf(oldstor[2]) };
        int newVersionNumbers[] = { Integer.valueOf(newstor[0]),Integer.valueOf(newstor[1]),Integer.valueOf(newstor[2]) };

        // Example: 2.0.0 against 1.9.9 returns true at the first part, and 1.3.0 against 1.2.9 at
        // the second.
        if (oldVersionNumbers[0] > newVersionNumbers[0])    // 主版本
            return true;
        else if ((oldVersionNumbers[0] == newVersionNumbers[0])&&(oldVersionNumbers[1] > newVersionNumbers[1])) // 次版本
            return true;
        else if ((oldVersionNumbers[0] == newVersionNumbers[0])&&(oldVersionNumbers[1] == newVersionNumbers[1])&&(oldVersionNumbers[2] > newVersionNumbers[2]))    // 编译版本间版本
            return true;
        else
            return false;
    }
    
    public static boolean isPackageOlder(Context context, String packageName, String newVersion)
    {				
    	// Defaults to true, so an absent package reports as older.
    	boolean isOlder = true;
    	List<PackageInfo> packageInfoList = 
    			context.getPackageManager().getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
    	    	
    	for(PackageInfo info : packageInfoList)
    	{
    		if(packageName.equals(info.packageName))
    		{
    			// True only when the asset version is higher than the installed versionName.
    			if(compareVersion(newVersion, info.versionName) == true)
    			{
    				isOlder = true;
    			}
    			else
    			{
    				isOlder = false;
    			}
    			break;
    		}
    	}    	
    	
    	return isOlder;
    }
    
    public static boolean isServicePackageOlder(Context context) throws RuntimeException 
    {
    	try
    	{
			AssetManager assetMgr = context.getAssets();
			InputStream is = assetMgr.open("HitownPgisService.version");
			byte[] buffer = new byte[128];
			int length;
			// The inner finally closes the stream before the string is built. An IOException from
			// close also reaches the catch below.
			try {
				length = is.read(buffer);
			} finally {
				is.close();
			}
			// Only the bytes actually read are decoded, and trim strips surrounding whitespace.
			String newVersion = new String(buffer, 0, length).trim();
			return HitownPgisServiceUtil.isPackageOlder(context, "com.hitown.hitownpgisservice", newVersion);
		}
		catch (IOException e) 
		{
			throw new RuntimeException("HitownPgisService.version error in asserts.");
		}    	
    }

    
}
