/*
 * Attach popup that lists the names DataBaseService returns for the type "Console" and writes the
 * tapped name into the TextView given to the constructor. onCreate applies the skin background,
 * reads the list once and hands it to the inner MyAdapter, whose rows close the popup on click and
 * copy their text into the target. Row text colour follows the same DeviceInfo.CONFIG_SKIN_TYPE
 * switch as the background. The list is read only when the popup is created, so the rows show that
 * snapshot unless setData supplies a new list.
 */
package com.ralrebex.customgroup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.AttachPopupView;
import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.welcome.DeviceInfo;

import java.util.List;

public class CustomAttachPopup2 extends AttachPopupView {
    TextView view1;
    private ListView commemt_List;
    private LinearLayout commemt_bg;
    /**
     * Kept so MyAdapter can inflate rows with it.
     */
    Context context;

    public CustomAttachPopup2(@NonNull Context context, TextView view1) {
        super(context);
        this.view1 = view1;
        this.context= context;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        commemt_List = (ListView)findViewById(R.id.commemt_List);
        commemt_bg = findViewById(R.id.commemt_bg);
        //皮肤模式选择
        if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
            //规范模式一
            commemt_bg.setBackgroundResource(R.drawable.edit_background);
        } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
            //规范模式二
            commemt_bg.setBackgroundResource(R.drawable.beijyuanj);
        }
        // The query runs inside onCreate. The adapter keeps the returned list reference as its
        // mList rather than copying it.
        List<String> Data1 = DataBaseService.getInstance().getMembersByTypes("Console");
        MyAdapter adapter = new MyAdapter(context,Data1);
        commemt_List.setAdapter(adapter);

    }


    @Override
    protected int getImplLayoutId() {
        return R.layout.custom_attach_popup2;
    }


    public class MyAdapter extends BaseAdapter{
        List<String> mList;
        Context mContext;

        public  MyAdapter(Context context, List<String> list){
            this.mList = list;
            this.mContext = context;
        }

        /**
         * Swaps in a new list and asks the ListView to redraw. Row click handlers read mList when
         * clicked, so they pick up the new list.
         */
        public void setData(List<String> list){
            this.mList=list;
            notifyDataSetChanged();
        }


        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself rather than the string, so callers that need the text
            // must read mList.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            // A row is inflated and its holder stored as a tag only when no view is offered for
            // recycling. A recycled row reuses its holder, so its text and colour must be set
            // again below.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflate(mContext, R.layout.customlistitem, null);
                holder.title = (TextView) convertView.findViewById(R.id.comment_title);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.title.setText(mList.get(position));
            //设置颜色
            if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
                holder.title.setTextColor(getResources().getColor(R.color.black));
            } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
                holder.title.setTextColor(getResources().getColor(R.color.white));
            }

            // A new listener replaces the previous one on every bind, so a recycled row always
            // reports the position it currently shows.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    view1.setText(mList.get(position));
                }
            });
            return convertView;
        }
    }
    /**
     * Caches a row's title view so findViewById runs once per inflated row.
     */
    public final class ViewHolder {
        public TextView title;
    }



}
