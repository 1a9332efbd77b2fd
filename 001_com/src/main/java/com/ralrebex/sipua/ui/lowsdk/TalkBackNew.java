package com.ralrebex.sipua.ui.lowsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ralrebex.groupcall.GroupCallUtil;
import com.ralrebex.net.util.StateChecker;
import com.ralrebex.sipua.PttGrp;
import com.ralrebex.sipua.PttGrps;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.UserAgent;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.utils.ReceiveLineListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The talkback tab of the main screen: the current PTT group with its state and speaker, the
 * groups to switch to, and the on-screen PTT button. The hardware PTT receivers share its static
 * state: {@link #isPttPressing} while a PTT key is held, and the receive-volume bar
 * ({@link #lineListener}) while this screen is shown ({@link #isResume}).
 */
public class TalkBackNew extends Fragment implements ReceiveLineListener {
	public static boolean isPttPressing = false;
	public static boolean isResume = false;
	public static TalkBackNew mtContext;
	/** Shows the volume of the voice being received; set to this screen while it is shown. */
	public static ReceiveLineListener lineListener;

	private TextView mGroupName;
	private TextView mGroupState;
	private TextView mSpeaker;
	private ProgressBar mVolume;
	private ArrayAdapter<String> mAdapter;
	private final List<PttGrp> mGroups = new ArrayList<PttGrp>();
	private boolean mReceiverRegistered;

	private final BroadcastReceiver mPttGroupChangedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refresh();
		}
	};

	public static TalkBackNew getInstance() {
		return mtContext;
	}

	/** True when the user agent has a talk group; otherwise false (with no toast). */
	public static boolean checkHasCurrentGrp(Context context) {
		UserAgent ua = Receiver.GetCurUA();
		return ua != null && ua.GetCurGrp() != null;
	}

	/** True when the account has at least one PTT group. */
	public static boolean checkHasGrp() {
		UserAgent ua = Receiver.GetCurUA();
		return ua != null && ua.GetAllGrps() != null && ua.GetAllGrps().GetCount() > 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.ui_talkback_fragment, container, false);
		mtContext = this;
		mGroupName = (TextView) root.findViewById(R.id.talkback_group_name);
		mGroupState = (TextView) root.findViewById(R.id.talkback_group_state);
		mSpeaker = (TextView) root.findViewById(R.id.talkback_speaker);
		mVolume = (ProgressBar) root.findViewById(R.id.talkback_volume);
		ListView list = (ListView) root.findViewById(R.id.talkback_group_list);
		mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				UserAgent ua = Receiver.GetCurUA();
				if (ua != null && position < mGroups.size()) {
					ua.SetCurGrp(mGroups.get(position), true);
					refresh();
				}
			}
		});
		root.findViewById(R.id.talkback_ptt).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					pttDown();
				} else if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL) {
					pttUp();
				}
				return false;
			}
		});
		IntentFilter filter = new IntentFilter();
		filter.addAction(UserAgent.ACTION_GROUP_STATUS);
		filter.addAction(UserAgent.ACTION_CURRENT_GROUP_CHANGED);
		filter.addAction(UserAgent.ACTION_ALL_GROUPS_CHANGE);
		getActivity().registerReceiver(mPttGroupChangedReceiver, filter);
		mReceiverRegistered = true;
		refresh();
		return root;
	}

	private void pttDown() {
		if (!StateChecker.check(getActivity(), true)) {
			return;
		}
		if (!checkHasCurrentGrp(getActivity())) {
			Toast.makeText(SipUAApp.mContext, R.string.no_groups, Toast.LENGTH_SHORT).show();
			return;
		}
		isPttPressing = true;
		lineListener = this;
		GroupCallUtil.makeGroupCall(true, false, UserAgent.PttPRMode.SideKeyPress);
	}

	private void pttUp() {
		if (!isPttPressing) {
			return;
		}
		isPttPressing = false;
		GroupCallUtil.makeGroupCall(false, false, UserAgent.PttPRMode.Idle);
	}

	/** Reads the groups and the current group's state again from the user agent. */
	public void refresh() {
		if (mGroupName == null) {
			return;
		}
		mGroups.clear();
		mAdapter.clear();
		UserAgent ua = Receiver.GetCurUA();
		PttGrps grps = ua == null ? null : ua.GetAllGrps();
		if (grps != null) {
			for (int i = 0; i < grps.GetCount(); i++) {
				PttGrp grp = grps.GetGrpByIndex(i);
				mGroups.add(grp);
				mAdapter.add(grp.grpName);
			}
		}
		PttGrp cur = ua == null ? null : ua.GetCurGrp();
		if (cur == null) {
			mGroupName.setText(R.string.ui_talkback_no_group);
			mGroupState.setText("");
			mSpeaker.setText("");
			return;
		}
		mGroupName.setText(cur.grpName);
		mGroupState.setText(stateText(cur.state));
		mSpeaker.setText(cur.speakerN == null || cur.speakerN.length() == 0 ? "" : cur.speakerN + " " + cur.speaker);
	}

	static int stateText(PttGrp.E_Grp_State state) {
		switch (state) {
		case GRP_STATE_SHOUDOWN:
			return R.string.status_close;
		case GRP_STATE_IDLE:
			return R.string.status_free;
		case GRP_STATE_TALKING:
			return R.string.status_speaking;
		case GRP_STATE_LISTENING:
			return R.string.status_listening;
		case GRP_STATE_QUEUE:
			return R.string.status_waiting;
		default:
			return R.string.status_error;
		}
	}

	@Override
	public void showCurrentReceiveVolume(final int volume) {
		if (mVolume == null) {
			return;
		}
		mVolume.post(new Runnable() {
			@Override
			public void run() {
				mVolume.setProgress(volume);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		isResume = true;
		lineListener = this;
		refresh();
	}

	@Override
	public void onPause() {
		isResume = false;
		super.onPause();
	}

	/** Stops following the group state (log-out). */
	public void unregisterPttGroupChangedReceiver() {
		if (mReceiverRegistered && getActivity() != null) {
			getActivity().unregisterReceiver(mPttGroupChangedReceiver);
		}
		mReceiverRegistered = false;
	}

	@Override
	public void onDestroyView() {
		unregisterPttGroupChangedReceiver();
		if (mtContext == this) {
			mtContext = null;
		}
		if (lineListener == this) {
			lineListener = null;
		}
		super.onDestroyView();
	}
}
