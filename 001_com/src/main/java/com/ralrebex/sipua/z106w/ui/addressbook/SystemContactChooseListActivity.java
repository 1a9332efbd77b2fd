/*
 * Loads the phone's contacts in the background and hands the chosen ones to a callback registered
 * through startSelectContactActivity. The callback sits in the static mLis. Each selection path
 * (row click, confirm key, menu item) passes a list to it, finishes the activity, and clears mLis
 * in a finally block, so the callback fires at most once. QuerySystemContactTask shows a loading
 * animation until the query returns, then refills the shared list or shows the empty view. The
 * adapter records checkbox state per row position in a map.
 */
package com.ralrebex.sipua.z106w.ui.addressbook;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.common.ui.menu.MenuBoxBuilder;
import com.ralrebex.sipua.ui.StdMenuBoxActivity;
import com.ralrebex.sipua.z106w.fw.ui.BasicActivity;
import com.ralrebex.sipua.z106w.service.LoadingAnimationUtil;
import com.ralrebex.sipua.z106w.service.SystemContactService;
import com.ralrebex.sipua.z106w.service.SystemContactService.SystemContact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SystemContactChooseListActivity extends BasicActivity {
    private ListView mListView;
    private ArrayList<SystemContact> mSystemContactList;
    private MyAdapter mAdapter;
    private SystemContact mCurrentSystemContact;
    /**
     * Static so startSelectContactActivity can set it before the activity exists; every selection
     * path sets it back to null.
     */
    private static OnContactSelectedListener mLis;
    private View mLoadView;
    private Animation mProgressAnimation;
    private View mEmptyView;

    @Override
    public void onActivityCreate(Bundle savedInstanceState) {
        setContentView(R.layout.z106w_system_contact_choose_list);

        // The adapter holds this same list object. onPostExecute refills it in place.
        mSystemContactList = new ArrayList<SystemContactService.SystemContact>();
        mListView = (ListView) findViewById(R.id.lv);
        mAdapter = new MyAdapter(mSystemContactList, this);
        mListView.setAdapter(mAdapter);

        mLoadView = findViewById(R.id.z106w_loading_progress);
        // The loading view's parent stays visible until onPostExecute hides it again.
        if (mLoadView.getParent() != null) {
            ViewGroup loadingVG = (ViewGroup) mLoadView.getParent();
            loadingVG.setVisibility(View.VISIBLE);
        }
        // Kept so onPostExecute can cancel it once results arrive.
        mProgressAnimation = LoadingAnimationUtil.startAnim(SystemContactChooseListActivity.this,
                mLoadView);
        mEmptyView = findViewById(R.id.emptyView);

        showBootomLeftView(getString(R.string.ok));

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tag is the ViewHolder that MyAdapter.getView stored on the row.
                ViewHolder holder = (ViewHolder) view.getTag();
                holder.cb.toggle();
                // The toggled state is keyed by position, so getView can restore it when the row
                // view is recycled.
                mAdapter.getDataMap().put(position, holder.cb.isChecked());
                // With a listener set, the first click delivers and finishes, so the list holds
                // the clicked row plus any rows checked earlier while mLis was null.
                ArrayList<SystemContact> selectedList = mAdapter.getSelectedList();
                try {
                    if (mLis != null) {
                        mLis.onSelected(selectedList);
                        finish();
                    }
                } finally {
                    // Cleared even if the callback throws or no listener was set, so a later click
                    // delivers nothing.
                    mLis = null;
                }
            }
        });
        new QuerySystemContactTask().execute();
    }

    @Override
    protected boolean onMenuConfrimDown() {
        super.onMenuConfrimDown();
        try {
            if (mLis != null) {
                ArrayList<SystemContact> selectedList = new ArrayList<SystemContact>();
                // Confirm sends only the focused row (getSelectedItem), not the checked rows; with
                // nothing focused an empty list is delivered.
                mCurrentSystemContact = (SystemContact) mListView.getSelectedItem();
                if (mCurrentSystemContact != null)
                    selectedList.add(mCurrentSystemContact);
                mLis.onSelected(selectedList);
                finish();
            }
        } finally {
            mLis = null;
        }
        return true;
    }

    @Override
    protected boolean onMenuDown() {
        super.onMenuDown();
        // The menu has a single "ok" item whose handler repeats the confirm-key logic.
        MenuBoxBuilder boxBuilder = new MenuBoxBuilder(this);
        boxBuilder.setMenuItems(new String[] { getString(R.string.ok) })
                .addOnMenuItemSelectedListener(new MenuBoxBuilder.OnMenuItemSelectedListener() {
                    @Override
                    public void onSelected(int index, String itemText) {
                        ArrayList<SystemContact> selectedList = new ArrayList<SystemContact>();
                        mCurrentSystemContact = (SystemContact) mListView.getSelectedItem();
                        if (mCurrentSystemContact != null)
                            selectedList.add(mCurrentSystemContact);
                        try {
                            if (mLis != null) {
                                mLis.onSelected(selectedList);
                                finish();
                            }
                        } finally {
                            mLis = null;
                        }
                    }
                }).build().show(StdMenuBoxActivity.class);
        return true;
    }

    /**
     * Static, so it keeps no hidden reference to the activity besides the context passed in.
     */
    private static class MyAdapter extends BaseAdapter {

        private LayoutInflater inflater = null;

        private List<SystemContact> list;

        private Context context;

        /**
         * Maps row position to checked state; a missing key means unchecked.
         */
        private HashMap<Integer, Boolean> dataMap;

        public MyAdapter(List<SystemContact> list, Context context) {
            this.context = context;
            this.list = list;
            inflater = LayoutInflater.from(context);
            dataMap = new HashMap<Integer, Boolean>();

        }

        public void setList(List<SystemContactService.SystemContact> list) {
            this.list = list;
        }

        public int getCount() {
            return list.size();
        }

        /**
         * Walks dataMap and returns the contact at each position marked true, in HashMap iteration
         * order rather than row order.
         */
        public ArrayList<SystemContact> getSelectedList() {
            ArrayList<SystemContact> selectedList = new ArrayList<SystemContactService.SystemContact>();
            Iterator<Map.Entry<Integer, Boolean>> iter = dataMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<Integer, Boolean> me = iter.next();
                final boolean isSelected = me.getValue();
                if (isSelected) {
                    final int key = me.getKey();
                    selectedList.add(list.get(key));
                }
            }
            return selectedList;
        }

        public Object getItem(int position) {
            return list.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // With an empty list getCount is 0, so the ListView never reaches this branch.
            if (list != null && list.size() != 0) {
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = inflater.inflate(R.layout.z106w_system_choose_contact_layout,
                            null);
                    holder.tv = (TextView) convertView.findViewById(R.id.item_tv);
                    holder.mItemNumber = (TextView) convertView.findViewById(R.id.item_number);
                    holder.cb = (CheckBox) convertView.findViewById(R.id.item_cb);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                SystemContact contact = list.get(position);
                holder.tv.setText(contact.mContactName);
                holder.mItemNumber.setText(contact.mPhoneNumber);
                Boolean result = getDataMap().get(position);
                // A null entry means the row was never toggled; setting it on every bind clears
                // the state a recycled checkbox carries over.
                holder.cb.setChecked(result == null ? false : result);
            }
            return convertView;
        }

        public HashMap<Integer, Boolean> getDataMap() {
            return dataMap;
        }
    }

    public static class ViewHolder {
        public TextView tv;

        public CheckBox cb;

        public TextView mItemNumber;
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
        return 0;
    }

    /**
     * 联系人选择完成时的回调
     */
    public interface OnContactSelectedListener {
        public void onSelected(List<SystemContact> contactList);
    }

    class QuerySystemContactTask extends AsyncTask<Void, Void, List<SystemContact>> {

        @Override
        protected void onPostExecute(List<SystemContact> result) {
            // The start time is only logged in the empty-result branch.
            long start = System.currentTimeMillis();
            if (mLoadView.getParent() != null) {
                ViewGroup loadingVG = (ViewGroup) mLoadView.getParent();
                loadingVG.setVisibility(View.GONE);
            }
            // The animation is stopped before the results are shown, whether or not any contacts
            // came back.
            mProgressAnimation.cancel();
            mLoadView.clearAnimation();
            mSystemContactList.clear();
            mSystemContactList.addAll(result);

            if (mSystemContactList != null && mSystemContactList.size() > 0) {
                // On a non-empty result the first contact becomes the default
                // mCurrentSystemContact.
                mCurrentSystemContact = mSystemContactList.get(0);
                // The list passed here is the same list filled above, so this call mainly
                // triggers notifyDataSetChanged.
                mAdapter.setList(mSystemContactList);
                mAdapter.notifyDataSetChanged();
            } else {
                // The empty view is attached only now, so it does not show while loading.
                if (mListView != null)
                    mListView.setEmptyView(mEmptyView);
                long end = System.currentTimeMillis();
                Log.i("contactTrace", "post execute time = " + (end - start));
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected List<SystemContact> doInBackground(Void... params) {
            // Runs off the UI thread; onPostExecute refills the shared list with the result.
            return SystemContactService
                    .getMoblieContactlist(SipUAApp.getAppContext());
        }
    }

    /**
     * Stores the callback first, then starts the activity from the application context.
     */
    public static void startSelectContactActivity(OnContactSelectedListener lis) {
        mLis = lis;
        final Intent intent = new Intent(SipUAApp.getAppContext(),
                SystemContactChooseListActivity.class);
        // The title is passed as an extra, read under this key when the screen is built.
        intent.putExtra("com.ralrebex.extra.BASIC_TITLE", SipUAApp.getAppContext().getString(
                R.string.select_contact));
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not itself an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 必须
        SipUAApp.getAppContext().startActivity(intent);
    }
}
