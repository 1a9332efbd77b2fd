/*
 * Static lists of BlueData and AdminData entries shared across the whole process, plus a mutable
 * signal detection threshold that starts at 90.
 */
package com.ralrebex.sipua.z106w.bean;

import java.util.ArrayList;
import java.util.List;

public class AdministratorList {
    public static List<BlueData> bluelist = new ArrayList<BlueData>();
    public static List<AdminData> adminlist = new ArrayList<AdminData>();

    public static int SINGNAL_DETECT_THRESHOLD = 90;
}
