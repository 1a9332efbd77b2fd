/*
 * Lists the device's system contacts, showing a name and a number on each row. onActivityCreate
 * sets the layout, tracks the highlighted row and attaches the adapter, then starts
 * QuerySystemContactTask. That task shows a progress dialog and loads the contacts in the
 * background into its own list. It then replaces mSystemContactList on the UI thread and notifies
 * the adapter, which reads the shared list directly. The menu key opens a menu box of contact
 * actions.
 */
package com.ralrebex.sipua.z106w.ui;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrebex.dialog.DialogUtil;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.common.ui.menu.MenuBoxBuilder;
import com.ralrebex.sipua.ui.StdMenuBoxActivity;
import com.ralrebex.sipua.z106w.fw.ui.BasicActivity;
import com.ralrebex.sipua.z106w.service.SystemContactService;
import com.ralrebex.sipua.z106w.service.SystemContactService.SystemContact;

import java.text.Collator;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SystemContactListActivity extends BasicActivity {
	/**
	 * Reads mSystemContactList directly, so the list is only changed on the UI thread, in
	 * onPostExecute.
	 */
	final SystemContactListAdapter mSystemContactListAdapter = new SystemContactListAdapter();
	private Collator collator = Collator.getInstance(Locale.CHINA);
	/**
	 * Holds the row last highlighted by key selection. It is null until the first selection and is
	 * kept when nothing is selected.
	 */
	private SystemContact mCurrentSelectSystemContact;
	private final List<SystemContact> mSystemContactList = new ArrayList<SystemContact>();

	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		setContentView(R.layout.z106w_system_contact_layout);

		ListView list = (ListView) findViewById(R.id.z106w_addressbook_groupcallmember_lstview_id);
		list.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
				// The position indexes mSystemContactList through the adapter, so it is valid only
				// for the list as it was last published.
				mCurrentSelectSystemContact = mSystemContactListAdapter.getItem(position);
			}

			@Override
			public void onNothingSelected(final AdapterView<?> parent) {
			}
		});
		list.setAdapter(mSystemContactListAdapter);
		
		new QuerySystemContactTask().execute();
	}

	@Override
	public void onActivityStart() {}

	@Override
	public void onActivityPause() {}

	@Override
	public void onActivityStop() {}

	@Override
	public void onActivityResume() {}

	@Override
	public void onActivityDestroy() {}


	@Override
	public int getContentViewId() {
		return 0;
	}

	private final class SystemContactListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mSystemContactList.size();
		}

		@Override
		public SystemContact getItem(final int position) {
			return mSystemContactList.get(position);
		}

		@Override
		public long getItemId(final int position) {
			return position;
		}

		@Override
		public View getView(final int position, final View convertView, final ViewGroup parent) {
			// Reuses the recycled row when one is given and inflates contact_item only otherwise.
			// Both texts are set on every call, so a recycled row never keeps the previous
			// contact's values.
			View rv = convertView;
			SystemContact info = mSystemContactList.get(position);
			if (rv == null) {
				rv = getLayoutInflater().inflate(R.layout.contact_item, null);
			}
			TextView contactName = ((TextView) rv.findViewById(R.id.contact_name));
			TextView contactNum = ((TextView) rv.findViewById(R.id.contact_num));

			contactName.setText(info.mContactName);
			contactNum.setText(info.mPhoneNumber);
			return rv;
		}
	}
	
	class QuerySystemContactTask extends AsyncTask<Void, Void, Void> {
		private ProgressDialog processDailog;
		/**
		 * Each task instance collects into its own list. A new task is created for each load, so
		 * results from one run never mix into another.
		 */
		private final List<SystemContact> mLoadedContactList = new ArrayList<SystemContact>();
		@Override
		protected void onPostExecute(Void result) {
			// The progress dialog is dismissed first. The shared list is then cleared and refilled
			// in one UI-thread step, before the adapter is notified.
			DialogUtil.dismissProcessDailog(processDailog);
			mSystemContactList.clear();
			mSystemContactList.addAll(mLoadedContactList);
			mSystemContactListAdapter.notifyDataSetChanged();
			super.onPostExecute(result);
		}
		
		@Override
		protected void onPreExecute() {
			processDailog = DialogUtil.showProcessDailog(
					SystemContactListActivity.this, getResources()
							.getString(R.string.loading));
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Each run loads a fresh copy. The shared list is replaced and the adapter told about
			// the new contents only in onPostExecute.
			mLoadedContactList.addAll( SystemContactService.listContact(SystemContactListActivity.this));
			// Nothing is returned. The loaded contacts reach onPostExecute through
			// mLoadedContactList.
			return null;
		}
	}
	
	@Override
	public boolean onMenuDown() {
		// Builds a four-entry menu box shown in StdMenuBoxActivity, then returns the base class
		// result.
		MenuBoxBuilder boxBuilder = new MenuBoxBuilder(this);
		boxBuilder.setMenuItems(new String[] {
				getString(R.string.new_contact),//新建联系人
				getString(R.string.z106w_sendMsg),
				getString(R.string.delete),//删除联系人
				getString(R.string.edit_contact)//编辑联系人
				})
		.addOnMenuItemSelectedListener(new MenuBoxBuilder.OnMenuItemSelectedListener() {
			@Override
			public void onSelected(int index, String itemText) {	
				
			}
		}).build().show(StdMenuBoxActivity.class);
		return super.onMenuDown();
	}
}
