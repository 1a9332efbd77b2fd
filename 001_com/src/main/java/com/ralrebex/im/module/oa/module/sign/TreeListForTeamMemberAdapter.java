/*
 * Adapts the visible rows of the team tree to a ListView, drawing each node as either a department
 * row or a member row. The adapter only reads topNodes for display. The item listener reads both
 * lists through the getters, changes topNodes and then calls notifyDataSetChanged. A CallListener
 * can be registered for discussion group clicks.
 */
package com.ralrebex.im.module.oa.module.sign;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belritia.im.kit.utils.ImageLoaderUtils;
import com.ralrebex.im.module.contact.department.bean.TreeNode;
import com.ralrebex.sipua.R;

import java.util.LinkedList;

public class TreeListForTeamMemberAdapter extends BaseAdapter {

    private LinkedList<TreeNode> topNodes;//显示要显示的节点
    private LinkedList<TreeNode> allNodes;//所有节点
    private LayoutInflater inflater;
    private CallListener mOnItemClickListener = null;
    private Context CTX;
    /**
     * 根据级别缩进量
     */
    private int indentionBase;

    //适配器的构造方法
    public TreeListForTeamMemberAdapter(LinkedList<TreeNode> topNodes
            , LinkedList<TreeNode> allNodes, Context ctx) {
        this.topNodes = topNodes;
        this.allNodes = allNodes;
        this.CTX = ctx;
        this.inflater = LayoutInflater.from(ctx);
        // Each depth level adds 10 pixels of left padding to the arrow, since setPadding takes
        // pixels.
        this.indentionBase = 10;
    }

    /**
     * Leaves every field unset; getCount, getItem and getView need the lists and inflater from the
     * other constructor.
     */
    public TreeListForTeamMemberAdapter() {
    }

    public LinkedList<TreeNode> getTopNodes() {
        return topNodes;
    }

    public LinkedList<TreeNode> getAllNodes() {
        return allNodes;
    }


    @Override
    public int getCount() {
        return topNodes.size();
    }

    @Override
    public Object getItem(int position) {
        return topNodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they change as rows are inserted or removed.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        //设置convertView, holder
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.depart_tree_item, null);
            holder.arrowExtend = (ImageView) convertView.findViewById(R.id.arrowExtend);
            holder.headImg = (ImageView) convertView.findViewById(R.id.headImg);
            holder.departNameTxt = (TextView) convertView.findViewById(R.id.departNameTxt);
            holder.nameTxt = (TextView) convertView.findViewById(R.id.nameTxt);
            holder.positionTxt = (TextView) convertView.findViewById(R.id.positionTxt);
            holder.personalInfoDepart = (RelativeLayout) convertView.findViewById(R.id.personalInfoDepart);
            holder.startChatImg = (ImageView) convertView.findViewById(R.id.startChatImg);
            holder.startChatImg.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            // A recycled view may have shown the other kind of row, so both branches below set
            // every visibility they rely on.
            holder = (ViewHolder) convertView.getTag();
        }


            TreeNode node = topNodes.get(position);
            if(TextUtils.isEmpty(node.getName())){
                holder.arrowExtend.setVisibility(View.VISIBLE);
                holder.departNameTxt.setVisibility(View.VISIBLE);
                holder.headImg.setVisibility(View.GONE);
                holder.personalInfoDepart.setVisibility(View.GONE);
                final int level = node.getLevel();
                // Indents by depth: a department at level 2 gets 20 pixels of left padding, and
                // its other paddings are kept.
                holder.arrowExtend.setPadding(indentionBase * level, holder.arrowExtend.getPaddingTop(),
                        holder.arrowExtend.getPaddingRight(), holder.arrowExtend.getPaddingBottom());

                // The arrow shows whether the department is expanded, which the item listener
                // toggles.
                int imgId = node.isExpanded() ? R.drawable.arrow_is_extend : R.drawable.arrow_no_extend;
                holder.arrowExtend.setImageResource(imgId);
                holder.departNameTxt.setText(node.getDepartName());
                holder.startChatImg.setVisibility(View.GONE);
            }else{
                final int level = node.getLevel();
                // The arrow is made INVISIBLE rather than GONE, so it still takes space and its
                // padding indents the member row.
                holder.arrowExtend.setVisibility(View.INVISIBLE);
                holder.departNameTxt.setVisibility(View.GONE);
                holder.headImg.setVisibility(View.VISIBLE);
                holder.personalInfoDepart.setVisibility(View.VISIBLE);
                String url = node.getIcon();
                ImageLoaderUtils.setNormalImage(CTX,holder.headImg,url,R.drawable.default_icon,R.drawable.default_icon);
                holder.nameTxt.setText(node.getName());
                holder.positionTxt.setText(node.getPositionName());
                // Members are indented one step less than their level. A member at level 2 gets 10
                // pixels, the same indent as a level 1 department.
                holder.arrowExtend.setPadding(indentionBase * (level-1), holder.arrowExtend.getPaddingTop(),
                        holder.arrowExtend.getPaddingRight(), holder.arrowExtend.getPaddingBottom());
                holder.startChatImg.setVisibility(View.GONE);
            }


        return convertView;
    }


    /**
     * Holds the row's child views in the view tag, so recycled rows skip findViewById.
     */
    static class ViewHolder {
        ImageView arrowExtend, startChatImg, headImg;
        TextView departNameTxt, nameTxt, positionTxt;
        RelativeLayout personalInfoDepart;
    }


    /**
     * Stores the callback the activity uses to start a discussion for a row.
     */
    public void setOnItemClickListener(CallListener l) {
        this.mOnItemClickListener = l;
    }

    /**
     * Callback for a discussion click on a row; postion is the index into the visible rows, which
     * the activity resolves through showNodes.
     */
    public interface CallListener {
        public void clickDicussGroup(View view, int postion);
    }
}
