package com.ralrebex.im.module.setting.person;

import com.belritia.im.kit.http.BaseResult;

/**
 * Answer to UpdateUserInfoRequest (code 1 = stored).
 */
public class UpdateUserInfoResult extends BaseResult {
}
