/*
 * Handles row taps on the department tree by editing the adapter's visible list in place. A node
 * without children opens the person detail screen. A collapsed department gets its direct children
 * from allNodes spliced in below it. An expanded department has the rows that follow it removed,
 * up to the next row that is not deeper.
 */
package com.ralrebex.im.module.contact.department.interf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ralrebex.im.module.contact.department.adapter.TreeListAdapter;
import com.ralrebex.im.module.contact.department.bean.TreeNode;
import com.ralrebex.im.module.detail.person.PersonInfoCheckAct;
import com.ralrebex.im.utils.SkipUtils;

import java.util.ArrayList;
import java.util.LinkedList;

public class TreeItemClickListener implements AdapterView.OnItemClickListener {
    private TreeListAdapter treeListAdapter;
    private Context CTX;

    public TreeItemClickListener(TreeListAdapter treeListAdapter, Context context) {
        super();
        this.treeListAdapter = treeListAdapter;
        this.CTX = context;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        TreeNode node = (TreeNode) treeListAdapter.getItem(position);
        LinkedList<TreeNode> topNodes = treeListAdapter.getTopNodes();
        LinkedList<TreeNode> allNodes = treeListAdapter.getAllNodes();
        // The node id is sent as the target user id.
        if (!node.isHasChildren()) {   //将要展开的当前节点没有子节点，直接跳转个人信息
            Intent intent = new Intent(CTX, PersonInfoCheckAct.class);
            intent.putExtra("targetId", node.getId());//传入用户ID
            SkipUtils.skip(CTX, intent, false);
        } else {

            if (node.isExpanded()) {
                node.setExpanded(false);
                ArrayList<TreeNode> nodeList = new ArrayList<TreeNode>();
                // Removes every deeper row that follows, grandchildren included; for a level-1
                // node at position 3, followed by rows of level 2, 3 and then 1, positions 4 and 5
                // are removed.
                for (int i = position + 1; i < topNodes.size(); i++) {
                    if (node.getLevel() < topNodes.get(i).getLevel()) {
                        nodeList.add(topNodes.get(i));
                    } else {
                        break;
                    }
                }
                topNodes.removeAll(nodeList);
                treeListAdapter.notifyDataSetChanged();
            } else {
                //展开
                node.setExpanded(true);
                // The offset grows with each match, so children keep their allNodes order directly
                // below the parent.
                int index = 1;
                for (int j = 0; j < allNodes.size(); j++) {
                    if (allNodes.get(j).getParendId() == node.getId()) {
                        // Children go in collapsed, so their own children stay hidden until
                        // tapped, which matches the level-based collapse above.
                        allNodes.get(j).setExpanded(false);
                        topNodes.add(position + index, allNodes.get(j));
                        index++;
                    }
                }
                treeListAdapter.notifyDataSetChanged();
            }
        }

    }

}
