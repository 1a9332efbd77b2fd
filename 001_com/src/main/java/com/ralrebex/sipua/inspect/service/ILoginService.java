package com.ralrebex.sipua.inspect.service;

/**
 * Login state. Changes are reported through the callback given to listenLoginState.
 */
interface ILoginService {

    /**
     * have been log in ?
     *
     * @return true if logined,otherwise return false.
     */
    boolean isLogin();

    /**
     * when login state changed, notice the listener.
     */
    void listenLoginState(CallBack callBack);

    long getCurTiem();
}
