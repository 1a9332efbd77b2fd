/*
 * Shows the GroupListInfo entries of one PTT group in a list, with a name, number and state per
 * row, and offers call, video call, message and refresh actions from the menu. onActivityCreate
 * finds the group by the ID in the starting intent, titles the screen with its name, wires the
 * list, and starts QueryGroupMembersTask while a loading animation runs. The task's onPostExecute
 * stops the animation and redraws the list from mInfos. mGroupListInfo is the row the menu acts
 * on; clicks, selection changes and the task's first-row pick all set it. The sort helpers order
 * entries by name with a Chinese-locale collator and then move online entries behind the rest.
 */
package com.ralrebex.sipua.z106w.ui;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrebex.sipua.PttGrp;
import com.ralrebex.sipua.PttGrps;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.common.ui.menu.MenuBoxBuilder;
import com.ralrebex.sipua.ui.StdMenuBoxActivity;
import com.ralrebex.sipua.ui.lowsdk.CallUtil;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.sipua.z106w.bean.IntercomMessageInfoBean;
import com.ralrebex.sipua.z106w.fw.ui.BasicActivity;
import com.ralrebex.sipua.z106w.fw.ui.Zed3Log;
import com.ralrebex.sipua.z106w.service.IntercomMessageManger;
import com.ralrebex.sipua.z106w.service.LoadingAnimationUtil;
import com.ralrebex.sipua.z106w.service.PttGroupService;

import java.text.Collator;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.dratevan.tools.GroupListInfo;

public class GroupMemberListActivity extends BasicActivity {

    /**
     * Key of the intent extra whose string value is passed to GetGrpByID in onActivityCreate to
     * pick the group shown.
     */
    public static final String EXTRA_GROUP_ID = "com.ralrebex.extra.GROUP_ID";
    /**
     * Backing list for the adapter; rows and the task's first-row pick both read from it, so
     * changes belong on the UI thread and must be followed by notifyDataSetChanged.
     */
    final List<GroupListInfo> mInfos = new ArrayList<GroupListInfo>();
    private View mLoadView;
    private View mEmptyView;
    private ListView mListView;
    /**
     * Row the menu actions use; it stays null until a click, a selection or a non-empty task
     * result sets it, and every menu action does nothing while it is null.
     */
    private GroupListInfo mGroupListInfo;
    final GroupMemberListAdapter mGroupMemberListAdapter = new GroupMemberListAdapter();
    /**
     * Orders names by Chinese-locale collation rules rather than by raw character codes; compare
     * is its only user.
     */
    private Collator collator = Collator.getInstance(Locale.CHINA);
    private PttGrp mPttGrp;
    private Animation mProgressAnimation;


