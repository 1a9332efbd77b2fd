/*
 * Lets a custom group's creator rename it. The current name arrives as the "custom_grp_name" extra
 * and fills the edit box. On the menu key, onMenuDown resolves the group through the user agent
 * (name to number, then number to group object) and checks that this user created it. For a new
 * non-empty name it both broadcasts the change locally and sends a rename message through the user
 * agent. Every path through onMenuDown ends by finishing the activity.
 */
package com.ralrebex.customgroup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.UserAgent;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.z106w.fw.ui.BasicActivity;
import com.ralrebex.sipua.z106w.fw.ui.BasicEditText;
import com.ralrebex.sipua.z106w.fw.ui.MessageBoxBuilder;

import java.util.HashMap;
import java.util.Map;

public class Z106wModifyGroupNameActivity extends BasicActivity {

	private BasicEditText z106w_custom_grp_name;
	Context mContext;
	private String grpName;
	/**
	 * It is replaced by the looked-up group just before the broadcast, so the initial empty
	 * instance is never put into an intent.
	 */
	private PttCustomGrp modifiedCustomGrp = new PttCustomGrp();
	private String newGrpName = "";
	private Map<String, String> customMap = new HashMap<String, String>();
	private UserAgent userAgent;
	private TextView tv_title;
	/**
	 * 修改群名称的广播
	 */
	private static final String ACTION_MODIFY_GROUP_NAME = "com.ralrebex.sipua.custom_group_modifiedCustomGrp";
	public static final String CUSTOM_GROUP_ACTION_UPDATE_PERMANENT_GROUP_INFO = "custom_group_action_UPDATE_PERMANENT_GROUP_INFO";
	private static final int UPDATE_RESULT = 0;
	private static final int MODIFY_RESULT = 1;
	private static final int TIME_OUT = 2;
	private static final int UPDATE_PERMANETN_GROUP_INFO = 3;

	@Override
	public int getContentViewId() {
		return 0;
	}

	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		setContentView(R.layout.z106w_modify_custom_group_name);
		setBasicTitle(getResources().getString(R.string.modify_group_name));
		mContext = this;
		// It is fetched again in onMenuDown, so a user agent that becomes available or goes away
		// later is seen there.
		userAgent = Receiver.GetCurUA();
		findViews();
		// initView uses tv_title set by findViews, and getExtra uses the edit box, so findViews
		// must come first.
		initView();
		getExtra();
		initListeners();

	}

	private void initListeners() {

	}

	private void getExtra() {
		grpName = getIntent().getStringExtra("custom_grp_name");
		
		z106w_custom_grp_name.setText(grpName);

	}

	private void initView() {
		tv_title.setText(getResources().getString(R.string.new_grp_name));
		TextView left = (TextView) findViewById(R.id.z106w_neutral_left);
		left.setText(getResources().getString(R.string.save));

	}

	private void findViews() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		z106w_custom_grp_name = (BasicEditText) findViewById(R.id.z106w_custom_grp_name);

	}

	@Override
	protected void onMenuDown() {
		super.onMenuDown();

		// Trimming means a name of only spaces counts as empty and is rejected below.
		String new_group_name = z106w_custom_grp_name.getText().toString()
				.trim();
		userAgent = Receiver.GetCurUA();
		if (userAgent == null) {
			finish();
			return;
		}
		customMap = userAgent.getCustomGroupMap();
		// The custom group map is keyed by group name and yields the group number, which then keys
		// the map of all groups; a group not found ends in the null check below.
		String groupNum = (String) customMap.get(grpName);
		PttCustomGrp pttCustomGrp = (PttCustomGrp) userAgent.getAllCustomGroups().get(groupNum);
		if (pttCustomGrp == null) {
			finish();
			return;
		}
		// Only the group's creator may rename; anyone else gets the modify_failure_notify2 toast
		// and the screen closes.
		if (CustomGroupUtil.getInstance().isCustomGroupCreator(mContext,
				pttCustomGrp.getGroupCreatorNum())) {
			if (new_group_name == null || new_group_name.equals("") ) {
				MessageBoxBuilder.showToast(mContext, R.string.modify_failure_notify3);
				postDelayFinish();
				finish();
				
			} else {
				// An unchanged name closes the screen without broadcasting or messaging.
				if (new_group_name.equals(grpName)) {

					finish();
				} else {
					modifiedCustomGrp = pttCustomGrp;
					newGrpName = new_group_name;

					// The broadcast carries the group object under "modifiedCustomGrp" and the new
					// name under "groupname".
					Intent intent = new Intent(ACTION_MODIFY_GROUP_NAME);
					intent.putExtra("modifiedCustomGrp", modifiedCustomGrp);
					intent.putExtra("groupname", newGrpName);
					sendBroadcast(intent);

					// creatorNum,creatorName,groupNum,newName
					StringBuilder sBuilder = new StringBuilder();
					// For example, creator number 1001, creator name Ann, group 2001 and new name
					// Team give the payload "1001,Ann,2001,Team".
					sBuilder.append(pttCustomGrp.getGroupCreatorNum())
							.append(",")
							.append(pttCustomGrp.getGroupCreatorName())
							.append(",").append(pttCustomGrp.getGroupNum())
							.append(",").append(new_group_name);
					userAgent.SendCustomGroupMessage(
							CustomGroupManager.TYPE_MODIFY_NAME,
							sBuilder.toString().trim(),
							null, null, null, null
						);
					finish();
				}

			}
		} else {

			MessageBoxBuilder.showToast(mContext, R.string.modify_failure_notify2);
			finish();
		}

	}
	/**
	 * Schedules finish 200 ms later on a Handler tied to the calling thread's looper.
	 */
	private void postDelayFinish() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, 200);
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

}
