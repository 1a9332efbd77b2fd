/*
 * Group info screen variant that answers false to both isManager and isSearchGroupInfo.
 */
package com.ralrebex.im.module.detail.group;

public class GroupInfoCommonAct extends GroupInfoParentAct {

    @Override
    protected boolean isManager() {
        return false;
    }

    @Override
    protected boolean isSearchGroupInfo() {
        return false;
    }
}
