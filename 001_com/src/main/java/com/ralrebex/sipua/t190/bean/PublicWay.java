/*
 * Process-wide static state: a mutable activity list, to which AlertMessageContentActivity adds
 * itself, and an int set to 9.
 */
package com.ralrebex.sipua.t190.bean;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicWay {
    public static List<Activity> activity = new ArrayList<Activity>();
    public static int num = 9;
}
