/*
 * Lists every PTT group and switches the current group to the one the user picks. On create, the
 * group list from PttGroupService is bound to an inner adapter and the list highlights the current
 * group. Row clicks, focus moves, the confirm key and the menu keys all set or use
 * mCurrentSelectPttGrp. Each path ends in switchPttGroup, which asks the service to change group
 * only when the choice differs from the UA's current group, then closes the screen. Several key
 * and lifecycle handlers also bring a video call that was moved to the back forward again.
 */
package com.ralrebex.sipua.z106w.ui.addressbook;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrebex.sipua.PttGrp;
import com.ralrebex.sipua.PttGrps;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.z106w.fw.ui.BasicActivity;
import com.ralrebex.sipua.z106w.service.PttGroupService;
import com.ralrebex.video.VideoManagerService;

/**
 * 选择并切换当前的PTT组
 */
public class PttGroupSelectListActivity extends BasicActivity {
    @Override
    public boolean isSupportStatusBar() {
        return true;
    }

    final Handler mHandler = new Handler();
    private Context mContext;
    private ListView listView;
    private MyAllGroupcallAdapter mAdapter;
    /**
     * Target of switchPttGroup; click and selection events overwrite it.
     */
    private PttGrp mCurrentSelectPttGrp;

    @Override
    public void onActivityCreate(Bundle savedInstanceState) {
        setContentView(R.layout.z106w_groupcall_activity);
        View contentView = findViewById(R.id.z106w_ptt_group_list_layout);
        findViewById(R.id.z106w_bottomLayout).setVisibility(View.GONE);

        setBasicTitle(getString(R.string.change_ptt_group));

        mContext = this;

        listView = (ListView) contentView
                .findViewById(R.id.z106w_addressbook_groupcall_activity_datalist);
        listView.setEmptyView(contentView.findViewById(R.id.emptyView));
        mAdapter = new MyAllGroupcallAdapter();
        showBootomLeftView(mContext.getString(R.string.yes));

        findViewById(R.id.z106w_addressbook_allcontact_layout_id).setVisibility(View.GONE);
        final PttGroupService pttGroupService = PttGroupService.getService();
        // The adapter is bound to the result of copyGrps() rather than to the service's own group
        // list.
        PttGrps pttGrps = pttGroupService.getAllPttGroups().copyGrps();
        mAdapter.bindData(pttGrps);
        
        // Default target before any click or selection event arrives: the first group, not
        // necessarily the current one.
        mCurrentSelectPttGrp = pttGrps.GetGrpByIndex(0);

        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mCurrentSelectPttGrp = mAdapter.getItem(position);
                switchPttGroup();
            }
        });
        // On key-driven navigation, moving the highlight fires onItemSelected, so the confirm keys
        // act on the highlighted row without a click.
        this.listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mCurrentSelectPttGrp = mAdapter.getItem(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // -1 means the current group was not found in the list, so the first row is highlighted
        // instead.
        final int curGrpIndex = pttGrps.getIndex4CurGrp();
        if (curGrpIndex != -1) {
            this.listView.setSelection(curGrpIndex);
        } else {
            this.listView.setSelection(0);
        }
    }

    protected boolean onEndCallDown() {
        // Brings a backgrounded video call forward before the end-call key gets its default
        // handling.
        if (VideoManagerService.getDefault().isVideoCallMoveToBack()) {
            VideoManagerService.getDefault().bringExitVideoCallToFront(this);
        }
        boolean isCalling = getIntent().getBooleanExtra("isCalling", false);
        if (isCalling) {
            return super.onEndCallDown();
        }
        return super.onEndCallDown();
    }

    protected boolean onEndCallUp() {
        // When launched with the "isCalling" extra, releasing end-call also closes this screen and
        // restores a backgrounded video call.
        boolean isCalling = getIntent().getBooleanExtra("isCalling", false);
        if (isCalling) {
            finish();
            if (VideoManagerService.getDefault().isVideoCallMoveToBack()) {
                VideoManagerService.getDefault().bringExitVideoCallToFront(this);
            }
            return super.onEndCallUp();
        }
        return super.onEndCallUp();
    }

    public void onActivityStart() {
    }

    public void onActivityPause() {
    }

    public void onActivityStop() {
    }

    public void onActivityResume() {
        if (listView != null) {
            // Gives the list focus on resume so key presses move through the groups.
            listView.requestFocus();
        }
    }

    @Override
    protected boolean onBackDown() {
        if (VideoManagerService.getDefault().isVideoCallMoveToBack()) {
            VideoManagerService.getDefault().bringExitVideoCallToFront(this);
        }
        return super.onBackDown();
    }

    public void onActivityDestroy() {
        if (VideoManagerService.getDefault().isVideoCallMoveToBack()) {
            VideoManagerService.getDefault().bringExitVideoCallToFront(this);
        }
    }

    public int getContentViewId() {
        return 0;
    }

    @Override
    protected boolean onConfrimDown() {
        switchPttGroup();
        return super.onConfrimDown();
    }

    private void switchPttGroup() {
        // With no selection nothing is changed, but the screen still closes below.
        if (mCurrentSelectPttGrp != null) {
            PttGrp curGrp = Receiver.GetCurUA().GetCurGrp();// 当前所处的组
            // Compared with equals, so choosing the group the UA is already in sends no change
            // request.
            if (!mCurrentSelectPttGrp.equals(curGrp)) {
                // The group passed to the service is looked up by grpID in the UA's own group list
                // rather than taken from the adapter's list.
                PttGrp pttGrp = Receiver.GetCurUA().GetAllGrps()
                        .GetGrpByID(mCurrentSelectPttGrp.grpID);// 将要进入的组
                PttGroupService.getService().changeCurrentPttGroup(pttGrp);
            }
        }
        // Runs on every path, including when no change was made.
        finish();
        if (VideoManagerService.getDefault().isVideoCallMoveToBack()) {
            VideoManagerService.getDefault().bringExitVideoCallToFront(this);
        }
    }

    @Override
    protected boolean onMenuConfrimDown() {
        switchPttGroup();
        return super.onMenuConfrimDown();
    }

    @Override
    protected boolean onMenuDown() {
        switchPttGroup();
        return super.onMenuDown();
    }

    /**
     * Reads groups by index from the PttGrps given to bindData; bindData must be called before the
     * adapter is attached, as getCount reads mPttGrps directly.
     */
    private class MyAllGroupcallAdapter extends BaseAdapter {
        private PttGrps mPttGrps;
        public void bindData(PttGrps pttGrps){
            this.mPttGrps = pttGrps;
        }

        @Override
        public int getCount() {
            return mPttGrps.GetCount();
        }

        @Override
        public PttGrp getItem(int position) {
            return mPttGrps.GetGrpByIndex(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PttGrp pttGrp = mPttGrps.GetGrpByIndex(position);
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.z106w_groupcall_item,
                        null);
                holder.name = (TextView) convertView
                        .findViewById(R.id.z106w_addressbook_groupcall_item_nameinfo);
                holder.numberinfo = (TextView) convertView
                        .findViewById(R.id.z106w_addressbook_groupcall_item_membernum);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name.setText(pttGrp.grpName);
            // Rows show only the group name; the member-count view is always hidden.
            holder.numberinfo.setVisibility(View.GONE);
            return convertView;
        }

        class ViewHolder {
            TextView name;
            TextView numberinfo;
        }

    }
}
