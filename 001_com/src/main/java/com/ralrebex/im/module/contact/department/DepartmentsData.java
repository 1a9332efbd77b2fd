package com.ralrebex.im.module.contact.department;

import com.ralrebex.im.module.contact.department.bean.TreeNode;

import java.util.LinkedList;
import java.util.List;

/**
 * The organisation tree once loaded, so the department screen opens without asking again.
 */
public class DepartmentsData {

    private static final DepartmentsData instance = new DepartmentsData();
    private LinkedList<TreeNode> allNodes;

    public static DepartmentsData instance() {
        return instance;
    }

    public List<TreeNode> getAllNodes() {
        return allNodes;
    }

    public void setAllNodes(List<TreeNode> nodes) {
        allNodes = nodes == null ? null : new LinkedList<TreeNode>(nodes);
    }
}
