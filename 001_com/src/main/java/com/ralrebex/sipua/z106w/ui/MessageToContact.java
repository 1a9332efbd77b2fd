/*
 * Contact picker that searches by keyword and returns one chosen person to a caller-supplied
 * listener. startSelectContactActivity stores the listener in a static field and launches the
 * activity with the keyword. onActivityCreate runs a first search with that keyword and runs it
 * again whenever the search text changes to something non-empty. Each search builds a list of
 * system VoIP contacts followed by database matches on a worker thread and posts it to handler,
 * which swaps it into the adapter on the UI thread. A member-state update event also re-runs the
 * search, and picking an item by tap or by the confirm key hands the person to the listener and
 * finishes.
 */
package com.ralrebex.sipua.z106w.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrebex.addressbook.AddressBooksStateUtils;
import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.addressbook.RequestManager;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.common.logger.Logger;
import com.ralrebex.sipua.ui.lowsdk.ContactPerson;
import com.ralrebex.sipua.z106w.fw.event.Event;
import com.ralrebex.sipua.z106w.fw.event.EventDispatcher;
import com.ralrebex.sipua.z106w.fw.event.EventType;
import com.ralrebex.sipua.z106w.fw.ui.BasicActivity;
import com.ralrebex.sipua.z106w.service.LoadingAnimationUtil;
import com.ralrebex.sipua.z106w.service.SystemContactService;

import java.util.ArrayList;
import java.util.List;

public class MessageToContact extends BasicActivity {

