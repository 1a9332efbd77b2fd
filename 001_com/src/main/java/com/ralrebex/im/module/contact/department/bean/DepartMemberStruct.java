package com.ralrebex.im.module.contact.department.bean;

/**
 * A member of a department in the organisation answer.
 */
public class DepartMemberStruct {

    private int departId;
    private int departMemberId;
    private String departMemberName;
    private String icon;
    private int level;

    public int getDepartId() {
        return departId;
    }

    public int getDepartMemberId() {
        return departMemberId;
    }

    public String getDepartMemberName() {
        return departMemberName;
    }

    public String getIcon() {
        return icon;
    }

    public int getLevel() {
        return level;
    }
}
