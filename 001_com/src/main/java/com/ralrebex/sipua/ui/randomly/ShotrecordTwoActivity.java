/*
 * Shows one report and a month's history of records. Extras from the starting intent fill a header
 * with a Glide-loaded image, location, type and time, and wire a play button that opens
 * CameraPlayActivity with the video URL. Below it, a ListView lists rows of the record_history
 * table whose month column matches a year-month string: this month on each resume, or the month
 * picked in a date wheel. A later intent to the running activity only replaces the stored strings
 * and posts message 1 to popupHandler, which redraws the header from them.
 */
package com.ralrebex.sipua.ui.randomly;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.ycbjie.ycstatusbarlib.StatusBarUtils;
import cn.ycbjie.ycstatusbarlib.bar.YCAppBar;

import com.bigkoo.pickerview.TimePickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralrebex.screenhome.BaseActivity;
import com.ralrebex.sipua.CallHistoryDatabase;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.ui.CameraPlayActivity;
import com.ralrebex.sipua.ui.contact.JLModel;
import com.ralrebex.sipua.welcome.DeviceInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ShotrecordTwoActivity extends BaseActivity implements View.OnClickListener {


	/**
	 * These five strings hold the extras of the latest intent; the play click handler and
	 * popupHandler read them when they run, not when they were set up.
	 */
	private String videourl;
	private String url;
	private String type;
	private String time;
	private String location;
	private TextView jb_loca;
	private TextView jb_time;
	private TextView jb_type;
	private ImageView jb_img;

	private TextView report_time;
	private TextView report_type;
	private TextView report_location;
	private ImageView report_img;
	private TextView report_paly;
	private ImageView colse_task;
	private PopupWindow popuWindow;
	private View popuLayout;
	
	/**
	 * Extra keys that callers must use when starting this activity; onCreate and onNewIntent read
	 * the same five keys.
	 */
	public static final String JINGBAO_URL = "jingbao_url";
	public static final String JINGBAO_VIDEOURL = "jingbao_videourl";
	public static final String JINGBAO_TYPE = "jingbao_type";
	public static final String JINGBAO_TIME = "jingbao_time";
	public static final String JINGBAO_LOCATION = "jingbao_location";

	private ListView sc_List;
	private ImageView sc_click_time;
	private TextView sc_time;
	private LinearLayout back_button;

	/**
	 * One list object is shared with the adapter; initAdapter and rAdapter clear it and refill it
	 * in place, so the adapter's data is emptied before it is notified.
	 */
	List<JLModel> list = new ArrayList<JLModel>();
	private MyAdapter adapter;

	/**
	 * Set in onCreate and reset to null in onDestroy, so getInstance returns null whenever no
	 * instance is alive.
	 */
	private static ShotrecordTwoActivity gInst;

	public static ShotrecordTwoActivity getInstance() {
		return gInst;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_video_record);
		gInst = this;
		YCAppBar.translucentStatusBar(this, true);
		// The stored skin id is copied into the global DeviceInfo setting; only id 0 switches the
		// status bar to light mode, and other ids leave it as it is.
		SharedPreferences sp = getSharedPreferences("com.ralrebex.sipua_preferences", MODE_PRIVATE);
		DeviceInfo.CONFIG_SKIN_TYPE = sp.getInt("skinId", 0);
		YCAppBar.translucentStatusBar(this, true);
		switch (DeviceInfo.CONFIG_SKIN_TYPE) {
		case 0:
			StatusBarUtils.StatusBarLightMode(this);
			break;
		default:
			break;
		}

		Bundle bundle = getIntent().getExtras(); // 从intent对象中获取到Bundle对象
		// The header views are looked up whether or not extras came, as onNewIntent fills them too;
		// only with extras are they filled now.
		jb_time = (TextView) findViewById(R.id.jb_time);
		jb_type = (TextView) findViewById(R.id.jb_type);
		jb_loca = (TextView) findViewById(R.id.jb_loca);
		jb_img = (ImageView) findViewById(R.id.jb_img);
		// Without extras, the header keeps its layout defaults and the play button gets no
		// listener.
		if (bundle != null) {
			videourl = bundle.getString(JINGBAO_VIDEOURL);
			url = bundle.getString(JINGBAO_URL);
			type = bundle.getString(JINGBAO_TYPE);
			time = bundle.getString(JINGBAO_TIME);
			location = bundle.getString(JINGBAO_LOCATION);
			Glide.with(SipUAApp.mContext)
					.load(url)
					.diskCacheStrategy(DiskCacheStrategy.ALL)//磁盘缓存(下载过一次)
					.skipMemoryCache(false) //开启内存缓存(使用相同的URL)
					.override(500, 500)//指定加载尺寸，以像素为单位
					.into(jb_img);
			// A missing extra is joined as the text "null" after the label, since string
			// concatenation turns null into "null".
			jb_loca.setText("位置: " + location);
			jb_type.setText("类型: " + type);
			jb_time.setText("时间: " + time);
			
			Log.e("ShotRecord:", "picUrl---- " + url);
			Log.e("ShotRecord:", "type---- " + type);
			Log.e("ShotRecord:", "time---- " + time);
			Log.e("ShotRecord:", "location---- " + location);
			Log.e("ShotRecord:", "videourl---- " + videourl);
			// FLAG_ACTIVITY_NEW_TASK lets startActivity run from SipUAApp.mContext, which may not
			// be an Activity.
			TextView report_paly = (TextView) findViewById(R.id.report_paly);
			report_paly.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SipUAApp.mContext, CameraPlayActivity.class);
					// This reads the field when the button is tapped, so a video URL replaced by
					// onNewIntent is the one that plays.
					intent.putExtra("cmaera_play_url", videourl);
					intent.putExtra("cmaera_imei", "");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					SipUAApp.mContext.startActivity(intent);
				}
				
			});
			
		}

		sc_List = (ListView) this.findViewById(R.id.jl_List);
		sc_click_time = (ImageView) this.findViewById(R.id.sc_click_time);
		back_button = (LinearLayout) this.findViewById(R.id.back_button);

		sc_time = (TextView) this.findViewById(R.id.sc_time);
		// Its click goes to onClick(View), whose switch has no cases, so a tap on it changes
		// nothing.
		LinearLayout Linear = (LinearLayout) this.findViewById(R.id.Linear);
		Linear.setOnClickListener(this);
		// Both calls need the views found above: initAdapter writes to sc_time and sc_List, and
		// init sets listeners on sc_click_time and back_button.
		this.initAdapter();
		this.init();

	}

	@Override  
    protected void onNewIntent(Intent intent) {  
        // 在这里处理intent  
          
        super.onNewIntent(intent);  
        // Only the header is refreshed here; the list keeps whatever month it shows until the next
        // resume or pick.
        Bundle bundle = intent.getExtras(); // 从intent对象中获取到Bundle对象  
        if (bundle != null) {
        	videourl = bundle.getString(JINGBAO_VIDEOURL);
			url = bundle.getString(JINGBAO_URL);
			type = bundle.getString(JINGBAO_TYPE);
			time = bundle.getString(JINGBAO_TIME);
			location = bundle.getString(JINGBAO_LOCATION);
			Log.e("ShotRecord:", "picUrl2---- " + url);
			Log.e("ShotRecord:", "type2---- " + type);
			Log.e("ShotRecord:", "time2---- " + time);
			Log.e("ShotRecord:", "location2---- " + location);
			Log.e("ShotRecord:", "videourl2---- " + videourl);
			// The redraw is queued on popupHandler, so it runs after onNewIntent returns rather
			// than inside it.
			popupHandler.sendEmptyMessage(1);
        }
    }
	
	/**
	 * 初始化ListView
	 */
	private void initAdapter() {

		// The pattern gives a four-digit year, 年, a two-digit month and 月, which must match the
		// month strings stored in record_history.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月");

		Date curDate = new Date(System.currentTimeMillis());

		String date = sdf.format(curDate);
		Log.d("onTimeSelect", "curDate:" + date);
		sc_time.setText(sdf.format(curDate));
		list.clear();

		// Rows match only when their month column equals this year-month string exactly (as the check-in writes it).
		String where = "month='" + date + "'";

		Cursor cursor = CallHistoryDatabase.getInstance(SipUAApp.mContext).mQuery("record_history", where);
		Log.d("onTimeSelect", "cursor:" + cursor.getCount());
		try {
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {

					// Each row becomes one JLModel with its address, status and time columns; the
					// status is kept, but getView never shows it.
					JLModel jl = new JLModel();
					String address = cursor.getString(cursor.getColumnIndex("address"));
					int state = cursor.getInt(cursor.getColumnIndex("status"));
					String time = cursor.getString(cursor.getColumnIndex("time"));
					jl.setAddress(address);
					jl.setState(state);
					jl.setTime(time);
					list.add(jl);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		Log.d("onTimeSelect", "cursor:" + list.size());

		// The first call creates the adapter and binds it to the ListView; later calls hand it the
		// same list and trigger a redraw.
		if (adapter == null) {
			adapter = new MyAdapter(ShotrecordTwoActivity.this, list);
			sc_List.setAdapter(adapter);
		} else {
			adapter.setData(list);
		}

	}
	
	/**
	 * Runs the same month query as initAdapter for a month string passed in, but leaves the title
	 * to the caller and skips the refresh if no adapter exists yet.
	 */
	private void rAdapter(String date) {
		list.clear();

		String where = "month='" + date + "'";

		Cursor cursor = CallHistoryDatabase.getInstance(SipUAApp.mContext).mQuery("record_history", where);
		try {
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {

					JLModel jl = new JLModel();
					String address = cursor.getString(cursor.getColumnIndex("address"));
					int state = cursor.getInt(cursor.getColumnIndex("status"));
					String time = cursor.getString(cursor.getColumnIndex("time"));
					jl.setAddress(address);
					jl.setState(state);
					jl.setTime(time);
					list.add(jl);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		if (adapter != null) {
			adapter.setData(list);
		}
	}

	

	/**
	 * 弹框显示
	 */
	private void showPopuWindow(String url, String location, String type, final String time, final String videourl) {

		// The popup and its child views are inflated once and then reused; later calls only rebind
		// the content and listeners.
		if (null == popuWindow) {
			popuLayout = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.aa_paly_popu_layout, null);
			report_img = (ImageView) popuLayout.findViewById(R.id.report_img);
			report_location = (TextView) popuLayout.findViewById(R.id.report_location);
			report_type = (TextView) popuLayout.findViewById(R.id.report_type);
			report_time = (TextView) popuLayout.findViewById(R.id.report_time);

			report_paly = (TextView) popuLayout.findViewById(R.id.report_paly);
			colse_task = (ImageView) popuLayout.findViewById(R.id.colse_task);

			popuWindow = new PopupWindow(popuLayout, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		}

		Glide.with(SipUAApp.mContext)
				.load(url)
				.diskCacheStrategy(DiskCacheStrategy.ALL)//磁盘缓存(下载过一次)
				.skipMemoryCache(false) //开启内存缓存(使用相同的URL)
				.override(500, 500)//指定加载尺寸，以像素为单位
				.into(report_img);
		report_location.setText("位置: " + location);
		report_type.setText("类型: " + type);
		report_time.setText("时间: " + time);

		// Listeners are set again on each call so that they use this call's videourl, which the
		// anonymous class captures as a final parameter.
		report_paly.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SipUAApp.mContext, CameraPlayActivity.class);
				intent.putExtra("cmaera_play_url", videourl);
				intent.putExtra("cmaera_imei", "");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				SipUAApp.mContext.startActivity(intent);
			}

		});

		// With focus and outside touches both turned off below, this close icon is the only way
		// set up here to dismiss the popup.
		colse_task.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != popuWindow) {
					popuWindow.dismiss();
				}
			}

		});

		popuWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
		popuWindow.setFocusable(false);// 弹出窗口不获取焦点
		popuWindow.setOutsideTouchable(false);// 点击popuWindow 之外的区域不隐藏 popuWindow
		popuWindow.setAnimationStyle(R.style.pop_bottom_anim);// 设置动画
		LinearLayout myLayout = (LinearLayout) this.findViewById(R.id.new_linear);
		popuWindow.showAtLocation(myLayout, Gravity.CENTER, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);// 显示

		popuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {

			}
		});
	}

	/**
	 * 初始化
	 */
	public void init() {

		// A new picker is built on every tap; it shows year, month and day wheels, but getTime
		// keeps only the year and month, so the chosen day has no effect on the filter.
		sc_click_time.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TimePickerView pvCustomTime = new TimePickerView.Builder(ShotrecordTwoActivity.this,
						new TimePickerView.OnTimeSelectListener() {
							@Override
							public void onTimeSelect(Date date, View v) {// 选中事件回调
								Log.d("onTimeSelect", "onTimeSelect:" + date);
								String time = getTime(date);
								Log.d("onTimeSelect", "StringonTimeSelect:" + time);
								sc_time.setText(time);
								// The same formatted string becomes both the title and the month
								// filter, so the two always agree after a pick.
								rAdapter(time);
							}
						}).setType(TimePickerView.Type.YEAR_MONTH_DAY).setCancelText("取消").setSubCalSize(16).setSubmitText("确定").setContentSize(16)
						.setTitleSize(16).setOutSideCancelable(true).isCyclic(true).setTextColorCenter(Color.BLACK).setTitleColor(Color.BLACK)
						.setSubmitColor(Color.BLUE).setCancelColor(Color.BLUE).isCenterLabel(false).build();

				// Each picker opens on today's date rather than on the month shown last.
				pvCustomTime.setDate(Calendar.getInstance());
				pvCustomTime.show();
			}
		});

		back_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Also runs right after onCreate, so the first start queries twice; each resume resets the
		// title and list to this month, dropping a month picked earlier.
		initAdapter();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		gInst = null;
	}

	/**
	 * Uses the same pattern as initAdapter, so a picked month produces the exact string that the
	 * month column is compared against.
	 */
	public String getTime(Date date) {// 可根据需要自行截取数据显示
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月");
		return format.format(date);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	/**
	 * Renders each JLModel as a row with its address and time; getItem returns the position itself
	 * and getItemId is always 0, so neither gives row data.
	 */
	public class MyAdapter extends BaseAdapter {
		List<JLModel> mList;
		Context mContext;

		public MyAdapter(Context context, List<JLModel> list) {
			mList = list;
			mContext = context;
		}

		/**
		 * Replaces the list reference and asks the ListView to redraw its rows from it.
		 */
		public void setData(List<JLModel> list) {
			mList = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// A row view is inflated only when none is recycled; its holder is stored in the tag
			// so later reuse skips the findViewById lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = ViewGroup.inflate(mContext, R.layout.jl_list_item, null);
				holder.title = (TextView) convertView.findViewById(R.id.jl_title);
				holder.state = (ImageView) convertView.findViewById(R.id.jl_state);
				holder.time = (TextView) convertView.findViewById(R.id.jl_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Only the address and time are bound; the state ImageView is looked up but not set
			// here.
			holder.title.setText(mList.get(position).getAddress());
			holder.time.setText(mList.get(position).getTime());

			return convertView;
		}

	}

	public final class ViewHolder {
		public TextView title;
		public TextView time;
		public ImageView state;
	}
	
	/**
	 * Created with the activity on the UI thread, so its messages run there: message 0 shows the
	 * stored report in the popup, and message 1 redraws the header from the stored fields.
	 */
	private Handler popupHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                	showPopuWindow(url, location, type, time, videourl);
                    break;
                // Mirrors the header filling in onCreate but leaves the play listener alone,
                // because that listener already reads the videourl field.
                case 1:
                	Glide.with(SipUAApp.mContext)
					.load(url)
					.diskCacheStrategy(DiskCacheStrategy.ALL)//磁盘缓存(下载过一次)
					.skipMemoryCache(false) //开启内存缓存(使用相同的URL)
					.override(500, 500)//指定加载尺寸，以像素为单位
					.into(jb_img);
		        	jb_loca.setText("位置: " + location);
		        	jb_type.setText("类型: " + type);
		        	jb_time.setText("时间: " + time);
                    break;
                default:
                    break;
            }
        }
    };
}
