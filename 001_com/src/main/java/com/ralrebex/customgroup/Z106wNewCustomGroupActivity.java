/*
 * Collects a name for a new custom group and, on confirm, hands it to the member editor.
 * onMenuConfrimDown trims the input and ignores it if it is empty or if no user agent is
 * available. It rejects a name already in the user agent's custom group map, and otherwise opens
 * Z106wEditGroupMemberActivity in "create" mode and finishes itself one second later. While the
 * screen lives, a receiver registered in onActivityCreate and removed in onActivityDestroy turns
 * custom group broadcasts into Message codes for handler, which dismisses the progress dialog and
 * shows result or timeout toasts.
 */
package com.ralrebex.customgroup;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.UserAgent;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.z106w.fw.ui.BasicActivity;
import com.ralrebex.sipua.z106w.fw.ui.BasicEditText;
import com.ralrebex.sipua.z106w.fw.ui.MenuBoxBuilder;

import java.util.Map;

/**
 * The HandlerLeak suppression covers the anonymous Handler subclass held in the handler field.
 */
@SuppressLint("HandlerLeak") public class Z106wNewCustomGroupActivity extends BasicActivity {

	private BasicEditText group_name;
	private Context mContext;
	private TextView lefttext;
	private CustomGroupStateReceiver customGroupStateReceiver;
	private IntentFilter intentFilter;
	/**
	 * 群更改的广播
	 */
	public static final String CUSTOM_GROUP_ACTION_UPDATE_PERMANENT_GROUP_INFO = "custom_group_action_UPDATE_PERMANENT_GROUP_INFO";
	
	/**
	 * These are the message codes passed from the receiver to handler, which acts only on
	 * MODIFY_RESULT and TIME_OUT.
	 */
	private static final int UPDATE_RESULT = 0;
	private static final int MODIFY_RESULT = 1;
	private static final int TIME_OUT = 2;
	private static final int UPDATE_PERMANETN_GROUP_INFO = 3;
	private UserAgent userAgent;

