/*
 * Shows a list of records in a ListView, each row giving a number (or a fallback name) and a
 * start-time string, with the data fed in through a Handler. A message with what == 1 carries the
 * list of maps. The first such message builds the adapter and attaches it to the list view. Later
 * messages swap the adapter's list and ask the view to redraw. The context and listview fields
 * must be set before that first message, because the handler uses both.
 */
package com.ralrebex.sipua.ui.lowsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrebex.addressbook.Member;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.welcome.DeviceInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MediaPlayerOn implements MediaPlayer.OnCompletionListener {
	Context context;
	private MediaPlayer mMediaPlayer;

	private int mCurrentPosition;
	private ListView listview;

	MyAdapter adpter = null;
	
	private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

	/**
	 * Runs on the looper of the thread that creates this object. msg.obj must be a List of maps,
	 * and messages with any other what value are ignored.
	 */
	Handler mHandle = new Handler() {

		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {

			if (msg.what == 1) {
				
				List<Map<String, Object>> mList = (List<Map<String, Object>>) msg.obj;
				// Also keeps the latest list in data; this is the same object handed to the
				// adapter, not a copy.
				data = (List<Map<String, Object>>) msg.obj;
				// The adapter is built once and reused. Later messages replace its list by
				// reference and only then notify, so getCount stays in step with the new list.
				if (adpter == null) {
					adpter = new MyAdapter(context, mList);

					listview.setAdapter(adpter);

				} else {
					adpter.refreshListView(mList);
					adpter.notifyDataSetChanged();
				}

			}

		};

	};

	BroadcastReceiver refreshlistReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			new Thread(new Runnable() {

				@Override
				public void run() {
				}
			}).start();

		}
	};

	public void onCompletion(MediaPlayer mp) {

	}

	/**
	 * Caches the two text views of one row so recycled rows skip findViewById; it is stored as the
	 * row's tag.
	 */
	private class ViewHolder {
		public TextView name;
		public TextView date;
	}

	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		int status;
		String begin_str;
		String type;
		String name;
		String number;
		int begin;
		int end;

		private String audio;
		private String video;
		private String pictureupload;
		private String numPre;
		private String mtype;
		private String smsswitch;
		private Member mem;

		List<Map<String, Object>> dbList = null;
		ViewHolder vHolder;

		public MyAdapter(Context context, List<Map<String, Object>> dbList) {
			mInflater = LayoutInflater.from(context);

			this.dbList = dbList;

		}

		public int getCount() {
			// A null list counts as empty, so the adapter can exist before any data arrives.
			return dbList == null ? 0 : dbList.size();
		}

		public Object getItem(int position) {
			return dbList.get(position);
		}

		public long getItemId(int position) {
			// Turns whatever object sits under "_id" into text and parses it: a Long 42 becomes
			// "42" and then 42, while a missing key becomes "null" and throws
			// NumberFormatException.
			return Integer.parseInt(String.valueOf(dbList.get(position).get(
					"_id")));
		}

		public void refreshListView(List<Map<String, Object>> dbList) {
			this.dbList = dbList;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// A fresh row is inflated only when the list view has none to recycle; a recycled row
			// brings its ViewHolder in its tag.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.lite_call_history_details_grp_aduio_item, null);
				vHolder = new ViewHolder();
				vHolder.name = (TextView) convertView
						.findViewById(R.id.call_history_grp_name_details_tv);
				vHolder.date = (TextView) convertView
						.findViewById(R.id.call_history_grp_date_details_tv);

				convertView.setTag(vHolder);
			} else {
				vHolder = (ViewHolder) convertView.getTag();
			}

			type = (String) dbList.get(position).get("type");
			name = (String) dbList.get(position).get("name");
			if (name == null) {
				name = "null";
			}
			number = (String) dbList.get(position).get("number");
			begin_str = (String) dbList.get(position).get("begin_str");

			// Rows with a null or empty number show the DeviceInfo.AutoVNoName text instead.
			if (TextUtils.isEmpty(number)) {
				vHolder.name.setText(DeviceInfo.AutoVNoName);
			} else {
				vHolder.name.setText(number);
			}

			vHolder.date.setText(begin_str);

			return convertView;

		}

	}
}