	/**
	 * Loads the same combined list as queryList but through AsyncTask, using the mkeywords field.
	 * On completion it hides the loading area and shows the results, or attaches the empty view
	 * when nothing was found.
	 */
	class QuerySystemContactTask extends
			AsyncTask<Void, Void, List<ContactPerson>> {

		@Override
		protected void onPostExecute(List<ContactPerson> result) {
			long start = System.currentTimeMillis();
			if (mLoadView.getParent() != null) {
				((ViewGroup) mLoadView.getParent()).setVisibility(View.GONE);
			}
			mProgressAnimation.cancel();
			mLoadView.clearAnimation();

			if (result != null && result.size() > 0) {
				adapterlist = result;
				mAdapter.setData(adapterlist);
				mAdapter.notifyDataSetChanged();

			} else {

				if (mUserList != null) {

					mUserList.setEmptyView(mEmptyView);
				}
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
		protected List<ContactPerson> doInBackground(Void... values) {
			// System VoIP contacts come first and database matches after them; entries found by
			// both sources are not merged.
			List<ContactPerson> contactPersons = new ArrayList<ContactPerson>();
			contactPersons.addAll(SystemContactService.getVoipContactlist(
					MessageToContact.this, mkeywords));

			DataBaseService baseService = DataBaseService.getInstance();

			contactPersons.addAll(baseService.queryContactPersonByKeyword(
					mContext, mkeywords));



			return contactPersons;
		}
	}

	private static final String TAG = MessageToContact.class.getSimpleName();
	private EditText searchEditText;

	private List<ContactPerson> adapterlist;
	private ContactPerson mContactPerson;
	private MyAdapter mAdapter;
	/**
	 * -1 means nothing selected yet. Both item selection and item click set it, and the confirm
	 * key reads it.
	 */
	private int selectedPosition = -1;
	private boolean mIsChooseList = false;
	private View mLoadView;
	private View mEmptyView;
	ListView mUserList;
	private Animation mProgressAnimation;
	String mkeywords;
	String intentActivity;
	private Context mContext;
	private View btn_home_message;

	/**
	 * Static so it can be set before the activity exists; it holds one pending callback, and a
	 * later startSelectContactActivity call overwrites any earlier one.
	 */
	private static OnContactSelectedListener mLis;

	public interface OnContactSelectedListener {
		void onSelected(ContactPerson person);
	}

	public final class ViewHolder {
		public ImageView img;
		public TextView title;
		public TextView info;
	}

	class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private List<ContactPerson> mData;

		public MyAdapter(List<ContactPerson> data) {
			mData = data;
			mInflater = LayoutInflater.from(mContext);
		}

		public void setData(List<ContactPerson> data) {
			mData = data;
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			// Rows are inflated once and then recycled; the ViewHolder kept in the tag avoids
			// repeated findViewById calls on reused rows.
			if (convertView == null) {

				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.z106w_contact_user_list_item, null);
				convertView.setSelected(true);
				convertView.setEnabled(true);
				holder.img = (ImageView) 	convertView.findViewById(R.id.img);
				holder.title = (TextView) 	convertView.findViewById(R.id.title);
				holder.info =  (TextView) 	convertView.findViewById(R.id.info);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.title.setText(mData.get(position).getContact_name());
			holder.info.setText(mData.get(position).getContact_num());
			// A state of "0" draws the row in grey; any other state draws it in white.
			if (mData.get(position).getState().equals("0")) {
				holder.title.setTextColor(Color.parseColor("#928686"));
				holder.info.setTextColor(Color.parseColor("#928686"));
			} else {
				holder.title.setTextColor(mContext.getResources().getColor(
						R.color.white));
				holder.info.setTextColor(mContext.getResources().getColor(
						R.color.white));
			}
			return convertView;
		}

	}

	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		setContentView(R.layout.z106w_contact_message);
		mContext = MessageToContact.this;
		showBootomLeftView(getString(R.string.ok));	
		mUserList = (ListView)findViewById(R.id.z106w_contact_list);
		mEmptyView = findViewById(R.id.emptyView);
		searchEditText = (EditText) findViewById(R.id.msearch_view);
		searchEditText.setOnFocusChangeListener(this);
		searchEditText.requestFocus();
		

		mIsChooseList = getIntent()
				.getBooleanExtra(EXTRA_CHOOSE_CONTACT, false);
		mkeywords = getIntent().getStringExtra("keyWord");

		adapterlist = new ArrayList<ContactPerson>();
		mAdapter = new MyAdapter(adapterlist);
		mUserList.setAdapter(mAdapter);

		mUserList
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						selectedPosition = position;
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

		mUserList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				selectedPosition = position;
				// Guards against a click arriving before any results have loaded.
				if (null == adapterlist || adapterlist.size() == 0) {
					return;
				} else if (-1 == selectedPosition) {

					return;
				} else {
					mContactPerson = adapterlist
							.get(selectedPosition);
					returnContactPerson();

				}

			}

		});

		// The first query uses the keyword passed in the intent, which may be null.
		checkGetMembersState(mkeywords);
		// Registered after the first query and removed again in onActivityDestroy, so the
		// dispatcher stops calling this activity once it is gone.
		EventDispatcher.getDefault().addEventListener(
				EventType.UPDATE_DEPARTMENT_MEMBERS_STATE, this);
	
		searchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				mkeywords = s.toString();
				// Clearing the box does not re-query, so the last results stay on screen.
				if (!TextUtils.isEmpty(mkeywords))
					checkGetMembersState(mkeywords);

			}
		});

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
		EventDispatcher.getDefault()
				.deleteEventListener(
						EventType.UPDATE_DEPARTMENT_MEMBERS_STATE, this);
	}

	@Override
	public int getContentViewId() {
		return 0;
	}


	@Override
	protected boolean onMenuConfrimDown() {
		super.onMenuConfrimDown();
		// The confirm key picks a row only when focus has left the search box, using the position
		// set by item selection. The bound check covers a selection made before a shorter result
		// list replaced the old one. Every path returns true, marking the key as handled.
		if (!searchEditText.isFocused()) {
			if (null == adapterlist || adapterlist.size() == 0) {
				return true;
			} else if (-1 == selectedPosition || selectedPosition >= adapterlist.size()) {

				return true;
			} else {
				mContactPerson = adapterlist
						.get(selectedPosition);
				returnContactPerson();
			}
		}
		return true;
	}

	/**
	 * The listener is cleared in finally, so it fires at most once even if onSelected throws; with
	 * no listener set, nothing happens and the activity stays open.
	 */
	private void returnContactPerson() {
		if (mLis != null) {
			try {
				mLis.onSelected(mContactPerson);
				finish();
			} finally {
				mLis = null;
			}
		}
	}

	
	/**
	 * Stores lis before starting the activity, so it is ready when a row is picked. NEW_TASK is
	 * added because the application context, not an activity, starts it.
	 */
	public static void startSelectContactActivity(String keyWord, OnContactSelectedListener lis) {
		mLis = lis;
		Intent intent = new Intent(SipUAApp.getAppContext(), MessageToContact.class);
		intent.putExtra("com.ralrebex.extra.BASIC_TITLE", SipUAApp.getAppContext().getString(R.string.search_contact));
		intent.putExtra(EXTRA_CHOOSE_CONTACT, true);
		intent.putExtra("keyWord", keyWord);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		SipUAApp.getAppContext().startActivity(intent);

	}

	public static String EXTRA_CHOOSE_CONTACT = "com.ralrebex.extra.CHOOSE_CHOOSE_V2";

	@Override
	public boolean handle(Event event) {
		if (event.getEventType() == EventType.UPDATE_DEPARTMENT_MEMBERS_STATE) {
			Logger.info(TAG, "handle-EventType.UPDATE_DEPARTMENT_MEMBERS_STATE");
			// Re-runs the search with the current text so the updated member states are redrawn.
			queryList(mkeywords);
		}
		return super.handle(event);
	}

	/**
	 * Each call starts a new thread; results arrive in the order the threads finish, and each
	 * posted list replaces the one shown before.
	 */
	public void queryList(final String keyWord) {

		new Thread(new Runnable() {
			public void run() {
				// This local list shadows the field; the field is replaced only when handler
				// receives the message.
				List<ContactPerson> adapterlist = new ArrayList<ContactPerson>();
				adapterlist.addAll(SystemContactService.getVoipContactlist(
						MessageToContact.this, keyWord));
				DataBaseService baseService = DataBaseService.getInstance();

				adapterlist.addAll(baseService.queryContactPersonByKeyword(
						mContext, keyWord));

				Message message = new Message();
				message.obj = adapterlist;
				message.what = 0;
				handler.sendMessage(message);
			}
		}).start();

	};

	/**
	 * Created on the UI thread along with the activity, so dispatchMessage runs there and may
	 * touch views. It ignores msg.what and treats every message as a result list.
	 */
	Handler handler = new Handler() {
		public void dispatchMessage(Message msg) {
			dismissLoadView();
			adapterlist = (List<ContactPerson>) msg.obj;
			mAdapter.setData(adapterlist);
			mAdapter.notifyDataSetChanged();
		};
	};

	/**
	 * Shows the loading view first in both branches. When RequestManager allows, it queries with
	 * the mkeywords field, which holds the same value every caller passes. Otherwise, if the call
	 * record list exists but is empty, it requests member states; no query runs in that branch,
	 * and the list is filled only when handle receives the member-state event.
	 */
	private void checkGetMembersState(String newText) {
		Logger.info(
				TAG,
				"RequestManager.getInstance().isAllow() = %s",
				RequestManager.getInstance().isAllow());
		showLoadView();
		if (RequestManager.getInstance().isAllow()) {
			queryList(mkeywords);
		} else {
			if (AddressBooksStateUtils.getCallRecordList() != null
					&& AddressBooksStateUtils.getCallRecordList().size() == 0) {
				RequestManager.getInstance().getMemberStates();
			}
		}
	}
	/**
	 * Looks the loading view up again on each call and starts a fresh animation, keeping both in
	 * fields for dismissLoadView.
	 */
	private void showLoadView() {
		mLoadView = findViewById(R.id.z106w_loading_progress);

		if (mLoadView.getParent() != null) {
			((ViewGroup) mLoadView.getParent()).setVisibility(View.VISIBLE);
		}
		mProgressAnimation = LoadingAnimationUtil.startAnim(this, mLoadView);
	}

	/**
	 * The null checks let this run even if showLoadView never ran.
	 */
	private void dismissLoadView() {
		if (mLoadView != null && mLoadView.getParent() != null) {
			((ViewGroup) mLoadView.getParent()).setVisibility(View.GONE);
			if (mProgressAnimation != null) {
				mProgressAnimation.cancel();
			}
			mLoadView.clearAnimation();
		}
	}

}
