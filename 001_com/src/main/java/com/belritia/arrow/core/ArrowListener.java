/*
 * Callbacks for account and session events: the login result, a login on another device, logout,
 * server error messages, a password-change notice and a user-deletion notice.
 * ArrowClient.registerListener adds the implementation returned by MessageReceiver.getListener to
 * the engine, and unRegisteListener removes it.
 */
package com.belritia.arrow.core;

import com.belritia.arrow.core.message.conn.ServerErrorMessage;
import com.belritia.arrow.core.message.login.LoginResult;
import com.belritia.arrow.core.message.login.LoginWithOtherDeviceResponse;
import com.belritia.arrow.core.message.user.DeleteUserRequest;
import com.belritia.arrow.core.message.user.UpdatePasswordNotifyRequest;

public interface ArrowListener extends ArrowlistenerBase {
	
	/**
	 * <p>Description: 登陆返回服务器</p>
	 * @param loginResult
	 */
	void onLoginResponse(LoginResult loginResult);

	/**
	 * <p>Description: 登陆返回服务器（另一台设备登录）</p>
	 *
	 * @param loginWithOtherDeviceResponse
	 */
	void onLoginWithOtherDeviceResponse(
			LoginWithOtherDeviceResponse loginWithOtherDeviceResponse);

	/**
	 * <p>Description: 退出登陆</p>
	 *
	 */
	void onLogout();

	/**
	 * <p>Description: 异常处理错误</p>
	 *
	 * @param message
	 */
	void onServerError(ServerErrorMessage message);

	/**
	 * 登录密码变更回调
	 * @param requestMessage
     */
	void onUpdatePWDLogin(UpdatePasswordNotifyRequest requestMessage);

	void onDeleteUser(DeleteUserRequest requestMessage);


}
