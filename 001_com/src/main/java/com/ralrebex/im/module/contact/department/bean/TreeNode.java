package com.ralrebex.im.module.contact.department.bean;

/**
 * A row of the organisation tree: a department (name in departName, hasChildren) or a member
 * (name, position, icon), with its depth (level), id and the id of its department.
 */
public class TreeNode {

    private final String departName;
    private final String name;
    private final String positionName;
    private final String icon;
    private final int level;
    private final int id;
    private final int parendId;
    private final boolean hasChildren;
    private boolean expanded;

    public TreeNode(String departName, String name, String positionName, String icon, int level, int id,
                    int parendId, boolean hasChildren, boolean expanded) {
        this.departName = departName;
        this.name = name;
        this.positionName = positionName;
        this.icon = icon;
        this.level = level;
        this.id = id;
        this.parendId = parendId;
        this.hasChildren = hasChildren;
        this.expanded = expanded;
    }

    public String getDepartName() {
        return departName;
    }

    public String getName() {
        return name;
    }

    public String getPositionName() {
        return positionName;
    }

    public String getIcon() {
        return icon;
    }

    public int getLevel() {
        return level;
    }

    public int getId() {
        return id;
    }

    public int getParendId() {
        return parendId;
    }

    public boolean isHasChildren() {
        return hasChildren;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
