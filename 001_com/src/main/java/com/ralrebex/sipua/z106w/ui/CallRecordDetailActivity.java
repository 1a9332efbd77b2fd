/*
 * Shows the details of one call record: time, direction, call kind and the numbers involved, each
 * with a contact name where one is known. onActivityCreate fills the labels from intent extras,
 * splits the comma-separated "number" extra into the numbers list with getList, then calls
 * getData. getData builds a number-to-name map on a worker thread, first from group members in the
 * database and then from system contacts. It then posts SET_ADAPTER to mHandler, which binds a
 * DetailAdapter over numbers and the map. numbers must therefore be filled before getData runs.
 */
package com.ralrebex.sipua.z106w.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.customgroup.GroupInfoItem;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.z106w.fw.ui.BasicActivity;
import com.ralrebex.sipua.z106w.service.DetailAdapter;
import com.ralrebex.sipua.z106w.service.SystemContactService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CallRecordDetailActivity extends BasicActivity {

	private TextView record_detailText;
	private TextView record_typeText;
	private TextView record_calltypeText;
	private ListView call_record_deteal_list;
	private List<String> numbers;
	/**
	 * Maps a number to a display name; the worker thread in getData replaces it with a new map
	 * before posting SET_ADAPTER, and the handler reads it only after that message arrives.
	 */
	private HashMap<String, String> callRecordMap = new HashMap<String, String>();
	private static final int SET_ADAPTER = 0;
	/**
	 * Created with the activity on the main thread, so handleMessage runs on the UI thread, where
	 * the ListView may be changed; the worker thread never touches views itself.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SET_ADAPTER:
				// The adapter shares the numbers list and gets the name map through setMap, so
				// each row can show a name next to its number when the map has one.
				DetailAdapter da = new DetailAdapter(SipUAApp.getAppContext(),
						numbers);
				da.setMap(callRecordMap);
				call_record_deteal_list.setAdapter(da);
				break;
			}
		}
	};

	@Override
	public int getContentViewId() {
		// Returns 0; the layout is set by the direct setContentView call in onActivityCreate
		// instead.
		return 0;
	}

	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		setContentView(R.layout.call_record_detail);
		setBasicTitle(getResources().getString(R.string.phototransfer_message_details_title));
		record_detailText = (TextView) findViewById(R.id.record_detailtimeText);
		record_typeText = (TextView) findViewById(R.id.record_typeText);
		record_calltypeText = (TextView) findViewById(R.id.record_calltypeText);
		call_record_deteal_list = (ListView) findViewById(R.id.call_record_deteal_list);
		numbers = new ArrayList<String>();
		record_detailText.setText(getIntent().getStringExtra("time"));
		showBootomLeftView(getString(R.string.confirm));
		// "type" picks the direction label: 1 received, 2 dialed, 3 missed; a missing extra
		// defaults to 1, and other values leave the text from the layout.
		switch (getIntent().getIntExtra("type", 1)) {
		case 1:
			record_typeText.setText(getResources().getString(
					R.string.z106w_received_call));
			break;
		case 2:
			record_typeText.setText(getResources().getString(
					R.string.z106w_dialed_numbers));
			break;
		case 3:
			record_typeText.setText(getResources().getString(
					R.string.z106w_missed_call));
			break;
		}
		// "calltype" picks the call-kind label; the PTT kinds join a title and a suffix with "-",
		// and a missing extra defaults to 0.
		switch (getIntent().getIntExtra("calltype", 0)) {
		case 0:
			// The literal "release" never equals "vt" or "ltx", so in this and every similar test
			// in the method the htx title is the one shown.
			if ("release".equals("vt")) {
				record_calltypeText.setText(getResources().getString(
						R.string.z106w_ptt_call_history_title_vt));
			} else if ("release".equals("ltx")) {
				record_calltypeText.setText(getResources().getString(
						R.string.z106w_ptt_call_history_title_gqt));
			} else {
				record_calltypeText.setText(getResources().getString(
						R.string.z106w_ptt_call_history_title_htx));
			}
			break;
		case 1:
			record_calltypeText.setText(getResources().getString(
					R.string.z106w_sys_call_history_title));
			break;
		case 2:
			if ("release".equals("vt")) {
				record_calltypeText.setText(getResources().getString(
						R.string.z106w_ptt_call_history_title_vt)
						+ "-"
						+ getResources().getString(R.string.temp_group_call));
			} else if ("release".equals("ltx")) {
				record_calltypeText.setText(getResources().getString(
						R.string.z106w_ptt_call_history_title_gqt)
						+ "-"
						+ getResources().getString(R.string.temp_group_call));
			} else {
				record_calltypeText.setText(getResources().getString(
						R.string.z106w_ptt_call_history_title_htx)
						+ "-"
						+ getResources().getString(R.string.temp_group_call));
			}
			break;
		case 3:
			if ("release".equals("vt")) {
				record_calltypeText.setText(getResources().getString(
						R.string.z106w_ptt_call_history_title_vt)
						+ "-"
						+ getResources().getString(R.string.z106w_videoCall));
			} else if ("release".equals("ltx")) {
				record_calltypeText.setText(getResources().getString(
						R.string.z106w_ptt_call_history_title_gqt)
						+ "-"
						+ getResources().getString(R.string.z106w_videoCall));
			} else {
				record_calltypeText.setText(getResources().getString(
						R.string.z106w_ptt_call_history_title_htx)
						+ "-"
						+ getResources().getString(R.string.z106w_videoCall));
			}
			break;
		// For calltype 4 the suffix depends on direction: received or missed (type 1 or 3) gets
		// video_monitor, dialed (type 2) gets video_upload.
		case 4:

			switch (getIntent().getIntExtra("type", 1)) {
			case 1:
			case 3:
				if ("release".equals("vt")) {
					record_calltypeText.setText(getResources().getString(
							R.string.z106w_ptt_call_history_title_vt)
							+ "-"
							+ getResources().getString(
									R.string.video_monitor));
				} else if ("release".equals("ltx")) {
					record_calltypeText.setText(getResources().getString(
							R.string.z106w_ptt_call_history_title_gqt)
							+ "-"
							+ getResources().getString(
									R.string.video_monitor));
				} else {
					record_calltypeText.setText(getResources().getString(
							R.string.z106w_ptt_call_history_title_htx)
							+ "-"
							+ getResources().getString(
									R.string.video_monitor));
				}

				break;
			case 2:
				if ("release".equals("vt")) {
					record_calltypeText.setText(getResources().getString(
							R.string.z106w_ptt_call_history_title_vt)
							+ "-"
							+ getResources().getString(R.string.video_upload));
				} else if ("release".equals("ltx")) {
					record_calltypeText.setText(getResources().getString(
							R.string.z106w_ptt_call_history_title_gqt)
							+ "-"
							+ getResources().getString(R.string.video_upload));
				} else {
					record_calltypeText.setText(getResources().getString(
							R.string.z106w_ptt_call_history_title_htx)
							+ "-"
							+ getResources().getString(R.string.video_upload));
				}

				break;
			}

			break;
		// calltype 5 is the reverse of calltype 4: received or missed shows video_upload, dialed
		// shows video_monitor.
		case 5:
			switch (getIntent().getIntExtra("type", 1)) {
			case 1:
			case 3:
				if ("release".equals("vt")) {
					record_calltypeText.setText(getResources().getString(
							R.string.z106w_ptt_call_history_title_vt)
							+ "-"
							+ getResources().getString(R.string.video_upload));
				} else if ("release".equals("ltx")) {
					record_calltypeText.setText(getResources().getString(
							R.string.z106w_ptt_call_history_title_gqt)
							+ "-"
							+ getResources().getString(R.string.video_upload));
				} else {
					record_calltypeText.setText(getResources().getString(
							R.string.z106w_ptt_call_history_title_htx)
							+ "-"
							+ getResources().getString(R.string.video_upload));
				}

				break;
			case 2:
				if ("release".equals("vt")) {
					record_calltypeText.setText(getResources().getString(
							R.string.z106w_ptt_call_history_title_vt)
							+ "-"
							+ getResources().getString(
									R.string.video_monitor));
				} else if ("release".equals("ltx")) {
					record_calltypeText.setText(getResources().getString(
							R.string.z106w_ptt_call_history_title_gqt)
							+ "-"
							+ getResources().getString(
									R.string.video_monitor));
				} else {
					record_calltypeText.setText(getResources().getString(
							R.string.z106w_ptt_call_history_title_htx)
							+ "-"
							+ getResources().getString(
									R.string.video_monitor));
				}

				break;
			}

			break;
		}

		// For calltype 0, 1 and 2 this chain sets the same text the switch above already set; for
		// 3, 4 and 5 none of its branches match and the switch result stays.
		if (getIntent().getIntExtra("calltype", 0) == 0) {
			if ("release".equals("vt")) {
				record_calltypeText.setText(getResources().getString(
						R.string.z106w_ptt_call_history_title_vt));
			} else if ("release".equals("ltx")) {
				record_calltypeText.setText(getResources().getString(
						R.string.z106w_ptt_call_history_title_gqt));
			} else {
				record_calltypeText.setText(getResources().getString(
						R.string.z106w_ptt_call_history_title_htx));
			}
		} else if (getIntent().getIntExtra("calltype", 0) == 1) {
			record_calltypeText.setText(getResources().getString(
					R.string.z106w_sys_call_history_title));
		} else if (getIntent().getIntExtra("calltype", 0) == 2) {
			if ("release".equals("vt")) {
				record_calltypeText.setText(getResources().getString(
						R.string.z106w_ptt_call_history_title_vt)
						+ "-"
						+ getResources().getString(R.string.temp_group_call));
			} else if ("release".equals("ltx")) {
				record_calltypeText.setText(getResources().getString(
						R.string.z106w_ptt_call_history_title_gqt)
						+ "-"
						+ getResources().getString(R.string.temp_group_call));
			} else {
				record_calltypeText.setText(getResources().getString(
						R.string.z106w_ptt_call_history_title_htx)
						+ "-"
						+ getResources().getString(R.string.temp_group_call));
			}
		} else if (getIntent().getIntExtra("calltype", 0) == 2) {
			if ("release".equals("vt")) {
				record_calltypeText.setText(getResources().getString(
						R.string.z106w_ptt_call_history_title_vt)
						+ "-"
						+ getResources().getString(R.string.temp_group_call));
			} else if ("release".equals("ltx")) {
				record_calltypeText.setText(getResources().getString(
						R.string.z106w_ptt_call_history_title_gqt)
						+ "-"
						+ getResources().getString(R.string.temp_group_call));
			} else {
				record_calltypeText.setText(getResources().getString(
						R.string.z106w_ptt_call_history_title_htx)
						+ "-"
						+ getResources().getString(R.string.temp_group_call));
			}
		}
		// Must run before getData, since the worker thread iterates numbers to match contacts.
		getList(getIntent().getStringExtra("number"));
		getData();

	}

	/**
	 * Splits a comma-separated list into numbers; nums must not be null. Example: "101,102" adds
	 * "101" and "102"; "101,102," also adds two, because String.split drops trailing empty parts,
	 * while "" adds one empty string.
	 */
	public void getList(String nums) {
		String[] num = nums.split(",");
		for (int i = 0; i < num.length; i++) {
			numbers.add(num[i]);
		}
	}

	@Override
	protected boolean onMenuConfrimDown() {
		// Finishes before delegating, so pressing confirm always closes the screen whatever the
		// base class returns.
		finish();
		return super.onMenuConfrimDown();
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

	/**
	 * Runs on the worker thread; maps each group member's number to its name, and when a number
	 * repeats, the item later in the list wins.
	 */
	private HashMap<String, String> getMembersInfoFromDB() {
		HashMap<String, String> membersInfo = new HashMap<String, String>();
		List<GroupInfoItem> groups = DataBaseService.getInstance()
				.getAllMembersShowflag();
		for (GroupInfoItem item : groups) {
			membersInfo.put(item.getGrp_uNumber(), item.getGrp_uName());
		}
		return membersInfo;
	}
	
	/**
	 * The database and contact queries run off the UI thread; the only link back is the
	 * SET_ADAPTER message.
	 */
	private void getData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Database names are loaded first so that a system contact with the same number
				// overwrites them below.
				callRecordMap = getMembersInfoFromDB();
				List<SystemContactService.SystemContact> systemContactList = SystemContactService.listContact(SipUAApp.getAppContext());
				// With no contacts or no numbers the matching is skipped, but the message is still
				// sent, so the adapter is set in every case.
				if (systemContactList != null && systemContactList.size() > 0&&numbers!=null&&numbers.size()>0) {
					for (String number : numbers) {
						for (SystemContactService.SystemContact systemContact : systemContactList) {
							// Exact string match only, so "101" and "+101" are not the same
							// number; if several contacts share a number, the last one in the list
							// sets the name.
							if (systemContact.mPhoneNumber.equals(number)) {
								callRecordMap.put(number, systemContact.mContactName);
							}
	
						}
					}
				}
				Message message = Message.obtain();
				message.what = SET_ADAPTER;
				mHandler.sendMessage(message);

			}
		}).start();
	}

}
