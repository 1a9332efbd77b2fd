package com.ralrebex.customgroup;

import com.ralrebex.sipua.z106w.ui.addressbook.Z106wGroupMemberListActivity;

/**
 * The members of a fixed or custom group (extras grp_type, grp_num, grp_name and the group's
 * member info), with their actions: the group member screen of Z106wGroupMemberListActivity.
 */
public class GroupMemberListAcitivity extends Z106wGroupMemberListActivity {
}
