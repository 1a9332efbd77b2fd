package com.belritia.im.kit.model.group.choose;

import com.belritia.arrow.core.httprequest.result.GroupListBean;

/**
 * A group in a single-choice list.
 */
public class GroupChooseBean {

    private final GroupListBean.GroupInfor group;
    private boolean checked;

    public GroupChooseBean(GroupListBean.GroupInfor group) {
        this.group = group;
    }

    public int getGroupId() {
        return group.getGroupId();
    }

    public String getGroupName() {
        return group.getGroupName();
    }

    public String getGroupIcon() {
        return group.getGroupIcon();
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
