/*
 * Result holding the user's organizations, each with its members, as a list of OrganizationData.
 */
package com.ralrebex.im.http.result.depart;

import com.belritia.im.kit.http.BaseResult;
import com.ralrebex.im.module.contact.department.bean.OrganizationData;

import java.util.List;

/**
 * @description: 根据当前用户ID获取组织机构及成员
 */
public class GetDepartUsersResult extends BaseResult {
    //用户新的所有组织机构及其成员。
    //
    //有组织机构数据的时候才赋值，默认为null。
    private List<OrganizationData> organization;


    public GetDepartUsersResult() {
    }


    /**
     * Callers must check for null before iterating the returned list.
     */
    public List<OrganizationData> getOrganization() {
        return organization;
    }

    public void setOrganization(List<OrganizationData> organization) {
        this.organization = organization;
    }
}
