/*
 * Shares one static, mutable list of Activity objects across the app.
 */
package com.ralrebex.sipua.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicWay
{
  public static List<Activity> activity = new ArrayList();
}
