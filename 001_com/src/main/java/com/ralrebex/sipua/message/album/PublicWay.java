/*
 * Keeps app-wide static lists of activities plus a number fixed at 9 on load. Every class that
 * refers to them shares the same instances, and the lists start empty.
 */
package com.ralrebex.sipua.message.album;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicWay {
  public static List<Activity> activityList = new ArrayList<Activity>();
  public static List<Activity> activity = new ArrayList<Activity>();
  public static List<Activity> upLoadactivity = new ArrayList<Activity>();
  public static List<Activity> activity1 = new ArrayList<Activity>();
  public static int num = 9;
}