    @Override
    public void onActivityCreate(Bundle savedInstanceState) {
        Zed3Log.debug("memberTrace", "group member enter");
        setContentView(R.layout.z106w_groupcall_member_layout);
        mLoadView = findViewById(R.id.z106w_loading_progress);
        if (mLoadView.getParent() != null) {
            ViewGroup group = (ViewGroup) mLoadView.getParent();
            // The loading view sits in a container that has to be shown as well; onPostExecute
            // hides this same parent again.
            group.setVisibility(View.VISIBLE);
        }
        // The returned Animation is kept so onPostExecute can cancel it when loading ends.
        mProgressAnimation = LoadingAnimationUtil.startAnim(GroupMemberListActivity.this, mLoadView);
        mEmptyView = findViewById(R.id.emptyView);
        String groupId = getIntent().getStringExtra(EXTRA_GROUP_ID);
        Zed3Log.debug("memberTrace", "group member groupId = " + groupId);
        PttGrps pttGrps = PttGroupService.getService().getAllPttGroups();
        PttGrp pttGrp = pttGrps.GetGrpByID(groupId);
        Zed3Log.debug("memberTrace", "group member pttGrp = " + pttGrp);
        mPttGrp = pttGrp;
        // The screen title is the name of the group found for the extra.
        String groupName = pttGrp.grpName;
        setBasicTitle(groupName);

        ListView list = (ListView) findViewById(R.id.z106w_addressbook_groupcallmember_lstview_id);
        mListView = list;
        list.setAdapter(mGroupMemberListAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // A click makes the clicked row the menu target; the loop below then marks only
                // that row as selected.
                mGroupListInfo = mGroupMemberListAdapter.getItem(position);

                for (int i = 0; i < parent.getChildCount(); i++) {
                    View childView = parent.getChildAt(i);

                    // Child views exist only for visible rows, so the adapter position is turned
                    // into a child index by subtracting the first visible position; for example,
                    // position 12 with first visible position 10 selects child 2.
                    if (i == position - parent.getFirstVisiblePosition()) {
                        childView.setSelected(true);
                    } else {
                        childView.setSelected(false);
                    }
                }
            }

        });
        list.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Moving the selection also retargets the menu, so the menu acts on the
                // highlighted row.
                mGroupListInfo = mGroupMemberListAdapter.getItem(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Starts the query; its onPostExecute runs on the UI thread and ends the loading state.
        new QueryGroupMembersTask().execute();
    }

    @Override
    public boolean onMenuDown() {
        // Entries are matched by their text, not by position, because the optional video and
        // message entries shift the positions of the others.
        MenuBoxBuilder boxBuilder = new MenuBoxBuilder(this);
        boxBuilder.setMenuItems(getMenuItems())
                .addOnMenuItemSelectedListener(new MenuBoxBuilder.OnMenuItemSelectedListener() {

                    @Override
                    public void onSelected(int position, String item) {
                        // Each branch compares against the same string resource getMenuItems used
                        // to build the entry, and every action addresses the member through its
                        // GrpNum.
                        if (item.equals(getString(R.string.callToContact))) {
                            if (mGroupListInfo != null) {
                                CallUtil.makeAudioCall(GroupMemberListActivity.this, mGroupListInfo.GrpNum, null);
                            }
                        } else if (item.equals(getString(R.string.z106w_videoCall))) {
                            if (mGroupListInfo != null) {
                                CallUtil.makeVideoCall(GroupMemberListActivity.this, mGroupListInfo.GrpNum, null);
                            }
                        } else if (item.equals(getString(R.string.z106w_sendMsg))) {
                            if (mGroupListInfo != null) {
                                IntercomMessageInfoBean b = new IntercomMessageInfoBean();
                                b.setAddress(mGroupListInfo.GrpNum);
                                IntercomMessageManger.startWriteNewMsg(GroupMemberListActivity.this, 1, b);
                            }
                        } else if (item.equals(getString(R.string.flash))) {
                            if (mGroupListInfo != null) {
                                // The refresh entry only redraws the rows from mInfos; it does not
                                // run the query again.
                                mGroupMemberListAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }).build().show(StdMenuBoxActivity.class);
        return true;
    }

    /**
     * 获取菜单项列表
     *
     * @return 菜单项数组
     */
    private String[] getMenuItems() {
        // Call is always first and refresh always last; video call and message are added only when
        // their DeviceInfo flags are set, so with both flags off the menu has two entries.
        List<String> items = new ArrayList<String>();

        items.add(SipUAApp.getResString(R.string.callToContact));
        if (DeviceInfo.CONFIG_SUPPORT_VIDEO) {
            items.add(SipUAApp.getResString(R.string.z106w_videoCall));
        }
        if (DeviceInfo.CONFIG_SUPPORT_IM) {
            items.add(SipUAApp.getResString(R.string.z106w_sendMsg));
        }

        items.add(SipUAApp.getResString(R.string.flash));
        return items.toArray(new String[items.size()]);
    }

    @Override
    public void onActivityStart() {

    }

    @Override
    public void onActivityPause() {

    }

    @Override
    public void onActivityStop() {

    }

    @Override
    public void onActivityResume() {

    }

    @Override
    public void onActivityDestroy() {

    }

    @Override
    public int getContentViewId() {
        // Returns 0; the layout is set directly with setContentView in onActivityCreate.
        return 0;
    }

    /**
     * Null input returns null; otherwise entries are sorted by name first and then split by state,
     * in that order, so each of the offline and online blocks stays in name order.
     */
    private synchronized ArrayList<GroupListInfo> sort(
            ArrayList<GroupListInfo> arrayList) {
        if (arrayList == null) {
            return null;
        } else {
            ArrayList<GroupListInfo> data = sortArrayList(arrayList);
            data = sortOnline(data);
            return data;
        }
    }

    /**
     * An entry counts as online only when its GrpState equals the the_status_1 string; offline
     * entries are collected first and the online ones appended after them, each group keeping its
     * input order. Example: [A online, B offline, C online] becomes [B, A, C].
     */
    private ArrayList<GroupListInfo> sortOnline(ArrayList<GroupListInfo> data) {
        ArrayList<GroupListInfo> result = new ArrayList<GroupListInfo>();
        if (data == null || data.size() <= 1) {
            return result;
        } else {
            ArrayList<GroupListInfo> resultOnline = new ArrayList<GroupListInfo>();
            ArrayList<GroupListInfo> resultOffline = new ArrayList<GroupListInfo>();
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).GrpState.equals(getResources().getString(R.string.the_status_1))) {
                    resultOnline.add(data.get(i));
                } else {
                    resultOffline.add(data.get(i));
                }
            }
            if (resultOnline.size() > 0) {
                for (int j = 0; j < resultOnline.size(); j++) {
                    resultOffline.add(resultOnline.get(j));
                }
            }
            result = resultOffline;
        }
        return result;
    }

    /**
     * 排序
     */
    private ArrayList<GroupListInfo> sortArrayList(ArrayList<GroupListInfo> arrayList) {
        // sequence always builds an ArrayList, so the cast below holds.
        ArrayList<GroupListInfo> result = new ArrayList<GroupListInfo>();
        if (arrayList == null || arrayList.size() <= 1) {
            return result;
        } else {
            result = (ArrayList<GroupListInfo>) sequence(arrayList);

            return result;
        }

    }

    /**
     * Insertion sort into a new list: each element goes before the first already-placed element
     * that compares greater, so equal names keep their input order and the input list is not
     * changed. Example: B, A, B2 (same name as B) gives [B], then A lands at 0 for [A, B], then B2
     * finds nothing greater and goes to the end, [A, B, B2]. The work grows with the square of the
     * list size.
     */
    public List<GroupListInfo> sequence(List<GroupListInfo> list) {
        List<GroupListInfo> listS = new ArrayList<GroupListInfo>();
        for (int i = 0; i < list.size(); i++) {
            if (i == 0) {
                listS.add(list.get(i));
            } else {
                int pos = findPos(listS, list.get(i));
                listS.add(pos, list.get(i));
            }
        }
        return listS;
    }

    /**
     * Returns the index of the first element strictly greater than obj, or list.size() when none
     * is, which places obj after every equal name.
     */
    private int findPos(List<GroupListInfo> list, GroupListInfo obj) {
        for (int i = 0; i < list.size(); i++) {
            int c = compare(list.get(i), obj);
            if (c > 0) {
                return i;
            }
        }
        return list.size();
    }

    /**
     * Reduces the collator result to -1, 0 or 1; names the collator treats as equal give 0.
     */
    public int compare(GroupListInfo lhs, GroupListInfo rhs) {
        int value = 0;
        if (collator.compare(lhs.GrpName, rhs.GrpName) < 0)
            value = -1;
        else if (collator.compare(lhs.GrpName, rhs.GrpName) > 0)
            value = 1;
        return value;
    }

    /**
     * Draws rows straight from mInfos and uses each row's position as its ID, so it must be
     * notified whenever mInfos changes.
     */
    private final class GroupMemberListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mInfos.size();
        }

        @Override
        public GroupListInfo getItem(int position) {
            return mInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GroupListInfo group = mInfos.get(position);
            View v = convertView;
            if (convertView == null) {
                // A recycled convertView is reused as is; a new row is inflated without a parent,
                // so layout parameters on the root of contact_item are not applied.
                v = getLayoutInflater().inflate(R.layout.contact_item, null);
            }

            TextView contactName = (TextView) v.findViewById(R.id.contact_name);
            TextView contactNum = (TextView) v.findViewById(R.id.contact_num);
            TextView contactState = (TextView) v.findViewById(R.id.contact_state);

            contactName.setText(group.GrpName);
            contactNum.setText(group.GrpNum);
            // Any GrpState other than the the_status_1 text shows the the_status_4 text, so
            // unknown states look the same as that state.
            if (group.GrpState.equals(getString(R.string.the_status_1))) {
                contactState.setText(R.string.the_status_1);
            } else {
                contactState.setText(getString(R.string.the_status_4));
            }
            return v;
        }

    }

    /**
     * doInBackground returns null at once, so the task's effect comes from onPostExecute, which
     * runs on the UI thread afterwards.
     */
    class QueryGroupMembersTask extends AsyncTask<Void, Void, Void> {

        private ProgressDialog processDailog;
        protected void onPostExecute(Void result) {
            long start = System.currentTimeMillis();
            // Hides the container shown in onActivityCreate and stops its animation, ending the
            // loading state whether or not rows exist.
            if (mLoadView.getParent() != null) {
                ViewGroup group = (ViewGroup) mLoadView.getParent();
                group.setVisibility(View.GONE);
            }
            mProgressAnimation.cancel();
            mLoadView.clearAnimation();
            // With rows, the first one becomes the menu target; with none, the list shows
            // mEmptyView instead, and only this empty branch logs the elapsed time of the method.
            if (mInfos != null && mInfos.size() > 0) {
                mGroupListInfo = mInfos.get(0);
            } else {
                if (mListView != null) {
                    mListView.setEmptyView(mEmptyView);
                }
                long end = System.currentTimeMillis();
                Log.i("contactTrace", "post execute time = " + (end - start));
            }
            // Redraws the list from mInfos in both cases.
            mGroupMemberListAdapter.notifyDataSetChanged();
            super.onPostExecute(result);
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Void... progress) {
            super.onProgressUpdate(progress);
        }

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }
    }
}
