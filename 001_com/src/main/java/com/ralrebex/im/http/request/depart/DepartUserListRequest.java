/*
 * Request bean for the GET_DEPARTS_USERS command, which names one department by its integer id.
 */
package com.ralrebex.im.http.request.depart;

import com.belritia.im.kit.http.BaseRequest;

public class DepartUserListRequest extends BaseRequest {
    /**
     * Stays 0 unless setDepartId is called.
     */
    private int departId;


    public DepartUserListRequest() {
        setCommand("GET_DEPARTS_USERS");
    }

    public int getDepartId() {
        return departId;
    }

    public void setDepartId(int departId) {
        this.departId = departId;
    }
}
