/*
 * Holds, in one lazily created instance, the friend list that ContactFrag stores on each
 * successful fetch. The list reference is kept as passed, and it reads null until first set.
 */
package com.belritia.im.kit.module.contact;

import com.belritia.arrow.core.httprequest.result.ResultOfGetFriends;

import java.util.List;

/**
 * 单例
 *  联讯录界面好友数据
 */
public class ContactFriendsData {
    private static ContactFriendsData inst;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized ContactFriendsData instance() {
        if (null == inst) {
            inst = new ContactFriendsData();
        }
        return inst;
    }
    private List<ResultOfGetFriends.FriendInfo> allFriendInfo;

    public List<ResultOfGetFriends.FriendInfo> getAllFriendInfo() {
        return allFriendInfo;
    }

    public void setAllFriendInfo(List<ResultOfGetFriends.FriendInfo> allFriendInfo) {
        this.allFriendInfo = allFriendInfo;
    }

}
