/*
 * Shows a read-only list of the strings passed in the launching intent under "CharSequenceArray",
 * one row per string. onCreate loads the saved skin id into the shared static
 * DeviceInfo.CONFIG_SKIN_TYPE and styles the status bar and header from it. It then hands the list
 * to ListViewAdapter, which reads the same static skin id on every row bind to pick the title
 * color. The back button only finishes the activity.
 */
package com.ralrebex.sipua.meeting;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ycbjie.ycstatusbarlib.StatusBarUtils;
import cn.ycbjie.ycstatusbarlib.bar.YCAppBar;

import com.ralrebex.screenhome.BaseActivity;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.welcome.DeviceInfo;

import java.util.ArrayList;

public class MeetingMemActivity extends BaseActivity {
	private static final String TAG = "MeetingCallScreen";
	private ListView recycler_view1;
	/**
	 * Static reference to the live instance, set in onCreate and cleared in onDestroy; initdata
	 * passes it as the adapter's context, so it must be assigned before initdata runs.
	 */
	public static MeetingMemActivity mContext;
	private ArrayList<String> meetingnum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before setContentView and before the adapter exists, because the header styling
		// below and every getView call branch on this static value; a missing preference gives 0.
		DeviceInfo.CONFIG_SKIN_TYPE = getSharedPreferences("com.ralrebex.sipua_preferences", Context.MODE_PRIVATE).getInt("skinId", 0);

		YCAppBar.translucentStatusBar(this, true);
		if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
			StatusBarUtils.StatusBarLightMode(this);
		}

		setContentView(R.layout.activity_meeting_mem);

		mContext = this;

		// The caller must supply this extra; if it is absent the list is null and getCount throws
		// once the adapter is attached.
		meetingnum = getIntent().getStringArrayListExtra("CharSequenceArray");
		LinearLayout back=(LinearLayout)findViewById(R.id.btn_leftbtn);

		recycler_view1=(ListView)findViewById(R.id.recycler_view1);

		ImageView showView=(ImageView)findViewById(R.id.meet_icon);
		RelativeLayout meetrela=(RelativeLayout)findViewById(R.id.meet_bg_title);
		LinearLayout meetrela1=(LinearLayout)findViewById(R.id.meet_xq_bg);

		// Only skins 0 and 1 are styled; any other id keeps the layout's own backgrounds, icon and
		// default divider.
		if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
			meetrela1.setBackgroundResource(R.color.meet_color);
			showView.setImageResource(R.drawable.fan);
			meetrela.setBackgroundResource(R.color.white);
			recycler_view1.setDivider(this.getResources().getDrawable(R.color.light_view_line));
			recycler_view1.setDividerHeight(1);

		} else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
			meetrela1.setBackgroundResource(R.drawable.bg_blue);
			showView.setImageResource(R.drawable.fanhui);
			recycler_view1.setDivider(this.getResources().getDrawable(R.color.dark_view_line));
			recycler_view1.setDividerHeight(1);

		}

		// Runs after mContext and recycler_view1 are assigned, since initdata uses both.
		initdata(meetingnum);
		back.setOnClickListener(v->finish());


	}


	protected void initdata(ArrayList<String> data){
		ListViewAdapter adapter1=new ListViewAdapter(data,mContext);
		recycler_view1.setAdapter(adapter1);
	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
		mContext=null;
	}



	public class ListViewAdapter extends BaseAdapter {
		private ArrayList<String> items;
		private LayoutInflater inflater;
		private Context mContext;

		public ListViewAdapter(ArrayList<String> items, Context context) {
			mContext = context;

			this.items = items;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			// Rows are recycled: a view is inflated only when none is offered, and its two
			// TextViews are cached in a ViewHolder kept as the tag so later binds skip
			// findViewById.
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = inflater.inflate(R.layout.listview_item_meets,
						null);
				holder.user_bg = (TextView) convertView
						.findViewById(R.id.user_bg);
				holder.show_meet_title = (TextView) convertView
						.findViewById(R.id.show_meet_title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The badge shows the first character, e.g. "abc" gives "a"; an empty string throws
			// StringIndexOutOfBoundsException.
			holder.user_bg.setText(items.get(position).substring(0, 1));
			holder.show_meet_title.setText(items.get(position));
			// Color is set on every bind, not only at inflate, because a recycled row keeps the
			// color from its previous use; other skin ids leave it unchanged.
			if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
				holder.show_meet_title.setTextColor(mContext.getResources().getColor(R.color.black));
			} else if(DeviceInfo.CONFIG_SKIN_TYPE == 1) {
				holder.show_meet_title.setTextColor(mContext.getResources().getColor(R.color.white));
			}
			return convertView;
		}

		public class ViewHolder {
			public TextView user_bg;
			public TextView show_meet_title;
		}
	}

}
