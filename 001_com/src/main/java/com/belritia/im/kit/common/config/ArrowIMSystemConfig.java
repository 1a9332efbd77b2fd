/*
 * Lazily builds one process-wide configuration object and copies its server addresses, ids and
 * notification resources into the engine's AppConfig. instance() creates the object on its first
 * call and pushes the values at once. init(host, port, httpPort) then rebuilds every HTTP URL from
 * the host and HTTP port and pushes them all again. While the static isLocalTest flag is false,
 * the host and URLs that instance() pushes are still null, so real addresses reach AppConfig only
 * through init. loginHttpUrl stays inside this class and is read only through its getter.
 */
package com.belritia.im.kit.common.config;

import com.belritia.arrow.core.client.AppConfig;
import com.belritia.arrow.core.client.ArrowIMEngine;
import com.belritia.im.kit.R;

/**
 * Description:ArrowIM的配置信息 用于IM的初始化
 */
public class ArrowIMSystemConfig {

    /**
     * The sole instance, created by instance(); init writes through it, and it is the same object
     * as this because the constructor is private.
     */
    private static ArrowIMSystemConfig inst = null;

    // 配置信息
    private String imHost;
    private int imPort;
    private int httpPort;
    private String company;//该客户端所属公司名称
    private short appId;//arrowim平台内部使用,指定平台id
    /**
     * Starts at 2, and both instance() and init set it to 2 again.
     */
    private short subAppId=2;//内部使用 ，指定是arowap上那种应用产品。。默认是标准版
    private short deviceType;//设备类型
    private int notifyIconId;//通知图标
    private int notifyNameId;//通知名称
    private String version;//mobile平台程序版本号
    private String notifyClassName;//通知点击后要执行的类路径
    /**
     * Static and false in the shown code, so instance() skips the fixed local-test branch and only
     * init supplies addresses.
     */
    private static boolean isLocalTest = false;//是否本地

    private String imHttpUrl;
    private String loginHttpUrl;
    private String groupHttpUrl;

    private String uploadResourceHttpUrl;//上传资源http地址

    private String downLoadResourceHttpUrl;//下载资源http地址

    private String departHttpUrl;//部门接口

    private String userDataHttpUrl;
    private String whiteBoardUrl;//白板

    private String officeHttpUrl;
    private static final String HTTPS = "https://";
    private static final String HTTP = "http://";
    //获取详细聊天记录每页显示的数量
    public static int getChatRecordPageSize() {
        // A fixed page size of 10 records per detail-history page, independent of any instance
        // state.
        return 10;
    }

    private ArrowIMSystemConfig() {
    }

    /**
     * 返回ArrowIMSystemConfig的实例
     */
    public static ArrowIMSystemConfig instance() {

        // The first call creates and configures the object; later calls return the same object
        // without touching AppConfig, so address changes must go through init.
        if (inst == null) {
            inst = new ArrowIMSystemConfig();
            //此处可通过域名还是ip 决定联网方式
            if (isLocalTest) {
                inst.imHost = "203.0.113.10";
                inst.imPort =8082;
                inst.imHttpUrl=HTTP+inst.imHost+":8081/interface";;
                inst.loginHttpUrl=HTTP+inst.imHost+":8081/interface";;
                inst.groupHttpUrl=HTTP+inst.imHost+":8081/groupinterface";;
                inst.uploadResourceHttpUrl=HTTP+inst.imHost+":8081/uploadFile";;
                inst.downLoadResourceHttpUrl=HTTP+inst.imHost+":8081";
                inst.departHttpUrl = HTTP+inst.imHost+":8081/interface";
                inst.whiteBoardUrl=HTTP+inst.imHost+":8081/chatroomInterface";;
                inst.officeHttpUrl=HTTP+inst.imHost+":8081/OfficeSupport";;
                inst.deviceType= 1;
                inst.notifyIconId= R.drawable.ic_launcher;
                inst.notifyNameId= R.string.app_name;
            }

            // Set outside the local-test branch so the ids and notification resources are filled
            // either way; the branch's own deviceType and notify assignments are repeated here.
            inst.appId=1;
            inst.subAppId = 2;
            inst.deviceType= 1;
            inst.notifyIconId= R.drawable.ic_launcher;
            inst.notifyNameId= R.string.app_name;
            // 配置
            AppConfig appConfig = ArrowIMEngine.getInstance().getAppConfig();
            appConfig.setGroupUrl(inst.groupHttpUrl);
            appConfig.setImIp(inst.imHost);
            appConfig.setImPort(inst.imPort);
            appConfig.setImUrl(inst.imHttpUrl);
            appConfig.setDeviceType(inst.deviceType);
            appConfig.setAppId(inst.appId);
            appConfig.setSubAppId(inst.subAppId);
            appConfig.setNotifyClassName(inst.notifyClassName);
            appConfig.setNotifyIconId(inst.notifyIconId);
            appConfig.setNotifyNameId(inst.notifyNameId);
            appConfig.setUploadUrl(inst.uploadResourceHttpUrl);
            appConfig.setDownloadUrl(inst.downLoadResourceHttpUrl);
            appConfig.setUploadUrl(inst.uploadResourceHttpUrl);
            appConfig.setWhiteBoardUrl(inst.whiteBoardUrl);
            appConfig.setDepartHttpUrl(inst.departHttpUrl);
            appConfig.setOfficeHttpUrl(inst.officeHttpUrl);
            appConfig.setUserDataHttpUrl(inst.userDataHttpUrl);
        }
        return inst;
    }

