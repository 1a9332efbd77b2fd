package com.ralrebex.im.module.friend.choose;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belritia.im.kit.model.friend.FriendListBean;
import com.belritia.im.kit.utils.ImageLoaderUtils;
import com.belritia.im.kit.utils.StringUtils;
import com.ralrebex.sipua.R;

import java.util.List;

/**
 * People to pick with a check mark. For a new discussion (mode CHOOSE_CONTACT_FOR_CREATE) people
 * already in it are marked and can't be unpicked; for a transfer one member is picked.
 */
public class FriendListChooseAdapter extends BaseAdapter {

    public static class Holder {
        public TextView nameTxt;
        public ImageView headImage;
        public ImageView checkImage;
    }

    private final Context context;
    private final List<FriendListBean> list;

    public FriendListChooseAdapter(Context context, List<FriendListBean> list, String mode, int targetId) {
        this.context = context;
        this.list = list;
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
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.friend_list_item, parent, false);
            holder = new Holder();
            holder.nameTxt = (TextView) convertView.findViewById(R.id.userNameTxt);
            holder.headImage = (ImageView) convertView.findViewById(R.id.userImage);
            holder.checkImage = (ImageView) convertView.findViewById(R.id.checkImage);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        FriendListBean bean = list.get(position);
        holder.nameTxt.setText(StringUtils.isEmpty(bean.getRemarkName()) ? bean.getUserName() : bean.getRemarkName());
        ImageLoaderUtils.setHDImage(context, holder.headImage, bean.getUserIcon(), R.drawable.default_icon,
                R.drawable.default_icon);
        holder.checkImage.setBackgroundResource(bean.isChecked() || bean.isAlreadyHave() ? R.drawable.checked
                : R.drawable.unchecked);
        holder.checkImage.setAlpha(bean.isAlreadyHave() ? 0.4f : 1f);
        return convertView;
    }
}
