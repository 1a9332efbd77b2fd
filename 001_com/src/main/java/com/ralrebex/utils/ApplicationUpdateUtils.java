/*
 * Asks a separate updater to check for new versions of the packages listed in assets/config.ini,
 * and can also clear a folder of temporary files on external storage. sendUpdateMsg reads the
 * server IP from the "ServerSet" preferences and calls loadUpdateList to build matching arrays of
 * config URLs and package values. It puts these in an intent whose action and extra keys depend on
 * DeviceInfo.isSupportSilentUpgrade. Silent mode sends a sticky broadcast; otherwise the intent
 * starts a service in com.ralrebex.updategqt. deleteBd and deleteFiles clear the folder on a
 * background thread and retry once on DelFileFailureException.
 */
package com.ralrebex.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.adapter.ButtonBroadcastConfig;
import com.ralrebex.sipua.common.logger.Logger;
import com.ralrebex.sipua.welcome.DeviceInfo;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;

public class ApplicationUpdateUtils {
	
	private static final String tag = "UpdateTrace";
	private final static String URL_KEYWORD = "updateurl";
	/**
	 * Prefix of the config.ini keys whose values give the package that belongs to each URL key.
	 */
	private final static String PACKAGE_KEYWORD = "GQT_MODEL";
	
	/**
	 * Action and extra keys for the non-silent path; the constants ending in 2 replace them when
	 * silent upgrade is supported.
	 */
	private static final String ACTION_REMOTE_UPDATE = "com.ralrebex.sipua.action.UPDATE";
	private static final String EXTRA_UPDATE_PACKAGES = "com.ralrebex.extrapackages";
	private static final String EXTRA_UPDATE_CONFIG_URLS = "com.ralrebex.extra.config_urls";
	private static final String EXTRA_UPDATE_CONFIG_TYPE = "com.ralrebex.extra.config_type";
	private static final String EXTRA_UPDATE_ORDERPACKAGES = "com.ralrebex.extra.orderpackages";
	private static final String EXTRA_UPDATE_DEVICETYPE = "com.ralrebex.extra.device_type";
	// Distinguish old version and silent upgrade.
	private static final String ACTION_REMOTE_UPDATE2 = "com.ralrebex.UPDATE";
	private static final String EXTRA_UPDATE_PACKAGES2= "packages";
	private static final String EXTRA_UPDATE_CONFIG_URLS2 = "config_urls";
	private static final String EXTRA_UPDATE_CONFIG_TYPE2 = "config_version_type";
	private static final String EXTRA_UPDATE_ORDERPACKAGES2= "orderpackages";
	private static final String EXTRA_UPDATE_DEVICETYPE2 = "type";
	
