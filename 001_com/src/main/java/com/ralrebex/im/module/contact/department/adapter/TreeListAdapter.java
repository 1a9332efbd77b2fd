/*
 * Backs a ListView that shows a department tree. Only the rows in topNodes, the list of currently
 * visible rows, are shown. allNodes is stored and returned for TreeItemClickListener, which
 * splices nodes from it into topNodes when a department is expanded. A node with an empty name is
 * drawn as a department row with an expand arrow and a discussion-group button. Any other node is
 * drawn as a member row with avatar, name and position. Indentation is left padding on the arrow
 * icon, scaled by the node level.
 */
package com.ralrebex.im.module.contact.department.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belritia.im.kit.utils.DensityUtils;
import com.belritia.im.kit.utils.ImageLoaderUtils;
import com.ralrebex.im.module.contact.department.bean.TreeNode;
import com.ralrebex.sipua.R;

import java.util.LinkedList;

public class TreeListAdapter extends BaseAdapter {
    /**
     * Every count, item and row lookup reads this list, so callers that change it in place must
     * call notifyDataSetChanged afterwards.
     */
    private LinkedList<TreeNode> topNodes;
    /**
     * Not read inside the adapter itself; it is only handed out through getAllNodes.
     */
    private LinkedList<TreeNode> allNodes;
    private LayoutInflater inflater;
    private Context CTX;

    /**
     * 缩进的基数，表示文件树的行缩进量
     */
    private int indentionBase;
    private CallListener mOnItemClickListener = null;

    public TreeListAdapter() {

    }

    /**
     * Keeps the given list references rather than copies, so edits made through getTopNodes or
     * getAllNodes act on the same lists the adapter displays.
     */
    public TreeListAdapter(LinkedList<TreeNode> topNodes,
                           LinkedList<TreeNode> alltNodes, Context context) {

        this.topNodes = topNodes;
        this.allNodes = alltNodes;
        this.CTX = context;
        inflater = LayoutInflater.from(context);

        // 点转为像素
        indentionBase = DensityUtils.dip2px(context, 10);
    }

    /**
     * Returns the live list, not a copy.
     */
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
        // The id is the row position, so it shifts whenever rows are inserted or removed above it.
        return position;
    }

    @Override
    public View getView(final int mposition, View convertView, ViewGroup parent) {
        TreeNode node;
        ViewHolder vh;
        View view;
        // Recycles the row view when the ListView offers one; the holder saved as its tag spares
        // repeated findViewById calls.
        if (convertView == null) {
            vh = new ViewHolder();
            view = inflater.inflate(R.layout.depart_tree_item, null);
            vh.arrowExtend = (ImageView) view.findViewById(R.id.arrowExtend);
            vh.headImg = (ImageView) view.findViewById(R.id.headImg);
            vh.departNameTxt = (TextView) view.findViewById(R.id.departNameTxt);
            vh.nameTxt = (TextView) view.findViewById(R.id.nameTxt);
            vh.positionTxt = (TextView) view.findViewById(R.id.positionTxt);
            vh.personalInfoDepart = (RelativeLayout) view.findViewById(R.id.personalInfoDepart);
            vh.startChatImg = (ImageView) view.findViewById(R.id.startChatImg);
            view.setTag(vh);
        } else {
            view = convertView;
            vh = (ViewHolder) view.getTag();
        }

        // A new click listener is set on each bind so it captures this row's position;
        // mOnItemClickListener is read at click time, so a listener set after binding still
        // receives clicks.
        vh.startChatImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null)       // 不为空
                {
                    mOnItemClickListener.clickDicussGroup(v, mposition);
                }
            }
        });

        node = topNodes.get(mposition);

        int level = node.getLevel();

        // Sets the department indent first; the member branch below overrides it with one level
        // less.
        vh.arrowExtend.setPadding(indentionBase * level,
                vh.arrowExtend.getPaddingTop(),
                vh.arrowExtend.getPaddingRight(),
                vh.arrowExtend.getPaddingBottom());
        // A null or empty name marks a department row.
        if (TextUtils.isEmpty(node.getName())) {
            //部门
            vh.arrowExtend.setVisibility(View.VISIBLE);
            vh.departNameTxt.setVisibility(View.VISIBLE);
            vh.headImg.setVisibility(View.GONE);
            vh.personalInfoDepart.setVisibility(View.GONE);

            // 设置根节点前的图片：展开或未展开
            vh.arrowExtend.setImageResource(node.isExpanded() ? R.drawable.arrow_is_extend : R.drawable.arrow_no_extend);

            vh.departNameTxt.setText(node.getDepartName());
            // The discussion-group button is shown only on department rows, and the member branch
            // hides it again because recycled views may come from either kind of row.
            vh.startChatImg.setVisibility(View.VISIBLE);
            //设置缩进效果
            vh.arrowExtend.setPadding(indentionBase * level, vh.arrowExtend.getPaddingTop(),
                    vh.arrowExtend.getPaddingRight(),
                    vh.arrowExtend.getPaddingBottom());
        } else {
            // INVISIBLE rather than GONE keeps the arrow's space in the layout, so its left
            // padding still indents member rows.
            vh.arrowExtend.setVisibility(View.INVISIBLE);
            vh.departNameTxt.setVisibility(View.GONE);
            vh.headImg.setVisibility(View.VISIBLE);
            vh.personalInfoDepart.setVisibility(View.VISIBLE);
            // default_icon is passed for both fallback images of the avatar load.
            ImageLoaderUtils.setNormalImage(CTX, vh.headImg, node.getIcon(), R.drawable.default_icon, R.drawable.default_icon);
            vh.nameTxt.setText(node.getName());
            vh.positionTxt.setText(node.getPositionName());
            // Members sit one indent step left of a department at the same level; with
            // indentionBase at 20 px, a level-2 department gets 40 px of padding and a level-2
            // member gets 20 px.
            vh.arrowExtend.setPadding(indentionBase * (level - 1),
                    vh.arrowExtend.getPaddingTop(),
                    vh.arrowExtend.getPaddingRight(),
                    vh.arrowExtend.getPaddingBottom());
            vh.startChatImg.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Caches the row's child views; stored with setTag when a row is inflated and read back when
     * that view is recycled.
     */
    static class ViewHolder {
        ImageView arrowExtend;  //部门展开合并图标
        ImageView headImg;      //头像
        TextView departNameTxt; //部门名称
        TextView nameTxt;       //姓名
        TextView positionTxt;   //职位
        RelativeLayout personalInfoDepart;  //成员个人信息
        ImageView startChatImg;     //发起讨论组
    }

    /**
     * Passing null turns the discussion-group button into a no-op, because the click handler
     * checks for null.
     */
    public void setOnItemClickListener(CallListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Callback
     */
    public interface CallListener {
        /**
         * Receives the tapped button and its row position in topNodes.
         */
        public void clickDicussGroup(View view, int position);
    }

}
