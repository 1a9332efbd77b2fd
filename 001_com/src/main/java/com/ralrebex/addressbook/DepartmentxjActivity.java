/*
 * Shows a paged list of devices under the number passed in the "gb28181num" extra, and lets the
 * user open a live stream from one of them. Each page request sends the token, that number and the
 * page counter c_id. Every response is appended to datalist, the whole accumulated list is
 * reordered with online devices first, and the result goes to an adapter created on the first
 * response. Tapping the load-more text raises c_id and repeats the request. In a row, tapping the
 * state icon asks for a stream for that device and on success starts CameraPlayActivity; the skin
 * id read from preferences picks colours and icons throughout.
 */
package com.ralrebex.addressbook;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.feng.skin.manager.loader.SkinManager;
import cn.ycbjie.ycstatusbarlib.StatusBarUtils;
import cn.ycbjie.ycstatusbarlib.bar.YCAppBar;

import com.ralrebex.screenhome.BaseActivity;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.ui.CameraPlayActivity;
import com.ralrebex.sipua.ui.http.AiListener;
import com.ralrebex.sipua.ui.http.AiListener.livePlayStart;
import com.ralrebex.sipua.ui.http.AiListener.liveStatus;
import com.ralrebex.sipua.ui.http.AiListener.statu;
import com.ralrebex.sipua.ui.http.AihttpInterface;
import com.ralrebex.sipua.ui.safety.model.db.SafetyDataBaseService;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.utils.LogUtil;
import com.ralrebex.utils.Tools;

import java.util.ArrayList;
import java.util.List;

public class DepartmentxjActivity extends BaseActivity {
    private static final String TAG = "DepartmentxjActivity";
    private String adname;
    private String titlename;
    private boolean isplaces;
    private ListView bottomLayout;
    private DdpartmentAdapter adapter;
    /**
     * Set to this activity in onCreate; used as the context for the adapter and for the stream
     * request made from a row.
     */
    private static Context mContext;
    /**
     * Filled from the "gb28181num" extra; sent with every page request and every stream request.
     */
    private String IMEI;
    private final int GET_ALL_TEAM = 1;
    private final int NULL = 0;
    /**
     * Page number sent with each request: set to 1 in onCreate before the first request, then
     * raised by one on each load-more tap.
     */
    private int c_id = 0;
    private TextView to_load;
    /**
     * Holds every device received so far across all pages; it is cleared only when the views are
     * initialised, so later pages add to earlier ones.
     */
    List<statu> datalist = new ArrayList<>();
    private SafetyDataBaseService dbService;

