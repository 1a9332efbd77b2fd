/*
 * Request bean for the GET_DEPART_USERS command, keyed by the current user's id and optionally
 * carrying a list of department beans.
 */
package com.ralrebex.im.http.request.depart;

import com.belritia.im.kit.http.BaseRequest;
import com.ralrebex.im.module.contact.department.bean.AppDepartBean;

import java.util.List;

public class GetDepartUsersRequest extends BaseRequest {
    //用户新的所有组织机构名称和ID集合。
    private List<AppDepartBean> appDepartBeanList;

    //根据当前用户id获取组织机构及成员
    public GetDepartUsersRequest(int currentUserId) {
        // The command and user id are both set through BaseRequest setters, so a new instance is
        // ready to send without further calls.
        setCommand("GET_DEPART_USERS");
        setUserId(currentUserId);
    }

    public List<AppDepartBean> getAppDepartBeanList() {
        return appDepartBeanList;
    }

    /**
     * Stores the caller's list reference as it is, without copying it.
     */
    public void setAppDepartBeanList(List<AppDepartBean> appDepartBeanList) {
        this.appDepartBeanList = appDepartBeanList;
    }

}
