/*
 * Copies the APK files bundled under the "plugin" assets folder into a private directory and
 * passes each copied file to SystemService.installAPK. startInstall runs the whole flow on a
 * background thread. needCopy compares the sorted asset names with the sorted names already in the
 * directory, and when they differ, deleteTargetDir and copyApkFromAssets refresh the directory.
 * needInstall then decides whether any copied package is still missing from the device. The target
 * directory path, built once when the class loads, is the state these methods share.
 */
package com.ralrebex.sipua.z106w.fw.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.util.Log;

import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.z106w.fw.system.SystemService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class PluginAPKUtil
{
	private static final String TAG = "PluginAPKUtil";
	
	public final static String DIRNAME = "plugin";
	
	/**
	 * Built from SipUAApp.getAppContext() during class initialisation, so the application context
	 * must already exist when this class is first used.
	 */
	private static final String TARGETPATH = "data/data/" + SipUAApp.getAppContext().getPackageName() + "/" + DIRNAME;

	private Context mContext;
	
	private static PluginAPKUtil instance;

	public PluginAPKUtil( Context mContext )
	{
		this.mContext = mContext;
	}
	
	/**
	 * Creates the shared instance with the application context on the first call and returns that
	 * same instance afterwards.
	 */
	public static PluginAPKUtil getInstance()
	{
		if( instance == null ){
			instance = new PluginAPKUtil( SipUAApp.getAppContext() );
		}
		
		return instance;
	}
	
	public void startInstall(){
		
		new Thread(){
			
			public void run() {
			
				try {
					
					// An IOException from listing the assets ends the thread's work before
					// anything is copied or installed.
					boolean needCopy = needCopy();
					Log.i(TAG, "PluginAPKUtil startInstall needCopy = " + needCopy);
					if ( needCopy ) 
					{
						deleteTargetDir();
						
						copyApkFromAssets( DIRNAME , TARGETPATH );
					}
					
					File[] files = getdataPackageAPKFiles();
					if ( files != null ) 
					{
						boolean needInstall = needInstall( files );
						Log.i(TAG, "PluginAPKUtil startInstall needInstall = " + needInstall);
						// Installation is all or nothing: when at least one package is missing,
						// every file in the directory is passed to installAPK, including ones
						// already installed.
						if ( needInstall ) 
						{
							for( File file : files )
							{
								SystemService.installAPK( file.getAbsolutePath() );
							}
						}
					}
					
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				super.run();
			}
			
		}.start();
		
	}
	
	/**
	 * Returns true as soon as one file cannot be parsed as an APK or its package name is not
	 * installed. A file whose check throws is logged and skipped, so it counts as installed.
	 * Returns false only when no file triggers the early return.
	 */
	private boolean needInstall( File[] files )
	{
		boolean result = true;
		
		PackageManager pm = mContext.getPackageManager();
		
		for( File file : files )
		{
			try {
				
				PackageInfo packageInfo = pm.getPackageArchiveInfo( file.getAbsolutePath() , PackageManager.GET_ACTIVITIES|PackageManager.GET_SERVICES);
				//判断对应包名的apk是否已经安装
				if ( packageInfo == null || !SystemService.isAppExits( packageInfo.packageName ) ) 
				{
					return result;
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		result = false;
		
		return result;
	}
	
	private boolean needCopy() throws IOException
	{
		boolean result = true;
		
		String[] fileList = getPluginAPKS( DIRNAME );
		
		String[] targetNameList = getdataPackageAPKNames();
		
		// Both lists are sorted case-insensitively, so comparing by index matches names. For
		// example, assets {a.apk, b.apk} against a directory holding only a.apk differ in length
		// and force a copy, while identical lists return false.
		if ( targetNameList.length == fileList.length ) 
		{
			for( int i =0 ; i < targetNameList.length ; i++ )
			{
				String fileName = targetNameList[ i ];
				
				String targetFileName = fileList[ i ];
				
				if ( !fileName.equals( targetFileName ) ) 
				{
					return result;
				}
						
			}
			
			result = false;
		}
		
		return result;
	}
	
	
	/**
	 * 从assets目录中拷贝文件
	 * 
	 */
	public void copyApkFromAssets( final String fileName, final String targetPath ) {
		try {
			
			String[] fileList = getPluginAPKS( fileName );
			Log.i( TAG ,  "PluginAPKUtil copyApkFromAssets fileList = "  + fileList.toString() );
			// An empty listing is treated as a single file and streamed across in 1 KB chunks. A
			// non-empty listing is treated as a directory, and each child is copied recursively
			// under the same relative name.
			if ( fileList.length <= 0 ) 
			{
				Log.i( TAG , "PluginAPKUtil copy file " + fileName + " ==> " + targetPath );
				File targetFile = new File( targetPath );
				if (!targetFile.exists()) {					
					targetFile.createNewFile();
				}
				InputStream is = mContext.getResources().getAssets().open( fileName );
				try {
				FileOutputStream fos = new FileOutputStream( targetFile );
				try {
				byte[] buffer = new byte[1024];
				while ( true ) { // copy
					int byteCount = is.read( buffer );
					if ( byteCount == -1 ) {
						break;
					}
					fos.write( buffer, 0, byteCount );
				}

				fos.flush();
				} finally {
				fos.close();
				}
				} finally {
				is.close();
				}
			}
			else {
				
				File file = new File(targetPath);
				
				file.mkdirs();
				
				for( String childName : fileList )
				{
					copyApkFromAssets(fileName + "/" + childName, targetPath + "/" + childName);
				}
				
			}
			
		} catch ( IOException e ) {
			e.printStackTrace();
			// On failure the partly written target is removed, so its name no longer matches the
			// asset list on the next needCopy check.
			new File( targetPath ).delete();
		}
	}
	
	/**
	 * 删除存放目录
	 */
	private void deleteTargetDir()
	{
		File dir = new File( TARGETPATH );
		
		// 目录非空时无法删除, 先删除其中的文件
		File[] children = dir.listFiles();
		if ( children != null ) 
		{
			for( File child : children )
			{
				// Only direct children are removed. A child directory that still holds files is
				// not deleted, and in that case dir is not deleted either.
				child.delete();
			}
		}
		
		dir.delete();
	}
	
	/**
	 * 获取路径下的apk文件(排序)
	 * 
	 * @throws IOException
	 */
	private String[] getPluginAPKS( String path ) throws IOException
	{
		AssetManager am = mContext.getAssets();

		String[] fileList = am.list( path );
		
		// Sorting case-insensitively (B.apk and a.apk become a.apk, B.apk) keeps this order the
		// same as getdataPackageAPKNames, so needCopy can compare the two lists by position.
		Arrays.sort( fileList , String.CASE_INSENSITIVE_ORDER );

		return fileList;
	}
	
	/**
	 * 获取存放目录下的文件
	 */
	private File[] getdataPackageAPKFiles()
	{
		File dir = new File( TARGETPATH );
		
		File[] files = dir.listFiles();

		return files;
	}
	
	/**
	 * 获取存放目录下的文件名(排序)
	 */
	private String[] getdataPackageAPKNames()
	{
		File dir = new File( TARGETPATH );
		
		File[] files = dir.listFiles();
		
		String[] fileNames = null;
		
		// A missing directory yields an empty array rather than null, so needCopy can read its
		// length.
		if ( files == null ) 
		{
			fileNames = new String[]{ };
		}
		else 
		{
			fileNames =  new String[ files.length ];
			
			for ( int i =0 ; i < files.length ; i++ ) 
			{
				fileNames[i] = files[ i ].getName();
			}
			
			Arrays.sort( fileNames , String.CASE_INSENSITIVE_ORDER );
		}

		return fileNames;
	}
	
}
