/*
 * Holds shared static lists of current selections for tree and meeting screens, along with helpers
 * for a tree of TreePoint nodes kept in a map from ID to node. getLevel finds a node's depth by
 * following PARENTID links through getTreePoint until it reaches the root marker "0".
 */
package com.ralrebex.sipua.message;

import android.util.Log;

import com.ralrebex.customgroup.CustomGroupMemberInfo;
import com.ralrebex.customgroup.GroupInfoItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TreeUtils {

	public static List<TreePoint> treePoint = new ArrayList<TreePoint>();
	
	public static List<GroupInfoItem> MembertreePoint = new ArrayList<GroupInfoItem>();
	public static List<CustomGroupMemberInfo> MemberdeletePoint = new ArrayList<CustomGroupMemberInfo>();
	/** Outside attendees added to the meeting being set up. */
	public static List<TreePoint.Attendee> attendees = new ArrayList<TreePoint.Attendee>();
	/** Participants picked for removal from a meeting (meetingpartis.participantadd items). */
	public static List<Object> participantdel = new ArrayList<Object>();

	// 通过递归获得节点的等级
	public static int getLevel(TreePoint treePointbean, HashMap<String, TreePoint> mTreeNodes) {
		// A node whose parent is "0" has level 0. A node whose parent's PARENTID is "0" has level
		// 0 + 1 = 1. Every ancestor ID must be a key in mTreeNodes.
		if ("0".equals(treePointbean.getPARENTID()))
			return 0;
		else
			return getLevel(getTreePoint(treePointbean.getPARENTID(), mTreeNodes), mTreeNodes) + 1;
	}

    // 通过ID找到树上相应的节点
    public static TreePoint getTreePoint(String leveid, HashMap<String, TreePoint> mTreeNodes) {
        // A missing ID is logged and null is returned.
        if (mTreeNodes.containsKey(leveid)) {
            return mTreeNodes.get(leveid);
        }
        Log.e("xlc", "ID:" +leveid);
        return null;
    }
}
