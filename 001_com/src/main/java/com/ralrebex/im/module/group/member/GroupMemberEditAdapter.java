package com.ralrebex.im.module.group.member;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.belritia.im.kit.model.group.member.GroupMemberBean;
import com.belritia.im.kit.utils.ImageLoaderUtils;
import com.belritia.im.kit.utils.StringUtils;
import com.ralrebex.sipua.R;

import java.util.List;

/**
 * Members of a group: head, name (remark in the group first), manager mark. While editing
 * (deleting members, or picking for "@" in groupType 3) each row shows whether it is picked.
 */
public class GroupMemberEditAdapter extends BaseAdapter {

    public static class ViewHolder {
        public ImageView headImg;
        public TextView nameTxt;
        public TextView managerTxt;
        public CheckBox selectBox;
    }

    private final Context context;
    private List<GroupMemberBean> list;
    private final int groupType;
    private boolean editType;

    public GroupMemberEditAdapter(Context context, List<GroupMemberBean> list, int groupType, boolean isTransfer) {
        this.context = context;
        this.list = list;
        this.groupType = groupType;
    }

    public void setData(List<GroupMemberBean> list) {
        this.list = list;
    }

    public void setEditType(boolean editType) {
        this.editType = editType;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.arrow_im_group_member_item, parent, false);
            holder = new ViewHolder();
            holder.headImg = (ImageView) convertView.findViewById(R.id.memberHeadImg);
            holder.nameTxt = (TextView) convertView.findViewById(R.id.memberNameTxt);
            holder.managerTxt = (TextView) convertView.findViewById(R.id.memberManagerTxt);
            holder.selectBox = (CheckBox) convertView.findViewById(R.id.memberSelectBox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GroupMemberBean bean = list.get(position);
        String name = !StringUtils.isEmpty(bean.getInGroupRemarkName()) ? bean.getInGroupRemarkName()
                : !StringUtils.isEmpty(bean.getRemarkName()) ? bean.getRemarkName() : bean.getUserName();
        holder.nameTxt.setText(name);
        ImageLoaderUtils.setHDImage(context, holder.headImg, bean.getUserIcon(), R.drawable.default_icon,
                R.drawable.default_icon);
        holder.managerTxt.setVisibility(bean.isManager() ? View.VISIBLE : View.GONE);
        boolean picking = editType || groupType == 3;
        holder.selectBox.setVisibility(picking ? View.VISIBLE : View.GONE);
        holder.selectBox.setChecked(bean.isSelect());
        return convertView;
    }
}
