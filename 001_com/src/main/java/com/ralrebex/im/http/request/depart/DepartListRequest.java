/*
 * Request bean for the GET_DEPART_LIST command, which carries one application id.
 */
package com.ralrebex.im.http.request.depart;

import com.belritia.im.kit.http.BaseRequest;

public class DepartListRequest extends BaseRequest {
    /**
     * Stays 0 unless setAppId is called before the request is sent.
     */
    private int appId;

    public DepartListRequest() {
        setCommand("GET_DEPART_LIST");
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }
}
