/*
 * Lets the user pick participants of a meeting passed in the intent as a serializable
 * meetingpartis under "Editorial_meeting". onCreate copies each participant into an unselected
 * meetingpartis.participantadd row and clears the static TreeUtils.participantdel, so each visit
 * starts with no picks. Tapping a row flips its isClick flag, adds it to or removes it from that
 * static list, redraws the list and updates the selected-count bar. The confirm button returns
 * result code 777 with an empty intent, so the picks travel only in TreeUtils.participantdel.
 */
package com.ralrebex.sipua.meeting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.message.TreeUtils;
import com.ralrebex.sipua.welcome.DeviceInfo;

import java.util.ArrayList;

public class MeetingMemsActivity extends BaseActivity {
	private static final String TAG = "MeetingCallScreen";
	private ListView recycler_view1;
	private RelativeLayout seearch_Rela1;
	private TextView selectedcount1,selectComformBtn1;
	/**
	 * Static reference to the live instance, set in onCreate and cleared in onDestroy; initdata
	 * passes it as the adapter's context, so it must be set first.
	 */
	public static MeetingMemsActivity mContext;
	private meetingpartis meeting;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before the layout and adapter exist, since header styling, the confirm button
		// background and every getView call branch on this static value; a missing preference
		// gives 0.
		DeviceInfo.CONFIG_SKIN_TYPE = getSharedPreferences("com.ralrebex.sipua_preferences", Context.MODE_PRIVATE).getInt("skinId", 0);

