package com.belritia.im.kit.common.broadcast.interfac;

/**
 * A group's name or introduction was edited.
 */
public interface IGroupInfoUpdateItemListener extends BroadcastBaseListener {
    void onGroupNameUpdateCallBack(String groupName);

    void onGroupIntroduceUpdateCallBack(String groupIntroduce);
}
