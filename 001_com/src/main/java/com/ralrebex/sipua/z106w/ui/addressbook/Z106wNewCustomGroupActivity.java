/*
 * Collects a name for a new custom group and hands it to the member editing screen, while showing
 * feedback for custom group broadcasts. When confirmed, onMenuConfrimDown rejects empty names and
 * names already in the user agent's custom group map. For a new name, it starts
 * Z106wEditGroupMemberActivity in "create" mode and closes itself one second later.
 * CustomGroupStateReceiver turns each incoming broadcast into a message for the handler, which
 * dismisses the progress dialog and shows toasts for modify results and timeouts. The receiver is
 * registered in onActivityCreate and unregistered in onActivityDestroy.
 */
package com.ralrebex.sipua.z106w.ui.addressbook;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.EditText;

import com.ralrebex.customgroup.CustomGroupManager;
import com.ralrebex.customgroup.CustomGroupUtil;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.UserAgent;
import com.ralrebex.sipua.common.ui.menu.MenuBoxBuilder;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.sipua.ui.StdMenuBoxActivity;
import com.ralrebex.sipua.z106w.fw.ui.BasicActivity;

import java.util.Map;

@SuppressLint("HandlerLeak")
public class Z106wNewCustomGroupActivity extends BasicActivity {	
	
	/**
	 * These codes pass from the receiver to the handler, but only MODIFY_RESULT and TIME_OUT lead
	 * to visible feedback; the others reach the default branch.
	 */
	private static final int UPDATE_RESULT = 0;
	private static final int MODIFY_RESULT = 1;
	private static final int TIME_OUT = 2;
	private static final int UPDATE_PERMANETN_GROUP_INFO = 3;
	
	/**
	 * Same string value as the constant of the same name in Z106wModifyGroupNameActivity, so both
	 * screens react to one broadcast action.
	 */
	public static final String CUSTOM_GROUP_ACTION_UPDATE_PERMANENT_GROUP_INFO = "custom_group_action_UPDATE_PERMANENT_GROUP_INFO";

	
	
	private EditText group_name;
	private Context  mContext;
	private CustomGroupStateReceiver customGroupStateReceiver;
	private IntentFilter intentFilter;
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
		// Registration comes after initData, because the handler shows its toasts through
		// mContext, which initData sets.
		initCustomGroupStateReceiver();
	
  }
  
	private void initCustomGroupStateReceiver() {
		
		customGroupStateReceiver = new CustomGroupStateReceiver();
		intentFilter = new IntentFilter();
		
		intentFilter.addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_MODIFY_SUCCESS);
		intentFilter.addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_MODIFY_FAILURE);
		intentFilter.addAction(CustomGroupManager.CUSTOM_GROUP_REQUEST_TIME_OUT);
		intentFilter.addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_INFO_CHANGED);
		intentFilter.addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE_LOCAL_INFO);
		intentFilter.addAction(CustomGroupManager.CUSTOM_GROUP_ACTION_UPDATE_GROUP_MEMBER_INFO);
		
		intentFilter.addAction(CUSTOM_GROUP_ACTION_UPDATE_PERMANENT_GROUP_INFO);	
		
		// Registered without a scheduler Handler, so onReceive runs on the main thread.
		registerReceiver(customGroupStateReceiver,intentFilter);
		
	}
	
 public class CustomGroupStateReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("onreceive#many", "action:"+intent.getAction());
			String action = intent.getAction();
			if(action != null){
				// If the action matches no branch, what keeps its default 0, which equals
				// UPDATE_RESULT, and the handler ignores it.
				Message message = Message.obtain();
				if(action.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_MODIFY_SUCCESS)){
					message.what = MODIFY_RESULT;
					message.arg1 = 1;
				}else if(action.equals(CustomGroupManager.CUSTOM_GROUP_ACTION_MODIFY_FAILURE)){
					message.what = MODIFY_RESULT;
					message.arg1 = 0;
					// A failure broadcast without "reasonCode" gets 488, which is neither 450 nor
					// 453, so it shows the generic modify failure toast.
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
	 * The handler is created with the activity on the main thread, so handleMessage runs there and
	 * may show toasts.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MODIFY_RESULT:
				// The progress dialog is dismissed for both success and failure before any toast
				// is shown.
				CustomGroupUtil.getInstance().dismissProgressDialog();
				if(msg.arg1 == 0){
					int reasonCode = msg.arg2;
					// Only reason codes 450 and 453 get a specific message from showFailureReason;
					// every other code gets the generic failure toast.
					if(reasonCode == 450||reasonCode == 453){
						CustomGroupUtil.getInstance().showFailureReason(mContext, reasonCode);
					}else {
						CustomGroupUtil.getInstance().showToast(mContext, R.string.modify_failure);
					}
				}else  if(msg.arg1 == 1){
					CustomGroupUtil.getInstance().showToast(mContext, R.string.modify_success);
				}
				break;
				
			case TIME_OUT:
				CustomGroupUtil.getInstance().showToast(mContext, R.string.time_out);
				break;
			
			default:
				break;
			}
		}
	};
	
  private void initData() {
	  mContext = this;
	  showBootomLeftView(getString(R.string.ok));
  }
  
  private void findViews() {
	group_name = (EditText) findViewById(R.id.custom_grp_name);  
	
  }
  
  protected boolean onMenuConfrimDown() {
	String name = group_name.getText().toString().trim();
	// A name that is empty after trimming does nothing, and the screen stays open.
	if(name!=null&&!name.equals("")){
		UserAgent userAgent = Receiver.GetCurUA();
		// With no current user agent, no duplicate check is possible, so nothing happens.
		if(userAgent != null){
			Map<String,String> map = userAgent.getCustomGroupMap();
			// Names are the map's keys, so a name already in use shows a toast and keeps the user
			// on this screen.
			if(map.containsKey(name)){
				CustomGroupUtil.getInstance().showToast(mContext, R.string.name_repeat);
			}else{
				 Intent it = new Intent(mContext,Z106wEditGroupMemberActivity.class);
                 // The member editor receives the mode "create" and the chosen name as
                 // "custom_grp_name".
                 it.putExtra("type", "create");
                 it.putExtra("custom_grp_name", name);
                 it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);	                 
                 startActivity(it);	
                 // The activity closes one second after the editor starts, not at once.
                 new Handler().postDelayed( new Runnable() {
					
					@Override
					public void run() {
						finish();						
					}
				}, 1000);
			}
		
		}
	}
	
	
	// The base class result is returned on every path, whether or not a group was started.
	return super.onMenuConfrimDown();
  }
  
  protected boolean onMenuDown() {
	  
	  // Builds a menu with a single item labelled with the "next" string and shows it through
	  // StdMenuBoxActivity.
	  MenuBoxBuilder builder = new  MenuBoxBuilder(mContext);
	  String strMenuItems[] = new String[]{SipUAApp.getResString(R.string.next)};
	  
	  builder.setMenuItems(strMenuItems).addOnMenuItemSelectedListener(new MenuBoxBuilder.OnMenuItemSelectedListener() {
		
		@Override
		public void onSelected(int index, String itemText) {
			
		}
	}).build().show(StdMenuBoxActivity.class);
	return super.onMenuDown();
  };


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
		   // intentFilter is set only in initCustomGroupStateReceiver, just before registering, so
		   // a non-null filter means the receiver is registered; unregistering a receiver that was
		   // never registered throws IllegalArgumentException.
		   if(intentFilter != null){
			   unregisterReceiver(customGroupStateReceiver);
		   }
	}



  
}
