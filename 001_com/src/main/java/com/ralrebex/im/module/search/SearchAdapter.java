/*
 * Adapter for user search results, built on ArrowIMBaseAdapter's holder pattern. getViewHolder
 * supplies an empty SearchHolder, initAdapterView fills in its view references from the
 * g_group_search_item layout, and setHolderContent binds each row from the inherited list.
 */
package com.ralrebex.im.module.search;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.belritia.arrow.core.httprequest.result.ResultOfSearchUserResBean;
import com.belritia.im.kit.base.ArrowIMBaseAdapter;
import com.belritia.im.kit.base.ViewHolder;
import com.belritia.im.kit.utils.ImageLoaderUtils;
import com.belritia.im.kit.widget.roundimageview.RoundedImageView;
import com.ralrebex.sipua.R;

/**
 * 群搜索成员适配器
 */
public class SearchAdapter extends ArrowIMBaseAdapter<ResultOfSearchUserResBean.UserBean> {

    private class SearchHolder extends ViewHolder {
        private RoundedImageView img;
        private TextView title;
        private TextView name;
    }

    public SearchAdapter(Context c) {
        super(c);
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initAdapterView(ViewHolder hd, View v) {
        // This cast holds because getViewHolder always returns a SearchHolder.
        SearchHolder holder = (SearchHolder) hd;
        holder.img = (RoundedImageView) v.findViewById(R.id.head_img_del_memmber);
        holder.title = (TextView) v.findViewById(R.id.title);
        holder.name = (TextView) v.findViewById(R.id.name);
    }

    /**
     * 获取holder类
     */
    @Override
    protected ViewHolder getViewHolder() {
        return new SearchHolder();
    }

    /**
     * 设置每项中控件显示的内容
     */
    @Override
    protected void setHolderContent(ViewHolder hd, int position) {
        SearchHolder holder = (SearchHolder) hd;
        // The row reads the user icon URL and the user name from the same list entry at this
        // position.
        String imgUrl = list.get(position).getUserIcon();
        holder.title.setText(list.get(position).getUserName());
        // The same default_icon drawable is passed for both fallback images.
        ImageLoaderUtils.setHDImage(CTX, holder.img, imgUrl, R.drawable.default_icon, R.drawable.default_icon);
    }

    /**
     * 获取item每项的layout布局
     */
    @Override
    protected int getContentViewResource() {
        return R.layout.g_group_search_item;
    }
}
