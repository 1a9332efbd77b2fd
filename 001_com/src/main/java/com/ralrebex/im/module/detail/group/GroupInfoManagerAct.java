/*
 * Group info screen variant with manager rights (isManager true), not opened from search.
 */
package com.ralrebex.im.module.detail.group;

public class GroupInfoManagerAct extends GroupInfoParentAct {

    @Override
    protected boolean isManager() {
        return true;
    }

    @Override
    protected boolean isSearchGroupInfo() {
        return false;
    }

}