	@Override
	public int getContentViewId() {
		return 0;
	}

	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		setContentView(R.layout.z106w_custom_group_activity);
		setBasicTitle(getResources().getString(R.string.custom_group));
		findViews();
		initData();
		// Registration comes last, after the views are set up; onActivityDestroy undoes it.
		initCustomGroupStateReceiver();
	}

	private void initCustomGroupStateReceiver() {
		customGroupStateReceiver = new CustomGroupStateReceiver();
		
		// 用于接收群状态改变的广播
		intentFilter = new IntentFilter();
		
		intentFilter.addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_MODIFY_SUCCESS);
		intentFilter.addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_MODIFY_FAILURE);
		intentFilter.addAction(CustomGroupManager.CUSTOM_GROUP_REQUEST_TIME_OUT);
		intentFilter.addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_INFO_CHANGED);
		intentFilter.addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE_LOCAL_INFO);
		intentFilter.addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE_GROUP_MEMBER_INFO);
		// The local constant is registered alongside the CustomGroupManager actions.
		intentFilter.addAction(CUSTOM_GROUP_ACTION_UPDATE_PERMANENT_GROUP_INFO);
		registerReceiver(customGroupStateReceiver, intentFilter);
		
	}

	private void initData() {
		mContext = this;
		lefttext.setText(getResources().getString(R.string.ok));
		
	}

	private void findViews() {
		group_name = (BasicEditText) findViewById(R.id.custom_grp_name);
		lefttext = (TextView) findViewById(R.id.z106w_neutral_left);
		

	}

	@Override
	protected void onMenuConfrimDown() {
		super.onMenuConfrimDown();
		String name = group_name.getText().toString().trim();
		// Empty or whitespace-only names are ignored without any message.
		if (name != null && !name.equals("")) {
			UserAgent userAgent = (UserAgent) Receiver.GetCurUA();
			if (userAgent != null) {
				Map<String, String> map = userAgent.getCustomGroupMap();
				// The map is keyed by group name, so this is a duplicate-name check; a clash shows
				// name_repeat and keeps the screen open.
				if (map.containsKey(name)) {
					CustomGroupUtil.getInstance().showToast(mContext, R.string.name_repeat);
				} else {
					Intent intent = new Intent(mContext,
							Z106wEditGroupMemberActivity.class);
					// The member editor receives type "create" and the name under
					// "custom_grp_name".
					intent.putExtra("type", "create");
					intent.putExtra("custom_grp_name", name);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					// This screen closes one second after the editor is started rather than at
					// once.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							finish();
						}
					}, 1000);
				}
			}
		}
	}

	@Override
	protected void onMenuDown() {
		super.onMenuDown();
		// The menu key shows a one-item menu labelled with the "next" string.
		MenuBoxBuilder boxBuilder = new MenuBoxBuilder(mContext);
		boxBuilder
				.setMenuItems(
						new String[] { SipUAApp.getResString(R.string.next)})
				.addOnMenuItemSelectedListener(new MenuBoxBuilder.OnMenuItemSelectedListener() {
					@Override
					public void onSelected(int index, String itemText) {
						
						
					}
				})
				.build().show();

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
		// intentFilter is set in the same method that registers the receiver, so a non-null filter
		// means there is a registration to undo.
		if (intentFilter != null) {
			unregisterReceiver(customGroupStateReceiver);
		}

	}
	// 创建自定义群信息状态变化的监听
		public class CustomGroupStateReceiver extends BroadcastReceiver {
			  
			@Override
			public void onReceive(Context context, Intent intent) {
				// Each received action is logged under the tag "onreceive#many" before it is
				// handled.
				Log.i("onreceive#many","action:"+intent.getAction());
				String action= intent.getAction();
				if(action!=null){
					// Every non-null action yields exactly one message, and each action the filter
					// admits matches one branch below.
					Message message = Message.obtain();
					if(action.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_MODIFY_SUCCESS)){
						message.what = MODIFY_RESULT;
						message.arg1 = 1;
					}else if(action.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_MODIFY_FAILURE)){
						message.what = MODIFY_RESULT;
						message.arg1 = 0;
						// A failure without a "reasonCode" extra is treated as 488, which falls to
						// the generic failure toast.
						message.arg2 = intent.getIntExtra("reasonCode", 488);
					}else if(action.equals(CustomGroupManager.CUSTOM_GROUP_REQUEST_TIME_OUT)){
						message.what = TIME_OUT;
					}else if(action.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_INFO_CHANGED) || action.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE_GROUP_MEMBER_INFO)){
						message.what = UPDATE_RESULT;
					}else if(action.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE_LOCAL_INFO)){
						message.what = UPDATE_RESULT;
					}else if(action.equals(CUSTOM_GROUP_ACTION_UPDATE_PERMANENT_GROUP_INFO)){
						message.what = UPDATE_PERMANETN_GROUP_INFO;
					}
					handler.sendMessage(message);
				}
				
			}
			
		}
		
		/**
		 * 自定义群修改结果及超时的处理
		 */
			private Handler handler = new Handler(){

				@Override
				public void handleMessage(Message msg) {
					// Runs on the looper of the thread that constructed the activity, so toasts
					// and the dialog dismissal happen there.
					switch (msg.what) {
					case MODIFY_RESULT:
						CustomGroupUtil.getInstance().dismissProgressDialog();
					if(msg.arg1 == 0){
							int reasonCode =msg.arg2;
						
						// Only 450 and 453 get a specific reason through showFailureReason; e.g.
						// 488 or 500 shows modify_failure.
						if(reasonCode == 450 || reasonCode == 453){
							CustomGroupUtil.getInstance().showFailureReason(mContext, reasonCode);
						}else{
							CustomGroupUtil.getInstance().showToast(mContext, R.string.modify_failure);
						}
					}else if(msg.arg1 == 1){
						CustomGroupUtil.getInstance().showToast(mContext, R.string.modify_success);
					}
					
						break;
					// UPDATE_RESULT and UPDATE_PERMANETN_GROUP_INFO have no case, so those
					// broadcasts cause no visible change here.
					case TIME_OUT: 
						CustomGroupUtil.getInstance().showToast(mContext, R.string.time_out);
					break;
					}
					
				}
				
			};
}
