/*
 * Request bean for the SEARCH_USER_DATA_BY_USERID command, which sets only its command name.
 */
package com.ralrebex.im.http.request.user;

import com.belritia.im.kit.http.BaseRequest;

public class GetUserInfoByIdRequest extends BaseRequest {

    public GetUserInfoByIdRequest() {
        setCommand("SEARCH_USER_DATA_BY_USERID");
    }
}
