/*
 * Lets the user rename a custom group they created, starting from the current name passed in the
 * intent extra "custom_grp_name". On the menu key, onMenuDown resolves that name to a group number
 * and then to a group object through the current user agent. If the user is the group's creator
 * and the trimmed new name is non-empty and different, it broadcasts the change and sends a custom
 * group message. Every path through onMenuDown finishes the activity.
 */
package com.ralrebex.sipua.z106w.ui.addressbook;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrebex.customgroup.CustomGroupUtil;
import com.ralrebex.customgroup.PttCustomGrp;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.UserAgent;
import com.ralrebex.sipua.common.ui.dialog.MessageBoxBuilder;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.z106w.fw.ui.BasicActivity;

import java.util.HashMap;
import java.util.Map;

public class Z106wModifyGroupNameActivity extends BasicActivity {
	
	private static final int UPDATE_RESULT = 0;
	private static final int MODIFY_RESULT = 1;
	private static final int TIME_OUT = 2;
	private static final int UPDATE_PERMANETN_GROUP_INFO = 3;
	

	Context mContext;

	private static final String ACTION_MODIFY_GROUP_NAME = "com.ralrebex.sipua.custom_group_modifiedCustomGrp"; 
	public static final String CUSTOM_GROUP_ACTION_UPDATE_PERMANENT_GROUP_INFO = "custom_group_action_UPDATE_PERMANENT_GROUP_INFO"; 

	
	private TextView tv_title;
	private EditText z106w_custom_grp_name;

	
	private String grpName;
	private PttCustomGrp modifiedCustomGrp = new PttCustomGrp();
	private String newGrpName = "";
	private UserAgent userAgent;
	private Map<String,String> customMap = new HashMap<String, String>();



	@Override
	public int getContentViewId() {
		return 0;
	}


	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		setContentView(R.layout.z106w_modify_custom_group_name);
		
		setBasicTitle(getResources().getString(R.string.modify_group_name));

		mContext = this;
		// The user agent is fetched once here and reused by onMenuDown for the group lookups and
		// the outgoing message.
		userAgent = Receiver.GetCurUA();		
		// findViews must run before initView and getExtra, because both write into the views it
		// looks up.
		findViews();

		initView();
		getExtra();
		initListeners();
		

	}
	
	private void initListeners() {
		
	}

	private void getExtra() {		
		Intent intent = getIntent();
		// grpName is both the initial text and the lookup key in onMenuDown; if the extra is
		// absent, the lookup finds no group and the screen just closes.
		grpName = intent.getStringExtra("custom_grp_name");	
		z106w_custom_grp_name.setText(grpName);
	}

	private void initView() {
		tv_title.setText(getResources().getString(R.string.new_grp_name));
		
		showBootomLeftView(getResources().getString(R.string.save));
		
	

	}

	private void findViews() {		
		tv_title = (TextView)findViewById(R.id.tv_title);
		z106w_custom_grp_name = (EditText)findViewById(R.id.z106w_custom_grp_name);
		

	}
	
	@Override
	protected boolean onMenuDown() {
		
		// Trimming makes a whitespace-only entry such as "  " count as empty.
		String new_group_name = z106w_custom_grp_name.getText().toString().trim();
		customMap = userAgent.getCustomGroupMap();
		
		// The custom group map goes from group name to group number, so the group is found in two
		// steps: name to number, then number to group.
		String groupNum = customMap.get(grpName);
		
		PttCustomGrp pttCustomGrp = groupNum == null ? null : userAgent.getAllCustomGroups().get(groupNum);
		// A missing number or a missing group both end the screen with no message shown.
		if(pttCustomGrp == null){
			finish();
			return true;
		}
		

		// Only the creator may rename; the check uses the creator number stored on the group.
		boolean creator = CustomGroupUtil.getInstance().isCustomGroupCreator(mContext, pttCustomGrp.getGroupCreatorNum());

		if(!creator){
			MessageBoxBuilder.showToast(mContext, R.string.modify_failure_notify2);
			finish();

		}else{
			if(new_group_name == null || new_group_name.equals("")){
				MessageBoxBuilder.showToast(mContext, R.string.modify_failure_notify3);				
				postDelayFinish();
				finish();

			}else {
				// An unchanged name sends nothing and just closes.
				if(new_group_name.equals(grpName)){
					finish();
					return true;
					
				}else{
					
					modifiedCustomGrp = pttCustomGrp;
					newGrpName = new_group_name;
					
					Intent intent = new Intent(ACTION_MODIFY_GROUP_NAME);					
					intent.putExtra("modifiedCustomGrp", modifiedCustomGrp);
					intent.putExtra("groupname", newGrpName);
					sendBroadcast(intent);
					
					
					// The payload is comma-joined as creator number, creator name, group number,
					// new name; for example 100, "Lead", 200 and "Ops" give "100,Lead,200,Ops".
					StringBuilder sBuilder = new StringBuilder();
					sBuilder.append(pttCustomGrp.getGroupCreatorNum()).append(",")
					.append(pttCustomGrp.getGroupCreatorName()).append(",")
					.append(pttCustomGrp.getGroupNum()).append(",")
					.append(new_group_name);

					userAgent.SendCustomGroupMessage(4, sBuilder.toString().trim(), null, null, null,null);

					finish();

				}
			}
		}
		return super.onMenuDown();
	}
	
	private void postDelayFinish() {
		// The Handler posts to the looper of the calling thread and finishes the activity 200 ms
		// later.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				Z106wModifyGroupNameActivity.this.finish();
				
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
