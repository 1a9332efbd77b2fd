/*
 * A hidden setVideoWaterMark(int, int, String) method on MediaRecorder is looked up once by
 * reflection when the class loads. The static setVideoWaterMark builds a label from the watermark
 * kind and the first extra string, then invokes that method. If the lookup failed, the field stays
 * null and every invoke throws; that exception is caught and logged.
 */
package com.ralrebex.video;

import android.annotation.TargetApi;
import android.media.MediaRecorder;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Method;

@TargetApi(26)
public class WaterMarkReflection {
	/**
	 * Null when the lookup in the static block fails.
	 */
	private static Method setVideoWaterMark = null;
	public static final int WATER_MARK_TIME = 0;
	public static final int WATER_MARK_DEVICE = 1;
	public static final int WATER_MARK_POLICE = 2;
	public static final int WATER_MARK_LATITUDE = 3;
	public static final int WATER_MARK_LONGITUDE = 4;
	/**
	 * Source-only annotation that lets lint check that waterMark is one of the five constants.
	 */
	@Retention(RetentionPolicy.SOURCE)
	@IntDef({WATER_MARK_TIME,WATER_MARK_DEVICE,WATER_MARK_POLICE,WATER_MARK_LATITUDE,WATER_MARK_LONGITUDE})
	public @interface WaterMark{}
	static{
		try{
			setVideoWaterMark =MediaRecorder.class.getMethod("setVideoWaterMark",int.class,int.class,String.class);
		}catch(NoSuchMethodException e){
			Log.e("zzhanzfy","Method setVideoWaterMark not found",e);
		}
	}
	public static void setVideoWaterMark(@NonNull MediaRecorder mMediaRecorder,int width,int height,@WaterMark int waterMark,@Nullable String... str){
		StringBuilder sbStr=new StringBuilder();
		switch (waterMark){
			// TIME uses the fixed text "time" and ignores str.
			case WATER_MARK_TIME:
				sbStr.append("time");
				break;
			case WATER_MARK_DEVICE:
				// Every other kind needs at least one string. For example, WATER_MARK_DEVICE with
				// "A1" yields "id:A1", and any further elements are ignored.
				if(null==str||str.length==0)
					throw new IllegalArgumentException();
				sbStr.append("id:").append(str[0]);
				break;
			case WATER_MARK_POLICE:
				if(null==str||str.length==0)
					throw new IllegalArgumentException();
				sbStr.append("jy:").append(str[0]);
				break;
			case WATER_MARK_LATITUDE:
				if(null==str||str.length==0)
					throw new IllegalArgumentException();
				sbStr.append("lat:").append(str[0]);
				break;
			case WATER_MARK_LONGITUDE:
				if(null==str||str.length==0)
					throw new IllegalArgumentException();
				sbStr.append("lon:").append(str[0]);
				break;
			// An unknown kind leaves the text empty but still goes on to the invoke.
			default:
				break;
		}
		try{
			Log.e("zzhanzfy","setVideoWaterMark:"+sbStr.toString());
			// Catching Throwable swallows a null method, access errors and failures inside the
			// target. Each one is only logged.
			setVideoWaterMark.invoke(mMediaRecorder,width,height,sbStr.toString());
		}catch(Throwable e){
			//failure should be ignored
			Log.e("zzhanzfy","ignored:"+e.toString());
		}
	}
}
