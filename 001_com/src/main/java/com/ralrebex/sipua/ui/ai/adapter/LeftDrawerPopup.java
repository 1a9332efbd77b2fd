/*
 * Shows a side drawer that lists records, with each row built by SimpleAdapter and the background
 * and label colored by DeviceInfo.CONFIG_SKIN_TYPE. The records list given to the constructor is
 * handed to the adapter as is, so rows removed or replaced there also change the caller's list.
 */
package com.ralrebex.sipua.ui.ai.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.core.DrawerPopupView;
import com.lxj.xpopup.util.XPopupUtils;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.ui.http.AiListener;
import com.ralrebex.sipua.welcome.DeviceInfo;

import java.util.List;

public class LeftDrawerPopup extends DrawerPopupView {
    private RecyclerView recyclerView;
    private TextView ls_txt;
    private LinearLayout ls_bg;//背景布局
    private List<AiListener.records> dataList;
    Context mContext;

    public LeftDrawerPopup(@NonNull Context context, List<AiListener.records> data) {
        super(context);
        mContext = context;
        // Kept until onCreate, which is where the views exist and the adapter is made.
        dataList = data;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        recyclerView = findViewById(R.id.recyclerView);
        ls_txt = findViewById(R.id.ls_txt_s);
        ls_bg = findViewById(R.id.ls_bg);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        SimpleAdapter adapter = new SimpleAdapter(mContext,dataList) ;
        recyclerView.setAdapter(adapter);

        // Skin values other than 0 or 1 keep the colors from item_simple_text.
        if (DeviceInfo.CONFIG_SKIN_TYPE == 0){
            //白色样式
            ls_bg.setBackgroundColor(getResources().getColor(R.color.white));
            ls_txt.setTextColor(getResources().getColor(R.color.black));
        }else if (DeviceInfo.CONFIG_SKIN_TYPE == 1){
            //深色样式
            ls_bg.setBackgroundColor(Color.parseColor("#517CAA"));
            ls_txt.setTextColor(getResources().getColor(R.color.white));
        }
    }

    @Override
    protected int getPopupWidth() {
        // The drawer width is 80 percent of screen width, truncated to an int: 1080 px gives 864.
        return (int) (XPopupUtils.getScreenWidth(getContext()) * 0.8f);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.item_simple_text;
    }


}
