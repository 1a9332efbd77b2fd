/*
 * A serializable row for a friend list that holds a user's id, name, icon and remark name, plus
 * two flags that mark whether the friend is already added and whether it is ticked. The
 * constructors each fill a different subset of the fields. Any field a constructor leaves out
 * stays at its Java default: null for the strings and false for the flags. The copy constructor
 * reads every field through the source's getters, so the new object can have its flags changed
 * without touching the original.
 */
package com.belritia.im.kit.model.friend;

import com.belritia.arrow.core.httprequest.result.ResultOfGetFriends;

import java.io.Serializable;

public class FriendListBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private int userId;
    private String userName;
    private String userIcon;
    private String remarkName;
    private boolean isAlreadyHave; // 已添加
    private boolean isChecked; // 已勾选

    public FriendListBean() {
    }

    /**
     * Copies only the id, name and icon from the server's friend info. The remark name stays null
     * and both flags stay false. A null info throws NullPointerException on the first getter call.
     */
    public FriendListBean(ResultOfGetFriends.FriendInfo info) {
        super();
        this.userId = info.getUserId();
        this.userName = info.getUserName();
        this.userIcon = info.getUserIcon();
    }

    public FriendListBean(int userId, String userName, String userIcon) {
        super();
        this.userId = userId;
        this.userName = userName;
        this.userIcon = userIcon;
    }
    public FriendListBean(int userId, String userName, String userIcon,String remarkName) {
        super();
        this.userId = userId;
        this.userName = userName;
        this.userIcon = userIcon;
        this.remarkName = remarkName;
    }

    /**
     * Sets both flags up front, for a list that opens with some rows already added or ticked. The
     * remark name is left null.
     */
    public FriendListBean(int userId, String userName, String userIcon, boolean isAlreadyHave, boolean isChecked) {
        super();
        this.userId = userId;
        this.userName = userName;
        this.userIcon = userIcon;
        this.isAlreadyHave = isAlreadyHave;
        this.isChecked = isChecked;
    }

    public FriendListBean(int userId, String userName, String userIcon, boolean isAlreadyHave, boolean isChecked,String remarkName) {
        super();
        this.userId = userId;
        this.userName = userName;
        this.userIcon = userIcon;
        this.isAlreadyHave = isAlreadyHave;
        this.isChecked = isChecked;
        this.remarkName = remarkName;
    }

    /**
     * All six fields are copied. The strings are shared references, which is harmless because
     * String is immutable. The two booleans are independent copies, so calling setChecked on the
     * copy does not change the source.
     */
    public FriendListBean(FriendListBean friendListBean) {
        super();
        this.userId = friendListBean.getUserId();
        this.userName = friendListBean.getUserName();
        this.userIcon = friendListBean.getUserIcon();
        this.isAlreadyHave = friendListBean.isAlreadyHave();
        this.isChecked = friendListBean.isChecked();
        this.remarkName = friendListBean.getRemarkName();
    }

    public boolean isAlreadyHave() {
        return isAlreadyHave;
    }

    public void setAlreadyHave(boolean isAlreadyHave) {
        this.isAlreadyHave = isAlreadyHave;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

}
