/*
 * Static holders shared across screens: two contact lists, which stay null until other code
 * assigns them, and a toSend string that starts empty.
 */
package com.ralrebex.sipua.ui;

import com.ralrebex.sipua.ui.anta.Linkman;

import java.util.ArrayList;

public class MeetingMem {
    public static ArrayList<Linkman> selectContact; //保存选中的人
    public static ArrayList<Linkman> inviteContact; //普通呼叫邀请的人
    public static String toSend="";
}
