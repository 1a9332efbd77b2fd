/*
 * Shows one work order received through Intent extras and lets the user move it to its next state.
 * onCreate looks up the views, reads the extras into fields, and then initText fills the labels
 * and chooses which buttons appear and what they do, so initView has to run before initText. Type
 * 0 offers accept or reject, type 1 offers complete or reject, and types 2 and 3 only show their
 * state with both buttons hidden. Each action writes a new status into the work_order row for the
 * order's E_id, sends the matching word to the sender through the current UA, and closes the
 * screen.
 */
package com.ralrebex.workorder;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.screenhome.BaseActivity;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.ui.Receiver;
import com.ralrebex.utils.Tools;

public class WorkOrderDetails extends BaseActivity implements View.OnClickListener{
	
    /**
     * Extra keys callers use to pass one work order; WORK_TYPE carries an int that picks the state
     * shown, and the others carry strings.
     */
    public static final String WORK_TITLE = "work_title";
	public static final String WORK_CONTENT = "work_content";
	public static final String WORK_UNMBER = "work_number";
	public static final String WORK_TIME = "work_time";
	public static final String  WORK_TYPE = "work_type";
	public static final String  WORK_EID = "work_eid";
	public static final String  WORK_FROM = "work_from";
	
	private TextView title,time,number,content,state;
	private Button button_accept,button_reject;
	private LinearLayout btn_home_details;
	
	private String mTitle,mTime,mNumber,mContent,mE_id,mFrom;
	private int mType;
	private DataBaseService dbService;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.work_order_details);
		dbService = DataBaseService.getInstance();
		initView();
		Intent intent = getIntent();
		mContent = intent.getStringExtra(WORK_CONTENT);
	    mTime = intent.getStringExtra(WORK_TIME);
		mTitle = intent.getStringExtra(WORK_TITLE);
		mNumber = intent.getStringExtra(WORK_UNMBER);
		// A missing type extra defaults to 0, so the screen then treats the order as new and
		// offers accept and reject.
		mType = intent.getIntExtra(WORK_TYPE, 0);
		mE_id = intent.getStringExtra(WORK_EID);
		mFrom = intent.getStringExtra(WORK_FROM);
		
		initText();
	}
	private void initView() {
		title = (TextView)findViewById(R.id.work_details_title);
		time = (TextView)findViewById(R.id.work_details_time);
		number = (TextView)findViewById(R.id.work_details_number);
		content = (TextView)findViewById(R.id.work_details_content);
		state = (TextView)findViewById(R.id.work_details_state);
		button_accept = (Button)findViewById(R.id.button_details_accept);
		button_reject = (Button)findViewById(R.id.button_details_reject);
		btn_home_details = (LinearLayout)findViewById(R.id.btn_home_details);
	}
   
	private void initText(){
		// Empty or null extras leave the layout's own text in place rather than clearing it.
		if(!TextUtils.isEmpty(mTitle)){
			title.setText(mTitle);
		}
		if(!TextUtils.isEmpty(mTime)){
			time.setText(Tools.parseUnixTime(mTime));
		}
		if(!TextUtils.isEmpty(mNumber)){
			number.setText(mNumber);
		}
		if(!TextUtils.isEmpty(mContent)){
			content.setText(mContent);
		}
		button_accept.setBackgroundDrawable(WorkNewActivity.setButten());
		button_reject.setBackgroundDrawable(WorkNewActivity.setButten());
		// Type values mirror the status values the update methods write: 1 on accept, 2 on reject,
		// 3 on complete, with 0 for a new order. Any other value sets no state text and leaves
		// both buttons visible with no listener.
		if(mType == 0){
			state.setText(getResources().getString(R.string.new_work));
			button_accept.setText(getResources().getString(R.string.accpet));
			button_accept.setOnClickListener(this);
			button_reject.setOnClickListener(this);
		}else if(mType == 1){
			state.setText(getResources().getString(R.string.accpet));
			button_accept.setText(getResources().getString(R.string.completes));
			// For an accepted order the accept button is relabelled as complete and gets its own
			// listener, so onClick's accept branch is never reached; this path writes status 3
			// instead of 1.
			button_accept.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					updateWorkStatus(mE_id,mFrom);
					WorkOrderDetails.this.finish();
					
				}
			});
			
			// Reject on an accepted order still goes through onClick, so it writes status 2 as it
			// does for a new order.
			button_reject.setOnClickListener(this);	
		}else if(mType == 2){
			state.setText(getResources().getString(R.string.reject));
			button_accept.setVisibility(View.GONE);
			button_reject.setVisibility(View.GONE);
		}else if(mType == 3){
			state.setText(getResources().getString(R.string.complete));
			button_accept.setVisibility(View.GONE);
			button_reject.setVisibility(View.GONE);
		}
		
		// The home button closes the screen whatever the type.
		btn_home_details.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Accept writes status 1 and reject writes status 2, and both then finish. The screen also
		// closes when E_id is empty and nothing was written or sent.
		switch (v.getId()) {
		case R.id.btn_home_details:
			finish();
			break;
		case R.id.button_details_accept:
			updateStatu(mE_id,mFrom);
			finish();
			break;
		case R.id.button_details_reject:
			updateStatus(mE_id,mFrom);
			finish();
		break;
		default:
			break;
		}
	}
	/*
	 * 完成工单
	 **/
	private void updateWorkStatus(String E_id,String from) {
		if(!TextUtils.isEmpty(E_id)){
			 ContentValues values = new ContentValues();
			 values.put("status", 3);
			 // Single quotes in the id are doubled so it fits inside the quoted SQL literal; for
			 // example a'b becomes E_id = 'a''b'. The row is updated before the message is sent to
			 // from.
			 dbService.update("work_order", "E_id = '"+E_id.replace("'", "''")+"'", values);
			 // The word sent pairs with the status written: "done" with 3 here, "refuse" with 2
			 // and "accept" with 1 in the methods below.
			 Receiver.GetCurUA().SendWorkOrderMessage(from, E_id, "done");
		}
	}
	/*
	 * 拒绝
	 * */
	private void updateStatus(String E_id,String from) {
		if(!TextUtils.isEmpty(E_id)){
			 ContentValues values = new ContentValues();
			 values.put("status", 2);
			 dbService.update("work_order", "E_id = '"+E_id.replace("'", "''")+"'", values);
			 Receiver.GetCurUA().SendWorkOrderMessage(from, E_id, "refuse");
		}
	}
	/*
	 * 接受
	 * */
	private void updateStatu(String E_id,String from) {
		if(!TextUtils.isEmpty(E_id)){
			 ContentValues values = new ContentValues();
			 values.put("status", 1);
			 dbService.update("work_order", "E_id = '"+E_id.replace("'", "''")+"'", values);
			 Receiver.GetCurUA().SendWorkOrderMessage(from, E_id, "accept");
		}
	}
}
