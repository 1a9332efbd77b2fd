/*
 * Shows a day's inspection points as a list on the left, with one fragment per point stacked in
 * the frame on the right, and only the selected point's fragment is visible. onCreate applies the
 * skin and registers the result receiver. initView then works out the user's level from their
 * post, and initLeftListData fetches today's points. The reply fills mList and posts message 1, so
 * initData builds the fragments and the adapter on the main thread. Picking a date in the calendar
 * runs rListData, which tears everything down and fetches again, while broadcasts update one
 * point's status in place.
 */
package com.ralrebex.sipua.ui.cyt.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.ycbjie.ycstatusbarlib.StatusBarUtils;
import cn.ycbjie.ycstatusbarlib.bar.YCAppBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.sipua.ui.cyt.dialog.materialcalendar.MaterialCalendarDialog;
import com.ralrebex.sipua.ui.cyt.util.DateTimeHelper;
import com.ralrebex.sipua.ui.safety.model.http.httpInterface;
import com.ralrebex.sipua.ui.safety.model.http.httpListener;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.upload.utils.TimeUtils;
import com.ralrebex.utils.Tools;

import java.io.InputStream;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.stream.Stream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public class DiningHomeActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    /**
     * Holds the point names; the status icons are drawn by MyAdapter.
     */
    ListView mListview;
    FrameLayout mFrame;
    /**
     * Shared with MyAdapter, which keeps the same list instance, so addAll and clear here show up
     * in the list once notifyDataSetChanged runs. Index i here matches index i in fragmentList.
     */
    List<httpListener.Form> mList = new ArrayList<>();
    /**
     * Built by initFragment in mList order, so a list position selects the fragment at the same
     * index.
     */
    List<Fragment> fragmentList = new ArrayList<>();

    private static final String TAG = "DiningHomeActivity";
    /**
     * Posts checked by getjurisdiction for level 1; MANAGER_POSTS gives level 2 and STAFF_POSTS
     * gives level 3.
     */
    private static final String[] LEADER_POSTS = new String[]{"董事长", "总经理", "运营总临", "财务总监", "厨政总监", "董家商学院院长"};
    private static final String[] MANAGER_POSTS = new String[]{"店长", "经理", "厨师长"};
    private static final String[] STAFF_POSTS = new String[]{"服务员", "收银员", "传菜|撤台", "领位", "主管", "迎宾", "砧板主管", "打荷", "烤鸭主管", "面点主管", "凉菜主管"};
    private MyAdapter adapter;
    /**
     * Permission level from getjurisdiction (0 to 3); it decides whether the date picker shows and
     * is passed to each point fragment.
     */
    private int in;


    private SharedPreferences sharedPreferences;


    /**
     * Plain OkHttp client with default settings, registered below as the network stack Glide uses
     * for URL image loads.
     */
    private OkHttpClient createOkHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        return builder.build();
    }

    private SSLSocketFactory createSSLSocketFactory() {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private class TrustAllCerts implements X509TrustManager {
        @Override
        public void checkClientTrusted(java.security.cert.X509Certificate[] chain, String authType) throws CertificateException {
            // Do nothing
        }

        @Override
        public void checkServerTrusted(java.security.cert.X509Certificate[] chain, String authType) throws CertificateException {
            // Do nothing
        }

        @Override
        public java.security.cert.X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }

    private class TrustAllHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dining_activity);
        YCAppBar.translucentStatusBar(this, true);
        sharedPreferences = getSharedPreferences("com.ralrebex.sipua_preferences",
                Context.MODE_PRIVATE);
        // Stored in a static field, so the skin read here is visible to other screens.
        DeviceInfo.CONFIG_SKIN_TYPE = sharedPreferences.getInt("skinId", 0);

        YCAppBar.translucentStatusBar(this, true);
        if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
            //黑色
            StatusBarUtils.StatusBarLightMode(this);
        } else {
            int level = DeviceInfo.CONFIG_SKIN_TYPE;
        }
        // Replaces Glide's default loader for GlideUrl models, so every URL image load through
        // this Glide instance goes through the OkHttp client.
        Glide.get(this).getRegistry().replace(GlideUrl.class, InputStream.class,
                new OkHttpUrlLoader.Factory(createOkHttpClient()));
        filter = new IntentFilter();
        filter.addAction("The_UI_of_the_inspection_main_window_is_changed");
        // Registered before any data arrives; the receiver checks adapter for null because of
        // that, and onDestroy unregisters it.
        registerReceiver(Receiver, filter);
        // initView must run first, because it sets in and mListview, and initLeftListData's reply
        // depends on both.
        initView();
        initLeftListData();

    }

    private void initData() {
        // Fragments are created before the adapter so that chooseListItem(0) can show the first
        // point's fragment and mark it checked before the list is first drawn.
        initFragment();
        chooseListItem(0);
        adapter = new MyAdapter(mList, this);
        mListview.setAdapter(adapter);
        mListview.setOnItemClickListener(this);
    }


    /**
     * Hides every fragment, then shows the one at index i in a single transaction, so exactly one
     * point page is visible. It sets the checked flag on i but leaves clearing the others to the
     * caller.
     */
    private void chooseListItem(int i) {

        FragmentManager fragmentManager = getSupportFragmentManager();                //androidX fragment依赖的包使用FragmentManager
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        mList.get(i).setIschecked(true);
        for (int index = 0; index < fragmentList.size(); index++) {
            transaction.hide(fragmentList.get(index));
        }
        transaction.show(fragmentList.get(i));
        transaction.commitAllowingStateLoss();
    }


    private void initFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();                //androidX fragment依赖的包使用FragmentManager
        FragmentTransaction transaction = fragmentManager.beginTransaction();


        // Removes any fragment already sitting in mFrame, such as one the FragmentManager brought
        // back after recreation, so old pages don't stay stacked under the new ones.
        for (Fragment restored : fragmentManager.getFragments()) {
            if (restored.getId() == R.id.mFrame) {
                transaction.remove(restored);
            }
        }

        new DiningFragment();
        for (int i = 0; i < mList.size(); i++) {
            // Each fragment gets the point id, its name, its index and the user's level. For three
            // points, this makes fragments 0, 1 and 2, all added to mFrame.
            Fragment showFragment = DiningFragment.getShowFragment(mList.get(i).getId(), mList.get(i).getInspectionPoint(), i, in);
            fragmentList.add(showFragment);
        }

        for (int i = 0; i < fragmentList.size(); i++) {
            transaction.add(R.id.mFrame, fragmentList.get(i));                      //参数：容器id，要显示Fragment
        }
        transaction.commitAllowingStateLoss();
    }

    private void initLeftListData() {
        Tools.prDaiLog(this, "数据获取中");
        // Asks for points for today's date, formatted as an eight-digit year-month-day string; the
        // same call with a picked date is made in rListData.
        httpInterface.getPoints(TimeUtils.Long2DataString(System.currentTimeMillis(), "yyyyMMdd"), "2", new httpListener.inspectionListener() {
            @Override
            public void onResponse(List<httpListener.Form> myList) {
                Tools.prDaiLogdismiss();
                Log.i("zip4j_demo", "mList： " + mList.size());
                mList.addAll(myList);
                // Posting through the main-looper handler means initData runs on the UI thread,
                // whichever thread delivered the reply.
                handler.sendEmptyMessage(1);

            }

            @Override
            public void error() {
                Tools.prDaiLogdismiss();
                Toast toast = Toast.makeText(SipUAApp.mContext, "您还没有巡检点位,请联系管理员！", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP, 0, 150);
                toast.show();
                // The toast shows first, and the screen closes two seconds later via message 2.
                handler.sendEmptyMessageDelayed(2, 2000);
            }
        });
    }

    /**
     * Message 1 builds the list and fragments; message 2 closes the activity. The reply may come
     * after the screen stopped, so the fragment transactions allow state loss.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 1) {
                initData();
            }
            if (msg.what == 2) {
                finish();
            }
        }
    };

    /**
     * Re-queries for the date string in where. Old fragments are removed and both lists are
     * emptied before the request, so the reply's initData starts from empty lists and indices stay
     * aligned.
     */
    private void rListData(String where) {
        FragmentManager fragmentManager = getSupportFragmentManager();                //androidX fragment依赖的包使用FragmentManager
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Log.i("zip4j_demo", "fragmentList.get(i)： " + fragmentList.size());
        for (int i = 0; i < fragmentList.size(); i++) {
            transaction.remove(fragmentList.get(i));
            Log.i("zip4j_demo", "fragmentList.get(i)： " + fragmentList.get(i));
        }
        transaction.commit();
        fragmentList.clear();
        mList.clear();
        // Refreshing now makes the left list go blank while the new request is pending; adapter is
        // null if the first load never succeeded.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        Tools.prDaiLog(this, "数据获取中");
        httpInterface.getPoints(where, "2", new httpListener.inspectionListener() {
            @Override
            public void onResponse(List<httpListener.Form> myList) {
                Tools.prDaiLogdismiss();
                Log.i("zip4j_demo", "mList： " + mList.size());
                mList.addAll(myList);
                // initData runs again and builds a fresh adapter over the same mList.
                handler.sendEmptyMessage(1);

            }

            @Override
            public void error() {
                Tools.prDaiLogdismiss();
                Toast toast = Toast.makeText(SipUAApp.mContext, "您还没有巡检点位,请联系管理员！", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP, 0, 150);
                toast.show();
                handler.sendEmptyMessageDelayed(2, 2000);
            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void initView() {
        in = getjurisdiction(DataBaseService.getInstance().getPositionByUser(Settings.getUserName()));
        mListview = findViewById(R.id.mListview);
        titles = findViewById(R.id.titles);
        start_meet = findViewById(R.id.start_meet);
        LinearLayout llDate = findViewById(R.id.particulars);
        LinearLayout mBack = findViewById(R.id.report_back);
        mFrame = findViewById(R.id.mFrame);


        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only levels 1 and 2 get the date picker; level 3 and level 0 can see today's points
        // only.
        if (in == 1) {
            llDate.setVisibility(View.VISIBLE);
        } else if (in == 2) {
            llDate.setVisibility(View.VISIBLE);
        } else {
            llDate.setVisibility(View.GONE);
        }
        //日历
        llDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The calendar opens on the current date.
                Date date1 = Calendar.getInstance().getTime();
                // 显示月历的dialog    
                MaterialCalendarDialog calendarDialog = MaterialCalendarDialog.getInstance(
                        DiningHomeActivity.this, date1);

                // 设置确定按钮点击事件  
                calendarDialog.setOnOkClickLitener(new MaterialCalendarDialog.OnOkClickLitener() {
                    @Override
                    public void onOkClick(Date date) {
                        Log.e(TAG, "date=" + DateTimeHelper.formatToString(date, "yyyyMMdd"));
                        // The picked date is formatted the same way as the initial query, then the
                        // list and fragments are rebuilt for it.
                        rListData(DateTimeHelper.formatToString(date, "yyyyMMdd"));
                    }
                });
                calendarDialog.show(getSupportFragmentManager(), TAG);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // chooseListItem marks the clicked row checked, the loop below then clears every flag, and
        // the last line sets it again. This leaves exactly one checked row for the redraw.
        chooseListItem(position);
        for (int i = 0; i < mList.size(); i++) {
            mList.get(i).setIschecked(false);
        }
        mList.get(position).setIschecked(true);
        adapter.notifyDataSetChanged();
    }

    /**
     * Draws each point as a row with a status icon and a highlight for the checked row; clicks use
     * only the position, so getItem and getItemId are not relied on.
     */
    public class MyAdapter extends BaseAdapter {
        List<httpListener.Form> mList;
        Context context;

        public MyAdapter(List<httpListener.Form> mList, Context context) {
            this.mList = mList;
            this.context = context;
        }

        @Override
        public int getCount() {
            // A null list is treated as empty.
            return mList != null ? mList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        class ViewHolder {
            TextView tvText;
            ImageView tvLine;
            LinearLayout llMenu;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Standard view-holder reuse: inflate and look up the child views once, then take them
            // from the tag on recycled rows.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_left_list, null);
                viewHolder.tvText = convertView.findViewById(R.id.tv_text);
                viewHolder.tvLine = convertView.findViewById(R.id.tv_line);
                viewHolder.llMenu = convertView.findViewById(R.id.ll_menu);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // A non-empty timeout always wins and shows the timeout icon. Otherwise isfinish picks
            // the icon: with no timeout, isfinish 1 gives xj_hg, 2 or any other non-zero value
            // gives xj_bhg, and 0 hides it.
            if (TextUtils.isEmpty(mList.get(position).getTimeOut())) {
                if (mList.get(position).getIsfinish() == 0) {// 0表示未操作  1表示合格 2表示不合格
                    // INVISIBLE rather than GONE keeps the icon's space, so the text stays aligned
                    // across rows.
                    viewHolder.tvLine.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.tvLine.setVisibility(View.VISIBLE);
                    if (mList.get(position).getIsfinish() == 1) {//合格
                        viewHolder.tvLine.setImageResource(R.drawable.xj_hg);
                    } else {//不合格
                        viewHolder.tvLine.setImageResource(R.drawable.xj_bhg);
                    }
                }
            } else {//超时
                viewHolder.tvLine.setVisibility(View.VISIBLE);
                viewHolder.tvLine.setImageResource(R.drawable.xj_cs);
            }


            // Both branches set the background and text colour, because a recycled row may carry
            // the other state.
            if (mList.get(position).isIschecked()) {
                viewHolder.tvText.setTextColor(Color.WHITE);
                viewHolder.llMenu.setBackgroundColor(Color.parseColor("#8E7DFB"));

            } else {
                viewHolder.llMenu.setBackgroundColor(Color.WHITE);
                viewHolder.tvText.setTextColor(Color.parseColor("#34333B"));
            }

            String name = mList.get(position).getInspectionPoint();
            viewHolder.tvText.setText(name);
            return convertView;
        }
    }

    private BroadcastReceiver Receiver = new BroadcastReceiver() {// 巡检结果变化时更新左侧列表的状态
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                if (action.equals("The_UI_of_the_inspection_main_window_is_changed")) {
                    // The point id and new status come from the broadcast; a missing _txt counts
                    // as 0, which hides the icon for that point.
                    String _pid = intent.getStringExtra("_pid");
                    int _txt = intent.getIntExtra("_txt", 0);
                    Log.e("20231227", "d" + _pid);
                    Log.e("20231227", "txt" + _txt);
                    // Every entry whose id equals _pid is updated, not just the first one.
                    for (int i = 0; i < mList.size(); i++) {
                        if (_pid.equals(mList.get(i).getId())) {
                            mList.get(i).setIsfinish(_txt);
                        }
                    }
                    if (adapter != null){
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };
    private TextView start_meet;
    private TextView titles;
    private IntentFilter filter;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver in onCreate.
        unregisterReceiver(Receiver);
    }

    /**
     * 1为公司领导 2 为店经理 3为店员 0为其他
     * 公司领导，包括：董事长，总经理，运营总临，财务总监，厨政总监等
     * 店长、经理和厨师长为一个级别
     * 服务员、收银员等等为一个级别
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private int getjurisdiction(String where) {
        // Compares the exact post string with each array in turn: leader, then manager, then
        // staff, and the first match wins. For example, a post found only in MANAGER_POSTS fails
        // the first check and returns 2. A null post matches nothing, because equals against null
        // is false, so it gives 0.
        Stream<String> stream = Arrays.stream(LEADER_POSTS);
        boolean con = stream.anyMatch(word -> word.equals(where));
        if (con) {
            return 1;
        }
        Stream<String> stream1 = Arrays.stream(MANAGER_POSTS);
        boolean con1 = stream1.anyMatch(word -> word.equals(where));
        if (con1) {
            return 2;
        }
        Stream<String> stream2 = Arrays.stream(STAFF_POSTS);
        boolean con2 = stream2.anyMatch(word -> word.equals(where));
        if (con2) {
            return 3;
        }

        return 0;
    }
}
