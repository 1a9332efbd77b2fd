/*
 * Lets the user type or change a message body. The current text arrives as the
 * KEY_MESSAGE_BODY_STR extra; it prefills the field (or a hint shows when it is empty) and decides
 * whether the title reads add or modify. Both the menu and the confirm key commit and then finish.
 * commit sends the trimmed text as an event through the default EventDispatcher instead of
 * returning an activity result.
 */
package com.ralrebex.sipua.z106w.ui.phototransfer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.z106w.fw.event.Event;
import com.ralrebex.sipua.z106w.fw.event.EventDispatcher;
import com.ralrebex.sipua.z106w.fw.event.EventType;
import com.ralrebex.sipua.z106w.fw.ui.BasicActivity;
import com.ralrebex.sipua.z106w.service.SystemMessageManager;
import com.ralrebex.utils.LogUtil;

public class PhotoTransferMessageEditActivity extends BasicActivity implements DialogInterface.OnClickListener
{
	private static final String TAG = "PhotoTransferMessageEditActivity";
	
	private Context mContext;

	private EditText mMessageET;
	
	private String mMessageBodyStr;

	@Override
	public void onActivityCreate(Bundle savedInstanceState) 
	{
		LogUtil.makeLog(TAG, " onActivityCreate()");
		
		mContext = this;
		setContentView(R.layout.z106w_phototransfer_message_edict);

		getExtras();
		
		findViews();
		
		initViews();
		
		setListeners();
		
		// A null or empty body gives the add title, and any text gives the modify title.
		setBasicTitle(getResources().getString(TextUtils.isEmpty(mMessageBodyStr) ? R.string.phototransfer_edict_add_message : R.string.phototransfer_edict_modify_message));
	}

	
	@Override
	public int getContentViewId()
	{
		return 0;
	}


	@Override
	public void onActivityStart()
	{
	}


	@Override
	public void onActivityPause()
	{
	}


	@Override
	public void onActivityStop()
	{
	}


	@Override
	public void onActivityResume()
	{
	}


	@Override
	public void onActivityDestroy()
	{
	}


	private void setListeners()
	{
	}

	private void getExtras()
	{
		mMessageBodyStr = getIntent().getStringExtra("KEY_MESSAGE_BODY_STR");
	}

	private void findViews()
	{
		mMessageET = (EditText) findViewById(R.id.phototransfer_message_et);
	}
	
	private void initViews() 
	{
		final Resources resources = mContext.getResources();
		
		if(!TextUtils.isEmpty(mMessageBodyStr)) 
		{
			mMessageET.setText(mMessageBodyStr);
		} 
		else 
		{
			mMessageET.setHint(resources.getString(R.string.write_something));
		}
		
		showBootomLeftView(resources.getString(R.string.ok));
		showBootomRightView(resources.getString(R.string.back));
	}
	
	
	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
	}

	@Override
	protected boolean onMenuDown() 
	{
		// The menu and confirm keys both act as OK: commit reads the field, then the screen
		// closes.
		commit();

		finish();
		
		return super.onMenuDown();
	}
	
	private void commit() 
	{
		String msg = mMessageET.getText().toString().trim();
		// Blank or whitespace-only input sends no event, so listeners never receive an empty body.
		if(!TextUtils.isEmpty(msg)) 
		{
			// Listeners pick this up by the CODE_PHOTOTRANSFER_EDICT_MESSAGE_COMPLETED code, with
			// the text as the event's payload.
			EventDispatcher.getDefault().dispatch(Event.obtain(SystemMessageManager.
															   CODE_PHOTOTRANSFER_EDICT_MESSAGE_COMPLETED, 
															   msg, 
															   EventType.CONTENT_DATASET_CHANGED_EVENT));
		}
	}
	
	@Override
	protected boolean onMenuConfrimDown() 
	{
		commit();
		
		finish();
		
		return super.onMenuConfrimDown();
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}
}
