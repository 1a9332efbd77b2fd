/*
 * Binds whitelist entries to rows of a list view, each showing a name, a one-letter avatar and a
 * call button. The owner calls setData before attaching the adapter, and getView reads that list
 * on every bind. Row colors and icons follow the global skin type from DeviceInfo and are resolved
 * through SkinManager. Tapping the call button checks registration through StateChecker, then
 * dials the entry's phone number directly or shows a toast when the entry has no number.
 */
package com.ralrebex.addressbook;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.feng.skin.manager.loader.SkinManager;

import com.ralrebex.net.util.StateChecker;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.welcome.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

import org.dratevan.tools.GroupListInfo;

@SuppressLint("ResourceAsColor")
public class WhiteListAdapter extends BaseAdapter {
    Context mContext;
    /**
     * Must be set through setData before the list view asks for a count, since getCount, getItem
     * and getView index it directly.
     */
    List<WhiteList> mData;
    private LayoutInflater mInflater;
    ArrayList<GroupListInfo> list;

    public void setData(List<WhiteList> mData1) {
        this.mData = mData1;
    }

    public WhiteListAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the given list by reference; getView reads only mData, so this list does not change
     * what rows show.
     */
    public void refreshList(ArrayList<GroupListInfo> groupListInfosOut) {
        this.list = groupListInfosOut;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the data list is replaced or
        // reordered.
        return position;
    }

    @SuppressLint("WrongConstant")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DepartmentViewHolder holder;
        // A new row view is inflated only when the list view has none to recycle; the holder
        // stored as its tag saves repeated findViewById calls on later binds.
        if (convertView == null) {
            holder = new DepartmentViewHolder();
            convertView = mInflater.inflate(R.layout.contact_item, null);
            holder.contact_name = convertView.findViewById(R.id.contact_name);
            holder.contact_num = convertView.findViewById(R.id.contact_num);
            holder.contact_image = convertView.findViewById(R.id.contact_image);
            holder.call_msg_btn2 = convertView.findViewById(R.id.call_msg_btn2);
            holder.call_voice_btn = convertView.findViewById(R.id.call_voice_btn);
            holder.contact_video = convertView.findViewById(R.id.contact_video);
            holder.dingw_msg_btn = convertView.findViewById(R.id.dingw_msg_btn);
            holder.company_userName = convertView.findViewById(R.id.company_userName);
            holder.img_xj = convertView.findViewById(R.id.xjpt);

            convertView.setTag(holder);
        } else {
            holder = (DepartmentViewHolder) convertView.getTag();
        }
        // Skin type 0 gets black text and the light phone icon, type 1 white text and the dark
        // icon; any other value leaves the text colors as they were on the recycled view.
        if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
            holder.contact_name.setTextColor(SkinManager.getInstance().getColor(R.color.black));
            holder.contact_num.setTextColor(SkinManager.getInstance().getColor(R.color.black));
            holder.call_voice_btn.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.peoplephone_light));

        } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
            holder.contact_name.setTextColor(SkinManager.getInstance().getColor(R.color.white));
            holder.contact_num.setTextColor(SkinManager.getInstance().getColor(R.color.white));
            holder.call_voice_btn.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.peoplephone));

        }
        holder.call_msg_btn2.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.peoplexx));
        // For every non-zero skin type the call icon ends as peoplephone, so types other than 0
        // and 1 still get an icon.
        if (DeviceInfo.CONFIG_SKIN_TYPE != 0) {
            holder.call_voice_btn.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.peoplephone));
        }
        holder.contact_video.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.peopleship));
        holder.dingw_msg_btn.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.peopledingweixx));

        // Visibility is set on every bind because a recycled view may come from any earlier row;
        // only the call button and name stay shown.
        holder.call_msg_btn2.setVisibility(View.GONE);
        holder.call_voice_btn.setVisibility(View.VISIBLE);
        holder.contact_num.setVisibility(View.GONE);
        holder.contact_video.setVisibility(View.GONE);

        holder.img_xj.setVisibility(View.GONE);
        String name = mData.get(position).getWname();
        String phone = mData.get(position).getWphone();
        holder.contact_name.setText(name);
        // The first character of the name becomes the avatar text, for example "Alice" gives "A";
        // the name must be non-empty here.
        String str = name.substring(0, 1);
        holder.contact_image.setText(str);
        // A new listener is attached on each bind so the captured phone belongs to the row now
        // shown, not the row the view was first built for.
        holder.call_voice_btn.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("MissingPermission")
            @Override
            public void onClick(View v) {
                // When StateChecker.checkRegister returns false the tap does nothing more.
                if (!StateChecker.checkRegister(mContext, true)) {
                    return;
                }
                if (!TextUtils.isEmpty(phone)) {
                    // ACTION_CALL places the call at once without opening the dialer; a phone of
                    // "1001" gives the URI "tel:1001".
                    Intent intent = new Intent(
                            Intent.ACTION_CALL,
                            Uri.parse("tel:" + phone));
                    mContext.startActivity(intent);
                } else {
                    // The toast is posted through the app's main thread handler, so it is shown on
                    // the UI thread.
                    SipUAApp.getMainThreadHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mContext, R.string.number_not_exist, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

        });
        return convertView;
    }


}