		YCAppBar.translucentStatusBar(this, true);
		if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
			StatusBarUtils.StatusBarLightMode(this);
		}

		setContentView(R.layout.activity_meeting_mems);

		mContext = this;

		// Required extra: a null meeting makes the row-building loop below throw.
		meeting=(meetingpartis) getIntent().getSerializableExtra("Editorial_meeting");
		LinearLayout back=(LinearLayout)findViewById(R.id.btn_leftbtn);

		recycler_view1=(ListView)findViewById(R.id.recycler_view1);
		ImageView showView=(ImageView)findViewById(R.id.meet_icon);
		RelativeLayout meetrela=(RelativeLayout)findViewById(R.id.meet_bg_title);
		seearch_Rela1=(RelativeLayout)findViewById(R.id.selectedGroupMemList1);
		LinearLayout bottom_bg2=(LinearLayout)findViewById(R.id.bottom_bg2);
		LinearLayout meetrela1=(LinearLayout)findViewById(R.id.meet_xq_bg);
		selectedcount1=(TextView)findViewById(R.id.selectedcount1);
        selectComformBtn1=(TextView)findViewById(R.id.selectComformBtn1);
		// Cleared before the rows are built so the shared selection matches the fresh rows, all of
		// which start with isClick false.
		TreeUtils.participantdel.clear();
		// Only skins 0 and 1 are styled; any other id keeps the layout's own backgrounds, icon and
		// divider.
		if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
			meetrela1.setBackgroundResource(R.color.meet_color);
			showView.setImageResource(R.drawable.fan);
			meetrela.setBackgroundResource(R.color.white);
			bottom_bg2.setBackgroundResource(R.color.white);
			recycler_view1.setDivider(this.getResources().getDrawable(R.color.light_view_line));
			recycler_view1.setDividerHeight(1);


		} else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
			meetrela1.setBackgroundResource(R.drawable.bg_blue);
			bottom_bg2.setBackgroundResource(R.color.bg_blue);
			showView.setImageResource(R.drawable.fanhui);
			recycler_view1.setDivider(this.getResources().getDrawable(R.color.dark_view_line));
			recycler_view1.setDividerHeight(1);

		}

		// One row per participant, copying htxid into id plus name and type; the rows are new
		// objects, so toggling them leaves the meeting's own participants untouched.
		ArrayList<meetingpartis.participantadd> list=new ArrayList<meetingpartis.participantadd>();
		for(int i=0;i<meeting.getParticipants().size();i++){
			meetingpartis.participantadd partici=new meetingpartis.participantadd();
			partici.setClick(false);
			partici.setId(meeting.getParticipants().get(i).getHtxid());
			partici.setName(meeting.getParticipants().get(i).getName());
			partici.setType(meeting.getParticipants().get(i).getType());
			list.add(partici);
		}
		initdata(list);
		back.setOnClickListener(v->finish());
		// Confirms the selection collected in TreeUtils.participantdel
		selectComformBtn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent1=new Intent();
				// No extras are put in this intent; only the result code 777 reaches the caller.
				setResult(777, intent1);
				finish();
			}
		});
	}

	protected void initdata(ArrayList<meetingpartis.participantadd> data){
		ListViewAdapter adapter1=new ListViewAdapter(data,mContext);
		recycler_view1.setAdapter(adapter1);
		recycler_view1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {
				// arg2, the clicked position, is used directly as the index into adapter1's items;
				// getData returns that same list, so changes to mm are what the adapter draws.
				meetingpartis.participantadd mm=adapter1.getData().get(arg2);

				// A selected row becomes unselected and leaves participantdel; an unselected one
				// becomes selected and is appended, keeping the row flag and list membership in
				// step.
				if(mm.isClick()){

					mm.setClick(false);
					if(TreeUtils.participantdel.contains(mm)){
						TreeUtils.participantdel.remove(mm);
					}


				}else{
					mm.setClick(true);
					TreeUtils.participantdel.add(mm);

				}

				if(adapter1!=null){
					// Redraw so getView swaps the check icon to match the new flag.
					adapter1.notifyDataSetChanged();

				}
				// With 3 picks the label reads the choosed string, then "3", then the person
				// plural form chosen for quantity 3; at 0 picks the bar is hidden.
				if(TreeUtils.participantdel.size()>0){
					seearch_Rela1.setVisibility(View.VISIBLE);
					selectedcount1.setText(SipUAApp.mContext.getResources().getString(R.string.choosed)+TreeUtils.participantdel.size()+SipUAApp.mContext.getResources().getQuantityString(R.plurals.person, TreeUtils.participantdel.size()));
					selectComformBtn1.setEnabled(true);
					if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {

						// Button background follows the skin; other skin ids keep the current
						// background.
						selectComformBtn1.setBackgroundResource(R.drawable.buttonyjtwo);
					} else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {

						selectComformBtn1.setBackgroundResource(R.drawable.group_mem_select_new_s);

					}

				}else{
					seearch_Rela1.setVisibility(View.GONE);

				}

			}
		});
	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
		mContext=null;
	}



	public class ListViewAdapter extends BaseAdapter {
		private ArrayList<meetingpartis.participantadd> items;
		private LayoutInflater inflater;
		private Context mContext;

		/**
		 * Returns the backing list itself, not a copy, so the click handler mutates the same
		 * objects this adapter binds.
		 */
		public ArrayList<meetingpartis.participantadd> getData(){

			return items;
		}

		public ListViewAdapter(ArrayList<meetingpartis.participantadd> items, Context context) {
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
			// Recycled rows reuse the ViewHolder stored as the tag; a new row is inflated only
			// when none is offered, with its three views looked up once.
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = inflater.inflate(R.layout.listview_item_meets,
						null);
				holder.user_bg = (TextView) convertView
						.findViewById(R.id.user_bg);
				holder.show_meet_title = (TextView) convertView
						.findViewById(R.id.show_meet_title);
				holder.select_click=(ImageView)convertView
						.findViewById(R.id.select_click);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}


			// The check icon is set in both branches on every bind because a recycled row would
			// otherwise keep the icon of the row it last showed; skins other than 0 and 1 leave it
			// unchanged.
			if(DeviceInfo.CONFIG_SKIN_TYPE == 0){

				if(items.get(position).isClick()){
					holder.select_click.setImageResource(R.drawable.select_down);
				}else{
					holder.select_click.setImageResource(R.drawable.select_up);
				}

			}else if (DeviceInfo.CONFIG_SKIN_TYPE == 1){
				if(items.get(position).isClick()){
					holder.select_click.setImageResource(R.drawable.select_down_s_s);
				}else{
					holder.select_click.setImageResource(R.drawable.select_up_s);
				}
			}

			// The badge is the name's first character; an empty name throws
			// StringIndexOutOfBoundsException.
			holder.user_bg.setText(items.get(position).getName().substring(0, 1));
			holder.show_meet_title.setText(items.get(position).getName());
			// Title color is reapplied on each bind for the same reuse reason as the icon.
			if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
				holder.show_meet_title.setTextColor(mContext.getResources().getColor(R.color.black));
			} else if(DeviceInfo.CONFIG_SKIN_TYPE == 1) {
				holder.show_meet_title.setTextColor(mContext.getResources().getColor(R.color.white));
			}
			return convertView;
		}
		public class ViewHolder {
			public TextView user_bg;
			public ImageView select_click;
			public TextView show_meet_title;
		}
	}

}
