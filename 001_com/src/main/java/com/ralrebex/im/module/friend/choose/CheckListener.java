/*
 * Declares one callback that creates a group from a sender, a member id list, a type and a flag.
 */
package com.ralrebex.im.module.friend.choose;

import android.content.Context;

import java.util.List;

public abstract interface CheckListener {
    // 创建群
    public abstract void OnCreateDissCussGroup(String senderID, Context ctx, List<Integer> meberList, int groupType, boolean isFog);
}
