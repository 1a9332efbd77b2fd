/*
 * Department record that can nest: it holds its own member list and a list of child departments of
 * the same type, so a list of these forms a tree. It also carries its parent's id and a level
 * number.
 */
package com.ralrebex.im.module.contact.department.bean;

import java.util.List;

public class DepartResultInfo {
    private int departId;
    private String departName;
    private int departParentId;
    private int sectorLevel;
    /**
     * Stays null until set, so readers must handle a missing member list.
     */
    private List<DepartMemberStruct> departMembers;
    /**
     * Same type as this class, so the tree can be walked recursively through this list.
     */
    private List<DepartResultInfo> childDeparts;

    public int getDepartId() {
        return departId;
    }

    public void setDepartId(int departId) {
        this.departId = departId;
    }

    public String getDepartName() {
        return departName;
    }

    public void setDepartName(String departName) {
        this.departName = departName;
    }

    public int getDepartParentId() {
        return departParentId;
    }

    public void setDepartParentId(int departParentId) {
        this.departParentId = departParentId;
    }

    public int getSectorLevel() {
        return sectorLevel;
    }

    public void setSectorLevel(int sectorLevel) {
        this.sectorLevel = sectorLevel;
    }

    public List<DepartMemberStruct> getDepartMembers() {
        return departMembers;
    }

    public void setDepartMembers(List<DepartMemberStruct> departMembers) {
        this.departMembers = departMembers;
    }

    public List<DepartResultInfo> getChildDeparts() {
        return childDeparts;
    }

    public void setChildDeparts(List<DepartResultInfo> childDeparts) {
        this.childDeparts = childDeparts;
    }
}
