/*
 * Tabbed photo-transfer screen with an upload tab and a history tab, keeping a reference to the
 * history tab so it can be reloaded. The history list is refreshed by starting its MessageTask on
 * every resume and whenever a RECEIVE_MMS broadcast arrives. The receiver lives from
 * onActivityCreate to onActivityDestroy.
 */
package com.ralrebex.sipua.z106w.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.ralrebex.sipua.z106w.fw.ui.BasicTabActivity;
import com.ralrebex.sipua.z106w.fw.ui.TabContentLayout;
import com.ralrebex.sipua.z106w.fw.ui.TabLayoutLifecycleHandler;
import com.ralrebex.sipua.z106w.ui.phototransfer.PhotoTransferHistoryActivity;
import com.ralrebex.sipua.z106w.ui.phototransfer.PhotoTransferUploadActivity;

import java.util.ArrayList;
import java.util.List;

public class PhotoTransferMainActivity extends BasicTabActivity {

	PhotoTransferHistoryActivity history;
	
	@Override
	public int getContentViewId() {
		return 0;
	}

	

	@Override
	public List<TabLayoutLifecycleHandler> createTabLayoutHandlers() {
		goneFooter();

		List<TabLayoutLifecycleHandler> list = new ArrayList<TabLayoutLifecycleHandler>();
		
		TabLayoutLifecycleHandler upload = new PhotoTransferUploadActivity();
		
		history = new PhotoTransferHistoryActivity();
		// Tab order follows list order: upload first, then history.
		list.add(upload);
		
		
		TabContentLayout.makeLayout(this, history.createTabParams(this));
		
		list.add(history);
		
		return list;
	}

	
	private BroadcastReceiver recv = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// The action comparison ignores case and matches the filter registered in
			// onActivityCreate.
			if ("com.ralrebex.action.RECEIVE_MMS".equalsIgnoreCase(intent.getAction())) {
				if (history != null) {
					
					// A new task is created each time, since an AsyncTask instance can run only
					// once.
					history.new MessageTask().execute();
				}
			}
		}
	};

	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		super.onActivityCreate(savedInstanceState);
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ralrebex.action.RECEIVE_MMS");
		registerReceiver(recv, filter);
	}
	
	@Override
	public void onActivityDestroy() {
		super.onActivityDestroy();
		unregisterReceiver(recv);
	}
	
	@Override
	public void onActivityResume() {
		super.onActivityResume();
	 	// history stays null until createTabLayoutHandlers has run, so this check skips the
	 	// refresh before the tabs exist.
	 	if (history != null) {
			 history.new MessageTask().execute();
		 }
	 }
}
