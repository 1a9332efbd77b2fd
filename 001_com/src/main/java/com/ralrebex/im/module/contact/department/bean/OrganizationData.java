/*
 * Wraps a list of department records, each of which may nest further departments.
 */
package com.ralrebex.im.module.contact.department.bean;

import java.util.List;

public class OrganizationData {
    private List<DepartResultInfo> departs;

    public List<DepartResultInfo> getDeparts() {
        return departs;
    }

    public void setDeparts(List<DepartResultInfo> departs) {
        this.departs = departs;
    }
}