	public static void sendUpdateMsg(Context context) {
		
		Logger.info(tag, " sendUpdateMsg DeviceInfo.CONFIG_CHECK_UPGRADE = " + DeviceInfo.CONFIG_CHECK_UPGRADE);
		// The deletion starts on its own thread and runs whether or not upgrade checking is
		// enabled.
		if (ButtonBroadcastConfig.getDeviceConfiguration().isDeleteBd()){
			deleteBd();
		}
		// With upgrade checking off, only the deletion above and the final log happen.
		if (DeviceInfo.CONFIG_CHECK_UPGRADE) { // Global config
			boolean isSilentUpgrade = DeviceInfo.isSupportSilentUpgrade;
			Logger.info(tag, " sendUpdateMsg DeviceInfo.isSilentUpgrade = " + isSilentUpgrade);
			Intent intent = new Intent(isSilentUpgrade ? ACTION_REMOTE_UPDATE2 : ACTION_REMOTE_UPDATE);
			
			intent.putExtra(isSilentUpgrade ? EXTRA_UPDATE_DEVICETYPE2 : EXTRA_UPDATE_DEVICETYPE,
							Build.DEVICE);
			
			// Compares two string literals, so the config type extra is always 0.
			intent.putExtra(isSilentUpgrade ? EXTRA_UPDATE_CONFIG_TYPE2 : EXTRA_UPDATE_CONFIG_TYPE,
					"release".equals("vt") ? 1 : 0);

			SharedPreferences sp = context.getSharedPreferences("ServerSet", Context.MODE_PRIVATE);
			// With no saved IP the default is empty, so the "updateServiceIP" placeholders in the
			// URLs are replaced by nothing.
			String updateServiceIP = sp.getString("IP", "");
			String[][] messages = loadUpdateList(updateServiceIP);// 从config.ini文件加载获取的信息
			// A null result means config.ini could not be read, no entries were found, or the URL
			// and package counts differ; no intent is sent in that case.
			if (messages == null) {
				Logger.info(tag, " loadUpdateList fail messages == null");
				return;
			}
			String config_urls[] = messages[0];
			String packages[] = messages[1];
			// loadUpdateList puts the same package array in slots 1 and 2, so orderpackages
			// carries the same values as packages.
			String orderpackages[] = messages[2];
			Zed3Log.i(tag, "SplashActivity.sendUpdateMsg() config_urls length = " + config_urls.length);
			Zed3Log.i(tag, "SplashActivity.sendUpdateMsg() packages length = " + packages.length);
			Zed3Log.i(tag, "SplashActivity.sendUpdateMsg() orderpackages length = " + config_urls.length);
			intent.putExtra(isSilentUpgrade ? EXTRA_UPDATE_CONFIG_URLS2 : EXTRA_UPDATE_CONFIG_URLS,
							config_urls);
			intent.putExtra(isSilentUpgrade ? EXTRA_UPDATE_PACKAGES2 : EXTRA_UPDATE_PACKAGES, 
							packages);
			intent.putExtra(isSilentUpgrade ? EXTRA_UPDATE_ORDERPACKAGES2 : EXTRA_UPDATE_ORDERPACKAGES, 
							orderpackages);
			


            Logger.info(tag, "sendUpdateMsg# config_version_type =" + DeviceInfo.CONFIG_MAP_TYPE
                    + "  config_url = " + config_urls.length);
			// The silent path uses a sticky broadcast so a receiver registered later still gets
			// the last intent. The other path starts a service in package com.ralrebex.updategqt, and
			// any failure is only logged.
			if (isSilentUpgrade){
				context.sendStickyBroadcast(intent);
			} else {
				try {
					intent.setPackage("com.ralrebex.updategqt");
					context.startService(intent);
				} catch (Exception e) {
					Logger.error(tag,"   startService Exception"+e.toString());
				}
			}
		}
		
        Logger.info(tag, "sendUpdateMsg# DeviceInfo.CONFIG_CHECK_UPGRADE: "
                + DeviceInfo.CONFIG_CHECK_UPGRADE);
	}
	
