/*
 * Holds app-wide static lists of strings and files; every caller shares the same list instances,
 * so anything added stays there until some code removes it.
 */
package com.ralrebex.sipua.ui.safety.common;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ListBaen {
	
	public static List<String> bitmap = new ArrayList<String>();
	public static List<String> video = new ArrayList<String>();
	public static ArrayList<schedules> schedules = new ArrayList<schedules>();
	//存放图片的路径
	public static List<File> imglist = new ArrayList<File>();
	//存放视频的数组
	public static List<File> videolist = new ArrayList<File>();
  
}
