/*
 * Handles taps on the team tree list. A member row opens MyTraceAct for that member, while a
 * department row expands or collapses by editing the adapter's visible row list in place and
 * refreshing it. That list is the activity's showNodes, so the activity sees these changes too.
 */
package com.ralrebex.im.module.oa.module.sign;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ralrebex.im.module.contact.department.bean.TreeNode;
import com.ralrebex.im.utils.SkipUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class TreeItemClickForTeamMemberListener implements AdapterView.OnItemClickListener {


    private TreeListForTeamMemberAdapter treeListAdapter;
    private Context CTX;

    public TreeItemClickForTeamMemberListener(TreeListForTeamMemberAdapter pAdapter,Context context) {
        this.treeListAdapter = pAdapter;
        CTX=context;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TreeNode selectedTreeNode = (TreeNode) treeListAdapter.getItem(position);//被点击的节点
        LinkedList<TreeNode> topNodes = treeListAdapter.getTopNodes();//显示的节点
        LinkedList<TreeNode> allNodes = treeListAdapter.getAllNodes();//所有节点

        // A node without children is a member; its id and name are passed to the trace screen.
        if (!selectedTreeNode.isHasChildren()) {
            Intent intent = new Intent(CTX, MyTraceAct.class);
            intent.putExtra("targetId",selectedTreeNode.getId());
            intent.putExtra("targetName",selectedTreeNode.getName());
            SkipUtils.skip(CTX, intent, false);

            return;
        } else {//有子节点
            if (selectedTreeNode.isExpanded()) {//子节点展开状态，要关闭
                selectedTreeNode.setExpanded(false);//设置树枝状态
                List<TreeNode> removeChildren = new ArrayList<TreeNode>();
                // Collapsing removes the run of following rows that are deeper than this node. For
                // example, a level 0 row at position 2 followed by rows at levels 1, 2, 1, 0 loses
                // the next three rows and stops at the level 0 one.
                int num = position + 1;
                while (num < topNodes.size()) {//需要移除的子节点从showNodes里移除掉
                    if (selectedTreeNode.getLevel() < topNodes.get(num).getLevel()) {
                        removeChildren.add(topNodes.get(num));
                    } else {
                        break;
                    }
                    num++;
                }
                topNodes.removeAll(removeChildren);
                treeListAdapter.notifyDataSetChanged();
            } else {//之闭合的子节点被点击
                // Expanding inserts the direct children, in allNodes order, right below the row.
                // Each child is marked collapsed, so grandchildren stay hidden until that child is
                // opened.
                int num = 1;
                selectedTreeNode.setExpanded(true);//设置树枝状态
                for (TreeNode node : allNodes) {
                    if (node.getParendId() == selectedTreeNode.getId()) {
                        node.setExpanded(false);
                        topNodes.add(position + num, node);//应该添加到某个节点的正下方
                        num++;
                    }
                }
                treeListAdapter.notifyDataSetChanged();
            }
        }
    }

}