    //登录动态传递
    public void init(String imip,int port,int httpport){
        // Overwrites the host and ports with login data; port feeds only imPort, while httpport
        // only builds the URLs. Example: init with host h, port 9000 and httpport 8081 makes
        // imHttpUrl the http prefix plus h:8081/interface, and groupHttpUrl h:8081/groupinterface.
        imHost = imip;
        imPort = port;
        httpPort = httpport;
        appId=1;
        imHttpUrl=HTTP+ imHost+":"+httpPort+"/interface";;
        loginHttpUrl=HTTP+ imHost+":"+httpPort+"/interface";;
        groupHttpUrl=HTTP+ imHost+":"+httpPort+"/groupinterface";;
        uploadResourceHttpUrl=HTTP+ imHost+":"+httpPort+"/uploadFile";;
        // Only the host and port with no path, unlike the other URLs.
        downLoadResourceHttpUrl=HTTP+ imHost+":"+httpPort;
        departHttpUrl = HTTP+ imHost+":"+httpPort+"/interface";
        whiteBoardUrl=HTTP+ imHost+":"+httpPort+"/chatroomInterface";;
        officeHttpUrl=HTTP+ imHost+":"+httpPort+"/OfficeSupport";;
        // Assigned only here; the local-test branch of instance() leaves it null.
        userDataHttpUrl=HTTP+ imHost+":"+httpPort+"/httpInterface";;
        subAppId = 2;
        deviceType= 1;
        notifyIconId= R.drawable.ic_launcher;
        notifyNameId= R.string.app_name;

        // inst is non-null here because this object can only come from instance(); these calls
        // replace the values instance() pushed earlier.
        AppConfig appConfig = ArrowIMEngine.getInstance().getAppConfig();
        appConfig.setGroupUrl(inst.groupHttpUrl);
        appConfig.setImIp(inst.imHost);
        appConfig.setImPort(inst.imPort);
        appConfig.setImUrl(inst.imHttpUrl);
        appConfig.setDeviceType(inst.deviceType);
        appConfig.setAppId(inst.appId);
        appConfig.setSubAppId(inst.subAppId);
        appConfig.setNotifyClassName(inst.notifyClassName);
        appConfig.setNotifyIconId(inst.notifyIconId);
        appConfig.setNotifyNameId(inst.notifyNameId);
        appConfig.setUploadUrl(inst.uploadResourceHttpUrl);
        appConfig.setDownloadUrl(inst.downLoadResourceHttpUrl);
        appConfig.setUploadUrl(inst.uploadResourceHttpUrl);
        appConfig.setWhiteBoardUrl(inst.whiteBoardUrl);
        appConfig.setDepartHttpUrl(inst.departHttpUrl);
        appConfig.setOfficeHttpUrl(inst.officeHttpUrl);
        appConfig.setUserDataHttpUrl(inst.userDataHttpUrl);
    }
    /**
     * Replaces the login URL built by init or instance(); the new value is not forwarded to
     * AppConfig.
     */
    public void setLoginHttpUrl(String url) {
        loginHttpUrl = url;
    }
    public String getLoginHttpUrl() {
        return loginHttpUrl;
    }
    /**
     * Always returns true; no field or setting controls it.
     */
    public static boolean isDiscuss() {
        //默认有讨论组  0  关闭
        return true;
    }
}
