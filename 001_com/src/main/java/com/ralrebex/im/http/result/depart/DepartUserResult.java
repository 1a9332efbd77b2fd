/*
 * Plain bean holding one department's id together with its child departments and its users, the
 * same two lists that DepartDisplayBean holds.
 */
package com.ralrebex.im.http.result.depart;

import java.util.List;

public class DepartUserResult {
    //1    departId    组织Id    Integer
    //2    subDeparts    子部门列表    DepartModel列表
    //3    users    用户列表    DepartUserModel列表

    private int departId;
    /**
     * Both lists stay null and departId stays 0 until their setters run.
     */
    private List<DepartBean> subDeparts;
    private List<DepartUserBean> users;


    public int getDepartId() {
        return departId;
    }

    public void setDepartId(int departId) {
        this.departId = departId;
    }

    public List<DepartBean> getSubDeparts() {
        return subDeparts;
    }

    public void setSubDeparts(List<DepartBean> subDeparts) {
        this.subDeparts = subDeparts;
    }

    public List<DepartUserBean> getUsers() {
        return users;
    }

    public void setUsers(List<DepartUserBean> users) {
        this.users = users;
    }
}
