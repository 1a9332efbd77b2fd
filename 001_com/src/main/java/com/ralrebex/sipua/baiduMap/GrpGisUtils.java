package com.ralrebex.sipua.baiduMap;

import java.util.HashMap;

/** The GIS query state of each group (by group number): all members, the online ones, the offline ones. */
public class GrpGisUtils {
	public static HashMap<String, GisQuestStateInfo> mGisMap = new HashMap<String, GisQuestStateInfo>();
	public static HashMap<String, GisQuestStateInfo> mGisMaponline = new HashMap<String, GisQuestStateInfo>();
	public static HashMap<String, GisQuestStateInfo> mGisMapoffline = new HashMap<String, GisQuestStateInfo>();
}
