package com.ralrebex.im.module.setting.person;

import com.belritia.im.kit.http.BaseRequest;
import com.ralrebex.im.http.request.user.UserData;

/**
 * Stores the own profile details on the user-data server.
 */
public class UpdateUserInfoRequest extends BaseRequest {

    private UserData userData;

    public UpdateUserInfoRequest() {
        setCommand("UPDATE_USER_DATA");
    }

    public void setUserData(UserData userData) {
        this.userData = userData;
    }
}
