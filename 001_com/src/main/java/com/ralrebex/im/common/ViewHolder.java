/*
 * Caches the child views of one inflated list row so an adapter can reuse them. The get factories
 * either inflate a new row and store the holder in that row's tag, or take a recycled convertView,
 * pull the holder back from its tag and update its position. Each child is looked up once through
 * getView and kept in a SparseArray, and every chainable setter goes through getView. A click
 * listener given at creation is attached to each child on its first lookup.
 */
package com.ralrebex.im.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belritia.im.kit.utils.ImageLoaderUtils;
import com.ralrebex.sipua.R;

public class ViewHolder {

    /**
     * Child views keyed by view id, filled lazily by getView.
     */
    private final SparseArray<View> mViews;
    /**
     * Row index, overwritten on every reuse; getView copies it into child tags when a listener is
     * set.
     */
    private int mPosition;
    private View mConvertView;
    private View.OnClickListener clickListener;

    private ViewHolder(Context context, ViewGroup parent, int layoutId,
                       int position) {
        this.mPosition = position;
        this.mViews = new SparseArray<View>();
        // attachToRoot is false, so parent only supplies layout params and the row is not added to
        // it here.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent,
                false);
        // setTag
        mConvertView.setTag(this);
    }

    private ViewHolder(Context context, ViewGroup parent, int layoutId,
                       int position, View.OnClickListener clickListener) {
        this.mPosition = position;
        this.mViews = new SparseArray<View>();
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent,
                false);
        this.clickListener = clickListener;
        // setTag
        mConvertView.setTag(this);
    }

    /**
     * 拿到一个ViewHolder对象
     *
     * @param context
     * @param convertView
     * @param parent
     * @param layoutId
     * @param position
     * @return
     */
    public static ViewHolder get(Context context, View convertView,
                                 ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId, position);
        } else {
            // Assumes convertView came from get, whose constructor stored the holder as its tag;
            // any other tag fails the cast.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.mPosition = position;
            return holder;
        }
    }


    public static ViewHolder get(Context context, View convertView,
                                 ViewGroup parent, int layoutId, int position, View.OnClickListener clickListener) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId, position, clickListener);
        } else {
            // On reuse the passed clickListener is ignored, and the holder keeps the listener it
            // was created with.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.mPosition = position;
            return holder;
        }
    }

    public View getConvertView() {
        return mConvertView;
    }


    /**
     * 通过viewId获取控件
     *
     * @param viewId
     * @return
     */
    public <T extends View> T getView(int viewId) {
        // The first call for an id runs findViewById and caches the result, and later calls return
        // the cached view; an id missing from the row yields null.
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);

            // The listener is attached only here on the first lookup, because later lookups hit
            // the cache.
            if (clickListener != null) {
                view.setOnClickListener(clickListener);
            }

            mViews.put(viewId, view);
        }

        // Refreshed on every call, so after reuse a click reads the current position from
        // v.getTag(), not the position from the first binding.
        if (clickListener != null) {
            view.setTag(mPosition);
        }

        // Unchecked cast: the caller's target type must match the real view class, or a
        // ClassCastException follows at the assignment.
        return (T) view;
    }

    /**
     * 设置TextView的值
     *
     * @param viewId
     * @param text
     * @return
     */
    public ViewHolder setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }


    public ViewHolder setTextShow(int viewId, boolean isShow) {
        TextView view = getView(viewId);
        // GONE also frees the view's layout space, unlike INVISIBLE.
        if (isShow) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public ViewHolder setImage(int viewId, String path, Context context) {
        // Loading goes through ImageLoaderUtils.setHDImage, with default_icon given for both of
        // its drawable arguments.
        ImageLoaderUtils.setHDImage(context, (ImageView) getView(viewId), path, R.drawable.default_icon, R.drawable.default_icon);
        return this;
    }

    public ViewHolder setGroupImage(int viewId, String path, Context context) {
        ImageLoaderUtils.setHDImage(context, (ImageView) getView(viewId), path, R.drawable.default_group_icon, R.drawable.default_group_icon);
        return this;
    }

    /**
     * 设置是否显示加载图标
     *
     * @param viewId
     * @param value
     * @return
     */
    public ViewHolder setImageVisible(int viewId, boolean value) {
        ImageView view = getView(viewId);
        if (value) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
        return this;
    }


    public ViewHolder setImageBitmap(int viewId, Bitmap bm) {
        ImageView view = getView(viewId);
        view.setImageBitmap(bm);
        return this;
    }

    public int getPosition() {
        return mPosition;
    }
}
