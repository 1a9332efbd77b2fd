/*
 * Menu screen with two rows: the first opens MessageMainActivity and the second opens
 * AlertMainActivity. Both click handlers start their target with an explicit intent and leave this
 * activity on the back stack. The lifecycle overrides only pass through to BaseActivity.
 */
package com.ralrebex.sipua.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.ralrebex.screenhome.BaseActivity;
import com.ralrebex.sipua.R;

public class MessageTabActivity extends BaseActivity {

	/**
	 * Kept so the anonymous click listeners can use the activity as the intent's context.
	 */
	private MessageTabActivity mContext;
	private LinearLayout msg_list_item_text,msg_list_item_text2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_message);
		mContext=this;
		msg_list_item_text=(LinearLayout)findViewById(R.id.msg_list_item_text);
		msg_list_item_text2=(LinearLayout) findViewById(R.id.msg_list_item_text2);
		msg_list_item_text.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext,MessageMainActivity.class);
				mContext.startActivity(intent);
				
			}
		});
		
		msg_list_item_text2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext,AlertMainActivity.class);
				mContext.startActivity(intent);
			}
		});
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onStop() {
		super.onStop();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
}
