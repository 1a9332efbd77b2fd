/*
 * Request that fetches company configuration; each constructor sets the same command, and the
 * second also fills appId.
 */
package com.ralrebex.im.module.login.bean;

import com.belritia.im.kit.http.BaseRequest;

/**
 * 获取系统配置
 */
public class LoginSystemConfRequest extends BaseRequest {
    private int appId;  // 公司appID

    /**
     * appId stays 0 here until setAppId is called.
     */
    public LoginSystemConfRequest() {
        super();
        super.setCommand("COMPANYMANAGE_GETCOMPANYINFORMATION");
    }

    public LoginSystemConfRequest(int appId) {
        super();
        this.appId = appId;
        super.setCommand("COMPANYMANAGE_GETCOMPANYINFORMATION");
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

}
