/*
 * Department bean for display that adds child departments and member users to the fields inherited
 * from DepartBean.
 */
package com.ralrebex.im.http.result.depart;

import java.util.List;

/**
 * @description: 部门列表展示
 */
public class DepartDisplayBean extends DepartBean {
    private List<DepartBean> subDeparts;
    private List<DepartUserBean> users;

    public DepartDisplayBean() {
        super();
    }


    /**
     * Passes the given department to DepartBean's own constructor, which fills the inherited
     * fields, while both lists stay null until their setters run.
     */
    public DepartDisplayBean(DepartBean depart) {
        super(depart);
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
