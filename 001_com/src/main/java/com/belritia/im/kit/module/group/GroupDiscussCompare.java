/*
 * Orders GroupDbInfo entries by group name, ignoring case, returning only 1, 0 or -1. For example,
 * "beta" against "Alpha" gives 1, so "Alpha" sorts first.
 */
package com.belritia.im.kit.module.group;

import com.belritia.arrow.core.buf.db.bean.group.GroupDbInfo;

import java.util.Comparator;

public class GroupDiscussCompare implements Comparator<GroupDbInfo> {

    @Override
    public int compare(GroupDbInfo info, GroupDbInfo other) {
        if(info.getGroupName().compareToIgnoreCase(other.getGroupName()) > 0) {
            return 1;
        } else if(info.getGroupName().compareToIgnoreCase(other.getGroupName()) == 0) {
            return 0;
        } else {
            return -1;
        }
    }
}
