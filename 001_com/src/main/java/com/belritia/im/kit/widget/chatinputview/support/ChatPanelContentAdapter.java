/*
 * Supplies panel entries to an adapter view such as a grid or list. getCount and getItem read the
 * list given to the constructor. getView inflates an item layout or reuses a recycled one, then
 * shows the entry's icon as the background of one TextView and its label in another.
 * setChatOptions, when called, overwrites the icons of the shared enum constants before views are
 * bound.
 */
package com.belritia.im.kit.widget.chatinputview.support;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belritia.im.kit.R;
import com.belritia.im.kit.model.chat.ChatOptions;

import java.util.List;

public class ChatPanelContentAdapter extends BaseAdapter {

    private Context CTX;
    private List<ChatPanelBean> list;
    private ChatOptions options;

    public ChatPanelContentAdapter(Context ctx, List<ChatPanelBean> list) {
        this.list = list;
        this.CTX = ctx;
    }

    /**
     * Passing null keeps the current icons. WHITE_BORAD's icon is never changed here. The adapter
     * does not refresh its views, so views that are already bound keep their old icon until they
     * are bound again.
     */
    public void setChatOptions(ChatOptions options) {
        this.options = options;
        if (this.options != null) {
            ChatPanelBean.CAMERA.setIcon(this.options.camreaIcon);
            ChatPanelBean.FILE.setIcon(this.options.fileIcon);
            ChatPanelBean.LOCATION.setIcon(this.options.locationIcon);
            ChatPanelBean.PHOTO.setIcon(this.options.photoIcon);
            ChatPanelBean.RED_PACKET.setIcon(this.options.redPacketIcon);
            ChatPanelBean.RTC.setIcon(this.options.videoChatIcon);
            ChatPanelBean.VIDEO.setIcon(this.options.videoIcon);
        }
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
        Holder holder;
        // A recycled view carries its Holder as its tag, so the findViewById lookups run only once
        // for each inflated view.
        if (convertView == null) {
            convertView = View.inflate(CTX, R.layout.arrowim_chat_input_panel_content_item, null);
            holder = new Holder();
            holder.iconTxt = (TextView) convertView.findViewById(R.id.iconTxt);
            holder.nameTxt = (TextView) convertView.findViewById(R.id.nameTxt);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        ChatPanelBean bean = list.get(position);
        // If the list holds a null entry, a recycled view keeps showing the entry it had before.
        if (bean != null) {
            holder.iconTxt.setBackgroundResource(bean.getIcon());
            holder.nameTxt.setText(bean.getName());
        }
        return convertView;
    }

    private class Holder {
        private TextView iconTxt;
        private TextView nameTxt;
    }
}
