package com.belritia.im.kit.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a list of T: a subclass names the row layout, makes its ViewHolder, finds its
 * views once and fills them per position. With an IBaseAdapterListener, clicks on the view it
 * names in each row come back with the row's holder and position.
 */
public abstract class ArrowIMBaseAdapter<T> extends BaseAdapter {

    public interface IBaseAdapterListener {
        void onClick(View view, ViewHolder holder, int position);

        int getListenerId(ViewHolder holder);

        View getListenerView(ViewHolder holder);
    }

    protected Context CTX;
    protected List<T> list = new ArrayList<T>();
    private IBaseAdapterListener adapterListener;

    public ArrowIMBaseAdapter(Context context) {
        this.CTX = context;
    }

    public void setAdapterListener(IBaseAdapterListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    public void setData(List<T> data) {
        list = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return list;
    }

    @Override
    public int getCount() {
        return list.size();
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
            convertView = LayoutInflater.from(CTX).inflate(getContentViewResource(), parent, false);
            holder = getViewHolder();
            initAdapterView(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (adapterListener != null) {
            if (holder.onClickListener == null) {
                holder.onClickListener = new ArrowIMBaseOnClickListener();
                holder.onClickListener.setAdapterListener(adapterListener);
                holder.onClickListener.setViewHolder(holder);
                View view = adapterListener.getListenerView(holder);
                if (view != null) {
                    view.setOnClickListener(holder.onClickListener);
                }
            }
            holder.onClickListener.setPosition(position);
        }
        setHolderContent(holder, position);
        return convertView;
    }

    protected abstract int getContentViewResource();

    protected abstract ViewHolder getViewHolder();

    protected abstract void initAdapterView(ViewHolder holder, View convertView);

    protected abstract void setHolderContent(ViewHolder holder, int position);
}