	/**
	 * Scans every key ending in "updateurl", fills the placeholders in its value and collects it,
	 * then collects the value of the key "GQT_MODEL_" plus the key's prefix, compared
	 * case-insensitively. For example, "app_updateurl" pairs with "GQT_MODEL_app". Properties
	 * iterates in hash order, so the arrays follow that order rather than the file's order, but
	 * each URL is added in the same pass as its package.
	 */
	private static String[][] loadUpdateList(String updateServiceIP) {
		List<String> urls = new ArrayList<String>();
		List<String> packages = new ArrayList<String>();
		try {
			Properties p = new Properties();
			InputStream in = SipUAApp.getAppContext().getAssets().open("config.ini");
			try {
				p.load(in);
			} finally {
				in.close();
			}
			Iterator<Entry<Object, Object>> it = p.entrySet().iterator();
			// A HashMap copy is iterated for the package lookup, so the inner loop never touches
			// the outer iterator over p.
			Map<Object, Object> pt = new HashMap<Object, Object>(p);

			while (it.hasNext()) {
				Entry<Object, Object> map = it.next();
				String key = (String) map.getKey();
				Object object = map.getValue();
				if (object != null && key.endsWith(URL_KEYWORD)) {
					try {
						String url = object.toString();
						url = url.replace("updateServiceIP", updateServiceIP);
						// DeviceInfo.DEVICEMODEL fills the MODEL placeholder, with Build.MODEL
						// used when it is empty.
						if (!TextUtils.isEmpty(DeviceInfo.DEVICEMODEL)) {
							url = url.replace("MODEL", DeviceInfo.DEVICEMODEL);
						} else {
							url = url.replace("MODEL", Build.MODEL);
						}
						Logger.info(tag, " loadUpdateList url = " + url);
						urls.add(url);

						
						// Drops "updateurl" and the one character before it, so "app_updateurl"
						// becomes "app". A key that is exactly "updateurl" gives substring(0, -1),
						// which throws; the catch below then keeps that URL without any package,
						// and the count check later returns null.
						String prefix = key.substring(0, key.indexOf(URL_KEYWORD) - 1);
						prefix = PACKAGE_KEYWORD + "_" + prefix;
						Logger.info(tag, " loadUpdateList packageKey = " + prefix);
						Iterator<Entry<Object, Object>> ct = pt.entrySet().iterator();
						while (ct.hasNext()) {
							Entry<Object, Object> mt = ct.next();
							String temp = (String) mt.getKey();
							// Keys that differ only in case all match, so one URL can add more
							// than one package.
							if (!TextUtils.isEmpty(temp) && temp.equalsIgnoreCase(prefix)) {
								String packag = (String) mt.getValue();
								Logger.info(tag, " loadUpdateList packag = " + packag);
								packages.add(packag);
							}
						}
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
			}
			int length = urls.size();
			int length1 = packages.size();
			// A mismatch, such as a URL with no package entry, falls through and returns null.
			if (length > 0 && length1 > 0 && (length1 == length)) {
				String config_urls[] = urls.toArray(new String[length]);
				String packages2[] = packages.toArray(new String[length1]);
				return new String[][] { config_urls, packages2, packages2 };
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/***************delete bd*********************/
	 private static boolean deleteFiles(File delFile) throws DelFileFailureException {
	        // Deletes only the direct children of delFile, not the folder itself and not the
	        // contents of nested folders. It returns true when the folder exists and can be
	        // listed, even if some deletes return false. File.delete reports failure by its return
	        // value, so the exception is raised only when delete itself throws.
	        boolean isDelFileSuccess = false;
	        if (delFile.exists()) {
	            File delfiles[] = delFile.listFiles();
	            if (null != delfiles) {
	                for (int i = 0; i < delfiles.length; i++) {
	                    try {
	                        delfiles[i].delete();
	                    } catch (Exception e) {
	                        throw new DelFileFailureException("Delete bd file failure", e);
	                    }
	                }
	                isDelFileSuccess = true;
	            }
	        }
	        return isDelFileSuccess;
	    }
	    
	    public static void deleteBd(){
	        // Runs only while external storage is mounted; the target is a fixed folder under the
	        // external storage root.
	        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {         
	            new Thread(new Runnable() {                
	                @Override
	                public void run() {
	                    File baiduDir = new File(Environment
	                            .getExternalStorageDirectory()+"/baidu/tempdata/");
	                    Logger.info(tag, "baiduDir = %s", baiduDir);
	                    try {
	                        deleteFiles(baiduDir);
	                    } catch (DelFileFailureException e) {                  
	                        // After a failure the deletion is tried once more, and both errors are
	                        // logged.
	                        try {
	                            deleteFiles(baiduDir);
	                        } catch (DelFileFailureException e1) {
	                            Logger.info(tag, "del fail1 = "+e1.getMessage());
	                            e1.printStackTrace();
	                        }                              
	                        Logger.info(tag, "del fail2 = "+e.getMessage());
	                        e.printStackTrace();
	                    }
	                   
	                }
	            }).start();
	           
	        }                
	    }
	
	

}
