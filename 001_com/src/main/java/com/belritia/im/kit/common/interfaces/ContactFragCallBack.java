package com.belritia.im.kit.common.interfaces;

import com.belritia.arrow.core.httprequest.result.ResultOfGetFriends;

/**
 * Clicks in the contact list: a friend, or one of the entries (search, notices, groups, departments).
 */
public interface ContactFragCallBack {

    void contactFragItemClickCallBack(ResultOfGetFriends.FriendInfo friendInfo);

    void contactFragClickCallBack(int clickId);
}
