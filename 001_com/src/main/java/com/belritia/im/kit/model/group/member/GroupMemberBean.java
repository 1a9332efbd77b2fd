/*
 * A group member row plus three static factories that build member lists. The first factory joins
 * server member results onto local user records by user id. It takes the role and the in-group
 * remark name from the server results and sorts the list by user id, descending. The second marks
 * managers from a list of ids and keeps the input order. The third builds rows straight from
 * server results, names each member through DataHelperManager, flags the current user, gives
 * managers the initial "-" and sorts by initial. Each factory returns a new empty list when its
 * user list is null.
 */
package com.belritia.im.kit.model.group.member;

import android.content.Context;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.belritia.arrow.core.buf.db.bean.friend.UserDbInfo;
import com.belritia.arrow.core.httprequest.result.GroupMemberInfoResult;
import com.belritia.arrow.utils.FirstLetterUtil;
import com.belritia.arrow.utils.StringUtil;
import com.belritia.im.kit.model.DataHelperManager;
import com.belritia.im.kit.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GroupMemberBean {
    private int userId;
    private String userName;
    private String inGroupRemarkName;
    private String userIcon;
    private String userLoginName;
    private String userNameSpell;
    /**
     * 是否是好友
     */
    private boolean isFrined;

    /**
     * 是否选中
     */
    private boolean isSelect;

    /**
     * The sort key used by the third factory. It holds the first-letter result of the member's
     * name, or "-" for managers, and stays null when the name is empty and the member is not a
     * manager.
     */
    private String initial;

    /**
     * 备注名
     */
    private String remarkName;

    /**
     * 是否是管理员
     */
    private boolean isManager;

    /**
     * 是否是我自己
     */
    private boolean isMe;

    /**
     * Sets the personal remark name only. The in-group remark name and all four flags keep their
     * defaults until a factory or a setter changes them.
     */
    public GroupMemberBean(int userId, String userName, String userIcon, String userLoginName,
            String remarkName) {
        super();
        this.userId = userId;
        this.userName = userName;
        this.userIcon = userIcon;
        this.userLoginName = userLoginName;
        this.remarkName = remarkName;
    }

    public GroupMemberBean(int userId, String userName, String userIcon, String userLoginName) {
        super();
        this.userId = userId;
        this.userName = userName;
        this.userIcon = userIcon;
        this.userLoginName = userLoginName;
    }


    public GroupMemberBean() {
        super();
    }

    public String getUserNameSpell() {
        return userNameSpell;
    }

    public void setUserNameSpell(String userNameSpell) {
        this.userNameSpell = userNameSpell;
    }

    public boolean isFrined() {
        return isFrined;
    }

    public void setIsFrined(boolean isFrined) {
        this.isFrined = isFrined;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public String getInitial() {
        return initial;
    }

    public void setInitial(String initial) {
        this.initial = initial;
    }

    public boolean getIsMe() {
        return isMe;
    }

    public void setIsMe(boolean isMe) {
        this.isMe = isMe;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    public String getInGroupRemarkName() {
        return inGroupRemarkName;
    }

    public void setInGroupRemarkName(String inGroupRemarkName) {
        this.inGroupRemarkName = inGroupRemarkName;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getUserLoginName() {
        return userLoginName;
    }

    public void setUserLoginName(String userLoginName) {
        this.userLoginName = userLoginName;
    }

    public boolean isManager() {
        return isManager;
    }

    public void setManager(boolean isManager) {
        this.isManager = isManager;
    }

    public static List<GroupMemberBean> createGroupMemberBean(List<GroupMemberInfoResult> memberInfos,
            List<UserDbInfo> userInfos) {
        // When userInfos is not null, memberInfos must not be null either, because the for-each
        // over it would throw. Only users found in userInfos produce rows, and memberInfos entries
        // with no matching user are ignored.
        if (userInfos != null) {

            // 存放成员角色
            SparseIntArray managerArray = new SparseIntArray();
            // 群内备注名
            SparseArray<String> managerName = new SparseArray<String>();
            // 群成员
            List<GroupMemberBean> normalMemberList = new ArrayList<GroupMemberBean>();

            // 获取成员角色和群内备注名
            for (GroupMemberInfoResult user : memberInfos) {
                // Both maps are keyed by user id, so if the same id appears twice, the later
                // entry's role and remark replace the earlier ones.
                managerArray.put(user.getUserId(), user.getRole());
                managerName.put(user.getUserId(), user.getRemarkName());
            }

            // 获取成员信息
            for (UserDbInfo user : userInfos) {
                GroupMemberBean groupMemberBean =
                        new GroupMemberBean(user.getUserId(), user.getUserName(), user
                                .getUserIcon(), user.getUserLoginName(), user.getRemarkName());
                // SparseIntArray.get returns 0 for a missing key. A user with no member entry, or
                // with role 0, is therefore not a manager. Any positive role, such as 1 or 2, sets
                // the manager flag.
                groupMemberBean.setManager(managerArray.get(groupMemberBean.getUserId()) > 0);

                // 获取在群内的备注名
                String remarkName = managerName.get(groupMemberBean.getUserId());
                // SparseArray.get returns null for a missing id. A null or empty in-group name
                // leaves inGroupRemarkName at null, so callers can fall back to the other names.
                if (!StringUtils.isEmpty(remarkName)) {
                    groupMemberBean.setInGroupRemarkName(remarkName);
                }
                normalMemberList.add(groupMemberBean);
            }

            // 按用户id降序排序
            Collections.sort(normalMemberList, new Comparator<GroupMemberBean>() {

                @Override
                public int compare(GroupMemberBean lhs, GroupMemberBean rhs) {
                    // Boxes both ids as Long and compares b to a, which reverses the natural
                    // order. For example, ids 5, 12 and 7 come out as 12, 7, 5.
                    Long a = (long) lhs.getUserId();
                    Long b = Long.valueOf(rhs.getUserId());
                    return b.compareTo(a);
                }
            });
            return normalMemberList;

        }
        return new ArrayList<GroupMemberBean>();
    }

    /**
     * 从用户信息返回群成员列表
     */
    public static List<GroupMemberBean> createGroupMember(List<Integer> managerIds,
            List<UserDbInfo> userInfos) {
        // When userInfos is not null, managerIds must not be null. Rows keep the order of
        // userInfos and are not sorted. The remark name and the initial are not set here.
        if (userInfos != null) {

            // 存放管理员
            SparseIntArray managerArray = new SparseIntArray();
            // 群成员
            List<GroupMemberBean> normalMemberList = new ArrayList<GroupMemberBean>();

            // 获取管理员id
            for (Integer managerId : managerIds) {
                // The id is stored as both key and value, so the get(id) > 0 check below flags a
                // member exactly when a positive id is in managerIds. An id of 0 or below stores a
                // non-positive value and is never flagged.
                managerArray.put(managerId, managerId);
            }

            // 获取成员信息
            for (UserDbInfo user : userInfos) {

                GroupMemberBean groupMemberBean =
                        new GroupMemberBean(user.getUserId(), user.getUserName(), user
                                .getUserIcon(), user.getUserLoginName());
                groupMemberBean.setManager(managerArray.get(groupMemberBean.getUserId()) > 0);
                normalMemberList.add(groupMemberBean);
            }
            return normalMemberList;
        }
        return new ArrayList<GroupMemberBean>();
    }

    /**
     * 基本信息从GroupMemberInfoResult返回,并将群成员按名字首字母排序,管理员排在前面
     */
    public static List<GroupMemberBean> createGroupMember(Context mContext, int currentUserId,
            List<Integer> managerIds, List<GroupMemberInfoResult> userInfos) {
        // A null or empty manager list returns an empty result even when userInfos holds members,
        // so at least one manager id is required to get any rows.
        if (managerIds == null) {
            return new ArrayList<GroupMemberBean>();
        }
        if (managerIds.size() == 0) {
            return new ArrayList<GroupMemberBean>();
        }
        if (userInfos != null) {

            // 存放管理员
            SparseIntArray managerArray = new SparseIntArray();
            // 群成员
            List<GroupMemberBean> normalMemberList = new ArrayList<GroupMemberBean>();

            // 获取管理员id
            for (Integer managerId : managerIds) {
                managerArray.put(managerId, managerId);
            }

            // 获取成员信息
            for (GroupMemberInfoResult user : userInfos) {
                // The display name comes from the DataHelperManager lookup by user id, not from
                // the result's own user name. The icon and the login name come from the result.
                GroupMemberBean groupMemberBean =
                        new GroupMemberBean(user.getUserId(), DataHelperManager.getInstance()
                                .getDataHelperBase().getName(mContext, user.getUserId()), user
                                .getUserIcon(), user.getLoginName());
                // Marks the row that belongs to the signed-in user, whose id the caller passes in
                // as currentUserId.
                if (currentUserId == user.getUserId()) {
                    groupMemberBean.setIsMe(true);
                }
                groupMemberBean.setManager(managerArray.get(groupMemberBean.getUserId()) > 0);
                if (StringUtil.isEmpty(user.getUserName())) {
                    groupMemberBean.setUserName(DataHelperManager.getInstance().getDataHelperBase()
                            .getName(mContext, user.getUserId()));
                }
                // The initial is taken from the result's own user name, not from the looked-up
                // name. A non-manager whose result name is empty keeps a null initial and sorts to
                // the end.
                if (!StringUtils.isEmpty(user.getUserName())) {
                    groupMemberBean.setInitial(FirstLetterUtil.getFirstChar(user.getUserName()));
                }
                // This overwrites any letter initial. String.compareTo orders by char code, and
                // '-' comes before digits and letters, so managers sort ahead of members whose
                // initial starts with one of those.
                if (groupMemberBean.isManager()) {
                    groupMemberBean.setInitial("-");
                }

                normalMemberList.add(groupMemberBean);
            }

            // 按名字字母排序
            Collections.sort(normalMemberList, new Comparator<GroupMemberBean>() {

                @Override
                public int compare(GroupMemberBean lhs, GroupMemberBean rhs) {
                    // Example: initials "-", "B", null, "A" sort to "-", "A", "B", null.
                    // Collections.sort is stable, so members with equal initials keep the order
                    // they had in userInfos.
                    String lhsInitial = lhs.getInitial();
                    String rhsInitial = rhs.getInitial();
                    // A null initial sorts after any non-null initial.
                    if (lhsInitial != null && rhsInitial != null) {
                        return lhsInitial.compareTo(rhsInitial);
                    }
                    if (lhsInitial == null && rhsInitial == null) {
                        return 0;
                    }
                    return lhsInitial == null ? 1 : -1;
                }
            });
            return normalMemberList;
        }
        return new ArrayList<GroupMemberBean>();
    }

    /**
     * This overloads equals rather than overriding Object.equals(Object), so collection methods
     * such as List.contains do not use it. Only direct calls with a GroupMemberBean argument
     * compare by user id, and a null argument throws.
     */
    public boolean equals(GroupMemberBean another) {
        return getUserId() == another.getUserId();
    }
}