    @Override
    protected  void onCreate(Bundle savedInstanceState){
        LogUtil.makeLog(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.xj_depart_ac);

        YCAppBar.translucentStatusBar(this, true);
        // skinId defaults to 0 when absent; the value is stored in the static
        // DeviceInfo.CONFIG_SKIN_TYPE, which the adapter also reads when it draws rows.
        SharedPreferences config = getSharedPreferences("com.ralrebex.sipua_preferences",
                Context.MODE_PRIVATE);
        DeviceInfo.CONFIG_SKIN_TYPE = config.getInt("skinId", 0);
        YCAppBar.translucentStatusBar(this, true);
        // Only skin 0 switches the status bar to light mode; skin 1 keeps the default status-bar
        // style.
        if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
            StatusBarUtils.StatusBarLightMode(this);
        } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
        }

        // Must be set before initViewsAndListeners, which sends the first request for this page.
        c_id = 1;
        mContext = this;
        initViewsAndListeners();
        Log.i(TAG, "onCreate");
    }
    LinearLayout depart_back;

    private void initViewsAndListeners() {
        datalist.clear();
        depart_back = (LinearLayout)this. findViewById(R.id.depart_back);
        LinearLayout background = findViewById(R.id.activity_bg);
        RelativeLayout layout_top= findViewById(R.id.layout_top);
        bottomLayout = (ListView) findViewById(R.id.bottomLayout);
        ImageView back = (ImageView)this. findViewById(R.id.xj_img);
        to_load = (TextView)this. findViewById(R.id.to_load);
        TextView contact_list = (TextView) findViewById(R.id.depart_title);
        // Skin 0 uses the light colour resources and skin 1 the blue background; any other value
        // leaves the layout's own defaults.
        if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
            background.setBackgroundColor(getResources().getColor(R.color.light_bg));
            contact_list.setTextColor(getResources().getColor(R.color.black));
            back.setImageResource(R.drawable.tongf);
            to_load.setTextColor(getResources().getColor(R.color.black));
            layout_top.setBackgroundResource(R.color.white);
            bottomLayout.setDivider(getResources().getDrawable(R.color.light_view_line));
        } else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
            background.setBackground(getResources().getDrawable(R.drawable.bg_blue));
            contact_list.setTextColor(getResources().getColor(R.color.white));
            to_load.setTextColor(getResources().getColor(R.color.white));
            back.setImageResource(R.drawable.fanhui);
            bottomLayout.setDivider(getResources().getDrawable(R.color.dark_view_line));
        }
        bottomLayout.setDividerHeight(1);
        depart_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // When the extra is missing or empty, no first request is made and the list stays without
        // an adapter until a load-more tap brings data.
        IMEI = getIntent().getStringExtra("gb28181num");

        if (!TextUtils.isEmpty(IMEI)){
            AihttpInterface.getSubordinateplatform(Tools.getToken(), IMEI,c_id, new liveStatus() {
                @Override
                public void onStatuList(List<statu> list) {
                    // Only the first response decides whether the load-more text is shown: it
                    // appears when page 1 had rows and is hidden when page 1 was empty.
                    if (list.size()>0){
                        to_load.setVisibility(View.VISIBLE);
                    }else {
                        to_load.setVisibility(View.GONE);
                    }

                    // The whole accumulated list is reordered, not just the new page. For example,
                    // page 1 [A off, B on] followed by page 2 [C on] gives B, C, A.
                    datalist.addAll(list);
                    List<statu> ordered = setlistLine(datalist);

                    // The adapter is created and attached on the first response; later responses
                    // only replace its list, and setData notifies the ListView.
                    if (adapter ==null){
                        adapter = new DdpartmentAdapter(mContext);
                        adapter.setData(ordered);
                        bottomLayout.setAdapter(adapter);
                    }else {
                        adapter.setData(ordered);
                    }
                }
            });
        }
        to_load.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raised before the request, so the first tap asks for page 2 and the next for
                // page 3.
                c_id++;
                Log.i(TAG, "c_id===="+c_id);
                AihttpInterface.getSubordinateplatform(Tools.getToken(), IMEI,c_id, new liveStatus() {
                    @Override
                    public void onStatuList(List<statu> list) {

                        // Appends and reorders exactly as the first response does, but leaves the
                        // load-more text's visibility unchanged.
                        datalist.addAll(list);
                        List<statu> ordered = setlistLine(datalist);
                        if (adapter ==null){
                            adapter = new DdpartmentAdapter(mContext);
                            adapter.setData(ordered);
                            bottomLayout.setAdapter(adapter);
                        }else {
                            adapter.setData(ordered);
                        }
                    }
                });
            }

        });
    }
    //遍历这个list 筛选出是否在线，在线放里面，不在放外面
    private List<statu> setlistLine(List<statu> list){
        // Stable split into online then offline, each keeping its input order, returned as a new
        // list with the input untouched. For example, [A off, B on, C off, D on] gives [B, D, A,
        // C]; an empty input gives an empty list.
        List<statu> datalist = new ArrayList<>();
        List<statu> offLine = new ArrayList<>();
        if (list.size()>0){
            for (int i = 0; i <list.size() ; i++) {
                if (list.get(i).isOnLine()){
                    datalist.add(list.get(i));
                }else{
                    offLine.add(list.get(i));
                }
            }
            if (offLine.size()>0){
                for (int i = 0; i < offLine.size(); i++) {
                    datalist.add(offLine.get(i));
                }
            }
        }
        return datalist;
    }
    @Override
    protected void onDestroy() {
        LogUtil.makeLog(TAG, "onDestroy()");
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtil.makeLog(TAG, "ContactNewActivity onStart");
    }

    /**
     * Draws one row per device in mData. mData stays null until setData, so setData has to run
     * before the adapter is attached, as both callers above do.
     */
    public class DdpartmentAdapter extends BaseAdapter {
        Context context;
        private LayoutInflater mInflater;
        List<statu> mData;
        public void setData(List<statu> list){
            mData = list;
            notifyDataSetChanged();
        }

        public DdpartmentAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
            this.context=context;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public AiListener.statu getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Recycles row views: a new row is inflated and its holder kept in the tag, while a
            // reused row takes its holder back from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.xjt_item, null);
                holder.title = (TextView) convertView.findViewById(R.id.contact_image);
                holder.name = (TextView) convertView.findViewById(R.id.contact_name);
                holder.state = (ImageView) convertView.findViewById(R.id.contact_video);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String NAME = mData.get(position).getName();
            boolean onLine = mData.get(position).isOnLine();
            // The avatar text is the first character of the name, so a name of length zero makes
            // substring throw.
            holder.title.setText(NAME.substring(0,1));
            holder.name.setText(NAME);
            // Online rows get the yuan_touxiang avatar and a skin-dependent name colour and icon;
            // offline rows get yuan_touxiang3, the off_line colour and an offline icon for the
            // skin.
            if (onLine){
                holder.title.setBackgroundResource(R.drawable.yuan_touxiang);
                if (DeviceInfo.CONFIG_SKIN_TYPE == 0){
                    holder.name.setTextColor(SkinManager.getInstance().getColor(R.color.black));//设置字体颜色
                    Drawable sta = SkinManager.getInstance().getDrawable(R.drawable.peopleship_light);
                    holder.state.setImageDrawable(sta);
                }else if(DeviceInfo.CONFIG_SKIN_TYPE == 1){
                    holder.name.setTextColor(SkinManager.getInstance().getColor(R.color.white));//设置字体颜色
                    Drawable sta = SkinManager.getInstance().getDrawable(R.drawable.peopleship);
                    holder.state.setImageDrawable(sta);
                }
            }else{
                holder.title.setBackgroundResource(R.drawable.yuan_touxiang3);
                holder.name.setTextColor(SkinManager.getInstance().getColor(R.color.off_line));//设置字体颜色
                if (DeviceInfo.CONFIG_SKIN_TYPE == 0){
                    Drawable sta = SkinManager.getInstance().getDrawable(R.drawable.video_off_line_light);
                    holder.state.setImageDrawable(sta);
                }else if(DeviceInfo.CONFIG_SKIN_TYPE == 1){
                    Drawable sta = SkinManager.getInstance().getDrawable(R.drawable.video_off_line);
                    holder.state.setImageDrawable(sta);
                }
            }
            // Captured per position and the listener is set again on every call, so a recycled row
            // always streams its current device, not the one it showed before.
            final String DeviceId = mData.get(position).getDeviceId();
            holder.state.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts a stream for this device under the page's number; only the single-URL
                    // callback opens the player, passing the URL, the number and the device id as
                    // the channel.
                    AihttpInterface.StartGB28181stream(mContext, Tools.getToken(), IMEI, DeviceId, new livePlayStart() {
                        @Override
                        public void onlivestartstream(String url) {
                            Intent intent = new Intent(SipUAApp.mContext, CameraPlayActivity.class);
                            intent.putExtra("cmaera_play_url", url);
                            intent.putExtra("cmaera_imei", IMEI);
                            intent.putExtra("cmaera_channelId", DeviceId);
                            // The new-task flag lets startActivity run from SipUAApp.mContext even
                            // when that context is not an Activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            SipUAApp.mContext.startActivity(intent);
                        }

                        @Override
                        public void onlivestartstream(String url, String rtsp, String hls) {

                        }

                        @Override
                        public void error() {
                            // The toast is posted through runOnUiThread so it shows on the main
                            // thread, whichever thread reports the error.
                            DepartmentxjActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(SipUAApp.mContext, "直播失败,请重试", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });
                }
            });

            return convertView;
        }
        /**
         * Caches the avatar text, the name and the state icon of one row.
         */
        public class ViewHolder {
            public TextView title;
            public TextView name;
            public ImageView state;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e(TAG, "ContactNewActivity onPause");
    }
}
