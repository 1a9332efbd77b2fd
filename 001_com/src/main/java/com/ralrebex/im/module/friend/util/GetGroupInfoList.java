/*
 * Callback that receives the group list fetched by FriendManager.getInfos.
 */
package com.ralrebex.im.module.friend.util;

import com.belritia.arrow.core.buf.db.bean.group.GroupDbInfo;

import java.util.List;

public interface GetGroupInfoList {

    public void onComplete(List<GroupDbInfo> group);
}
