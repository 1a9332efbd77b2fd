/*
 * Shows the records returned for one id taken from the launching intent: a ListView on the left
 * lists each record's name, and a shared frame shows the detail fragment of the selected record.
 * onCreate applies the saved skin setting, reads the extras, binds the views and starts the query.
 * The network callback fills mList and posts message 1 or 2 to a main-looper handler. On success
 * the handler builds one fragment per record, selects the first and attaches the adapter, and row
 * clicks then go through onItemClick. mList, fragmentList and the ListView rows share indices, so
 * row i pairs with record i and fragment i.
 */
package com.ralrebex.sipua.ui.cyt.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.ycbjie.ycstatusbarlib.StatusBarUtils;
import cn.ycbjie.ycstatusbarlib.bar.YCAppBar;

import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.ui.http.AiListener;
import com.ralrebex.sipua.ui.http.AihttpInterface;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.utils.Tools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks on its own list rows; it registers itself with the ListView only once data has
 * arrived.
 */
public class DiningRecordActivity extends AppCompatActivity  implements AdapterView.OnItemClickListener {

    ListView mListview;
    private DiningRecordActivity.MyAdapter adapter;
    /**
     * Records in server order. The adapter holds this same list object, so flag changes made here
     * show on the next notifyDataSetChanged.
     */
    List<Form> mList = new ArrayList<>();
    /**
     * Detail fragments, one per record and at the same index as in mList; initFragment fills it.
     */
    List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Id of the record set to query; it is sent to the server as a decimal string.
     */
    private int r_id;
    /**
     * Given to every detail fragment, which shows it in its name field.
     */
    private String r_name;
    private IntentFilter filter;
    private SharedPreferences sharedPreferences;
    private TextView start_meet;
    FrameLayout mFrame;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 必须位于该setContentView方法之前，不然会崩溃！！！
        setContentView(R.layout.dining_activity_two);
        YCAppBar.translucentStatusBar(this, true);
        // The skin choice is read from the shared preference file into a static global, and it
        // defaults to 0 when it was never saved.
        sharedPreferences = getSharedPreferences("com.ralrebex.sipua_preferences",
                Context.MODE_PRIVATE);
        DeviceInfo.CONFIG_SKIN_TYPE = sharedPreferences.getInt("skinId", 0);
        YCAppBar.translucentStatusBar(this, true);
        // Skin 0 gets the library's light status-bar mode; other skins keep the translucent bar
        // set above.
        if (DeviceInfo.CONFIG_SKIN_TYPE==0) {
            StatusBarUtils.StatusBarLightMode(this);
        }else {
            int i =DeviceInfo.CONFIG_SKIN_TYPE;
        }
        // The launching intent must carry extras, because getExtras() returns null otherwise and
        // the next line throws. A missing "r_id" reads as 0 and a missing "r_name" as null.
        Intent intent = getIntent();
       r_id = (int) intent.getExtras().getInt("r_id");
       r_name = (String) intent.getExtras().getString("r_name");
        // Views are bound before the query starts, because the handler uses mListview when the
        // reply arrives.
        initView();
        initData();
    }

    private void initData() {

        initLeftListData();
    }

    /**
     * Shows the fragment at position and hides all the others in one transaction, so one detail
     * pane is visible; position must be below fragmentList.size(). It sets this row's checked flag
     * but clears no others, which is why onItemClick resets them itself. With three records and
     * position 2, fragments 0, 1 and 2 are hidden and then 2 is shown.
     */
    private void chooseListItem(int position) {

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        mList.get (position).setIschecked(true);
        for (int i = 0; i < fragmentList.size(); i++) {
            ft.hide(fragmentList.get(i));
        }
        ft.show(fragmentList.get(position));
        ft.commitAllowingStateLoss();
    }

    /**
     * 初始化fragment
     */
    private void initFragment() {
        // The removals, the adds and the commit share one transaction, so the old fragments leave
        // and the new ones arrive together.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (Fragment restored : fm.getFragments()) {
            if (restored.getId() == R.id.mFrame) {
                ft.remove(restored);
            }
        }
        Fragment showfragment = new DiningRecordFragment();
        for (int i = 0; i < mList.size(); i++) {
            // The arguments are positional: the record's name, responsibility, imgaddress and
            // zpath go in as title, content, data and address. The fragment stores these under
            // "name", "charge", "path" and "zpath", and r_name is the same for every fragment.
            showfragment = DiningRecordFragment.getShowFragment(r_name,mList.get(i).getName(), mList.get(i).getResponsibility(),
                    mList.get(i).getImgaddress(),mList.get(i).getZpath(),mList.get(i).getResult(),mList.get(i).getScore(),
                    mList.get(i).getRemark());
            fragmentList.add(showfragment);
        }
        // Every fragment goes into the same container, which is why chooseListItem hides all of
        // them before showing one; those the system restored there after a recreation go first.
        for (int i = 0; i < fragmentList.size(); i++) {
            ft.add(R.id.mFrame, fragmentList.get(i));
        }
        ft.commitAllowingStateLoss();
    }

    private void initLeftListData() {
        // Clears mList and asks the server for the records of r_id, passing the token and company
        // id as well. Results come back only through the listener, which reports to the handler by
        // message code: 1 on success and 2 on failure.
        mList.clear();
        AihttpInterface.queryPointRecord(Tools.getXJToken(),DataBaseService.getInstance().getCompanyId(),""+r_id, new AiListener.particularslisten() {
            @Override
            public void onResponse(List<AiListener.particulars> list) {
                // A reply with another code than "200" or that cannot be read gives null.
                if (list == null) {
                    handler.sendEmptyMessage(2);
                    return;
                }
                // Each reply item becomes one unchecked Form. Similarity is stored as result and
                // the estimate as score, the fields the detail fragment shows.
                for (int i = 0; i < list.size(); i++) {
                    Form mForm = new Form();
                    mForm.setIschecked(false);
                    mForm.setName(list.get(i).getPrName());
                    mForm.setResponsibility(list.get(i).getPrResponsibility());
                    mForm.setImgaddress(list.get(i).getPrTaddress());
                    mForm.setZpath(list.get(i).getPrSaddress());
                    mForm.setResult(list.get(i).getPrSimilarity());
                    mForm.setScore(list.get(i).getPrEstimate());
                    mForm.setRemark(list.get(i).getPrRemark());
                    mList.add(mForm);
                }
                // Message 1 is sent for an empty list too; the handler then creates no fragments
                // and leaves the list blank.
                handler.sendEmptyMessage(1);
            }
            @Override
            public void error() {
                handler.sendEmptyMessage(2);
            }
        });
    }

    /**
     * Bound to the main looper, so the fragment and ListView work below runs on the UI thread
     * whichever thread the network callback used. The reply may come after the screen stopped or
     * closed, so its fragment transactions allow state loss.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Fragments are built before the first row is chosen, because chooseListItem
                // indexes into fragmentList.
                initFragment();
                // Guards against an empty reply, where index 0 would throw
                // IndexOutOfBoundsException.
                if (!mList.isEmpty()) {
                    chooseListItem(0);
                }
                Log.i("zip4j_demo", "mList： " + mList.size());
                // The adapter gets the same list object, and row 0 is already checked, so that row
                // is drawn highlighted first.
                adapter = new DiningRecordActivity.MyAdapter(mList, DiningRecordActivity.this);
                mListview.setAdapter(adapter);
                mListview.setOnItemClickListener(DiningRecordActivity.this);
            }
            if (msg.what == 2) {
                // Uses the static context in SipUAApp rather than this activity, so the toast does
                // not need the activity to still be open.
                Toast.makeText(SipUAApp.mContext, "获取失败！", Toast.LENGTH_SHORT).show();

            }
        }
    };

    private void initView() {
        mListview = (ListView) findViewById(R.id.mListview);
        LinearLayout report_back = (LinearLayout) findViewById(R.id.report_back);
        mFrame = (FrameLayout) findViewById(R.id.mFrame);
        // The back control only closes the screen; no result is set for the caller.
        report_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DiningRecordActivity.this.finish();
            }
        });
    }


    /**
     * Draws one row per Form, showing its name and highlighting the checked one. It reads the
     * Forms but never changes them.
     */
    public class MyAdapter extends BaseAdapter {
        List<DiningRecordActivity.Form> mList;

        Context context;

        public MyAdapter(List<DiningRecordActivity.Form> mList, Context context) {
            this.mList = mList;
            this.context = context;
        }

        @Override
        public int getCount() {
            // A null list yields zero rows.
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

        /**
         * Keeps the row's child views in the view tag, so recycled rows skip findViewById.
         */
        class ViewHolder {
            LinearLayout llMenu;
            TextView tvText;
            ImageView tvLine;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row is inflated only when the ListView has none to recycle.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_left_list, null);
                holder.tvText = (TextView) convertView.findViewById(R.id.tv_text);
                holder.tvLine = (ImageView) convertView.findViewById(R.id.tv_line);
                holder.llMenu = (LinearLayout) convertView.findViewById(R.id.ll_menu);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tvLine.setVisibility(View.GONE);
            // Both branches set the background and the text colour, because a recycled row still
            // carries the colours of the record it showed before.
            if (mList.get(position).isIschecked()) {
                holder.tvText.setTextColor(Color.parseColor("#FFFFFF"));
                holder.llMenu.setBackgroundColor(Color.parseColor("#8E7DFB"));
            } else {
                holder.llMenu.setBackgroundColor(Color.parseColor("#FFFFFF"));
                holder.tvText.setTextColor(Color.parseColor("#34333B"));
            }
            String main_menu = mList.get(position).getName();
            holder.tvText.setText(main_menu);
            return convertView;
        }

    }

    /**
     * Shows the clicked record's fragment, then moves the checked flag to it and redraws the list.
     * The flag is set again after the loop because the loop wipes the flag that chooseListItem
     * set. With rows 0 and 2, clicking row 2 leaves only row 2 checked.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        chooseListItem(position);
        for (int i = 0; i < mList.size(); i++) {
            mList.get(i).setIschecked(false);
        }
        mList.get(position).setIschecked(true);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Holds one record. initLeftListData fills name, responsibility, imgaddress, zpath, result,
     * score and remark, and ischecked marks the selected row.
     */
    class Form implements Serializable {
        String createnumber;
        String create;
        String time;
        String responsibility;
        String responsibilitynumber;
        String department;
        String departmentid;
        String imgaddress;
        String zpath;
        String imgaddressloca;
        boolean isfinish;
        String name;
        String result;
        String score;
        String remark;
        /**
         * After a click, onItemClick leaves exactly one Form with this set to true; MyAdapter
         * highlights rows by it.
         */
        boolean ischecked;
        String pid;

        public String getImgaddressloca() {
            return imgaddressloca;
        }

        public void setImgaddressloca(String imgaddressloca) {
            this.imgaddressloca = imgaddressloca;
        }

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getZpath() {
            return zpath;
        }

        public void setZpath(String zpath) {
            this.zpath = zpath;
        }

        public boolean isIsfinish() {
            return isfinish;
        }

        public void setIsfinish(boolean isfinish) {
            this.isfinish = isfinish;
        }

        public String getCreate() {
            return create;
        }

        public void setCreate(String create) {
            this.create = create;
        }

        public String getCreatenumber() {
            return createnumber;
        }

        public void setCreatenumber(String createnumber) {
            this.createnumber = createnumber;
        }

        public String getImgaddress() {
            return imgaddress;
        }

        public void setImgaddress(String imgaddress) {
            this.imgaddress = imgaddress;
        }

        public String getDepartment() {
            return department;
        }

        public void setDepartment(String department) {
            this.department = department;
        }

        public String getDepartmentid() {
            return departmentid;
        }

        public void setDepartmentid(String departmentid) {
            this.departmentid = departmentid;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getResponsibility() {
            return responsibility;
        }

        public void setResponsibility(String responsibility) {
            this.responsibility = responsibility;
        }

        public String getResponsibilitynumber() {
            return responsibilitynumber;
        }

        public void setResponsibilitynumber(String responsibilitynumber) {
            this.responsibilitynumber = responsibilitynumber;
        }

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public boolean isIschecked() {
            return ischecked;
        }

        public void setIschecked(boolean ischecked) {
            this.ischecked = ischecked;
        }
    }
}
