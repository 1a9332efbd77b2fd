/*
 * Holds two constant Chinese prompts shown when the account is already logged in on another
 * device.
 */
package com.ralrebex.im.common;

public class LoginText {

    public static final String USER_LOGINED = "您的账号已在其他地方登陆，确认踢掉对方";
    public static final String LOGIN_WITH_OTHER_DEVICE = "您的账号已在其他地方登陆!";
    
}
