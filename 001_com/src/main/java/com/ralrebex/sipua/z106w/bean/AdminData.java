/*
 * Holds one management name string with a getter and setter; toString prints it inside a Data{...}
 * wrapper.
 */
package com.ralrebex.sipua.z106w.bean;

public class AdminData {

    private String managementname;

    public String getManagementname() {
        return managementname;
    }

    public void setManagementname(String managementname) {
        this.managementname = managementname;
    }

    @Override
    public String toString() {
        return "Data{" +
                "managementname=" + managementname +
                '}';
    }
}
