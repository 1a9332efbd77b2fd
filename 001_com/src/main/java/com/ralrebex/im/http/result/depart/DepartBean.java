package com.ralrebex.im.http.result.depart;

/**
 * A department of the organisation.
 */
public class DepartBean {

    private int departId;
    private String departName;
    private String departIcon;

    public DepartBean() {
    }

    public DepartBean(DepartBean depart) {
        departId = depart.departId;
        departName = depart.departName;
        departIcon = depart.departIcon;
    }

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

    public String getDepartIcon() {
        return departIcon;
    }

    public void setDepartIcon(String departIcon) {
        this.departIcon = departIcon;
    }
}
