/*
 * Lists the current user's shooting records for a single day and opens the detail screen for a
 * chosen record. onCreate applies the skin and finds the views, then initAdapter queries today's
 * range and init wires the date picker and back button. Both the first load and each picked date
 * go through rAdapter, which converts a day's millisecond bounds to seconds and asks the server
 * for records in that range. The first response creates MyAdapter on the list view; later
 * responses replace its data, so the list shows the most recently answered query.
 */
package com.ralrebex.sipua.ui.randomly.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.ycbjie.ycstatusbarlib.StatusBarUtils;
import cn.ycbjie.ycstatusbarlib.bar.YCAppBar;

import com.bigkoo.pickerview.TimePickerView;
import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.screenhome.BaseActivity;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.sipua.ui.safety.model.http.httpInterface;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.upload.retrofit.converter.FileRequestBodyConverter;
import com.ralrebex.upload.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ShotrecordActivity extends BaseActivity {
	private MyAdapter adapter;
	private ListView sc_List;
	private LinearLayout back_button;
	private TextView sc_time;
	private ImageView sc_time_ic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_pc_record);


		YCAppBar.translucentStatusBar(this,true);

		SharedPreferences prefferences = getSharedPreferences("com.ralrebex.sipua_preferences", MODE_PRIVATE);
		DeviceInfo.CONFIG_SKIN_TYPE = prefferences.getInt("skinId", 0);
		YCAppBar.translucentStatusBar(this,true);
		if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
			StatusBarUtils.StatusBarLightMode(this);
		}

		sc_List = (ListView) findViewById(R.id.jl_List);
		back_button = (LinearLayout) findViewById(R.id.back_button);


		// 动态换肤相关
		LinearLayout ssp_jl_bg = findViewById(R.id.ssp_jl_bg);
		LinearLayout jl_title = findViewById(R.id.jl_title);
		TextView left_icon = findViewById(R.id.left_icon);
		TextView t_leftbtn = findViewById(R.id.t_leftbtn);
		TextView search_edittext = findViewById(R.id.search_edittext);

		// sc_time and sc_time_ic must be assigned before initAdapter and init, which write the
		// date text and attach the picker listener to them.
		sc_time=findViewById(R.id.sc_time);
		sc_time_ic=findViewById(R.id.sc_time_ic);
		initAdapter();
		init();

		// Skin 0 gives light backgrounds with black text, skin 1 the blue background with white
		// text; any other value leaves the layout's own colours. Only skin 0 recolours the title
		// bar.
		if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
			ssp_jl_bg.setBackgroundResource(R.color.light_bg);
			jl_title.setBackgroundResource(R.color.white);
			t_leftbtn.setTextColor(getResources().getColor(R.color.black));
			left_icon.setBackgroundResource(R.drawable.fan);
			search_edittext.setTextColor(getResources().getColor(R.color.black));
		} else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
			ssp_jl_bg.setBackgroundResource(R.drawable.bg_blue);
			left_icon.setBackgroundResource(R.drawable.fanhui);
			t_leftbtn.setTextColor(getResources().getColor(R.color.white));
			search_edittext.setTextColor(getResources().getColor(R.color.white));
		}
	}

	private void initAdapter() {
		Date date = new Date(System.currentTimeMillis());
		// 格式化日期时间
		String curDate = new SimpleDateFormat("yyyy年MM月dd日").format(date);
		// Today's date in the same pattern getTime uses, so the header looks the same before and
		// after a date is picked.
		Log.d("20240412", "curDate:" + curDate);
		sc_time.setText(curDate);

		// 当前时间戳（以毫秒为单位）
		long specificTimestampMillis = System.currentTimeMillis();
		// 获取当天的开始和结束时间戳
		long startOfDayTimestampMillis = TimeUtils.getStartOfDayTimestamp(specificTimestampMillis);
		Log.d("20240412", "sta:" + startOfDayTimestampMillis);
		long endOfDayTimestampMillis = TimeUtils.getEndOfDayTimestamp(specificTimestampMillis);
		Log.d("20240412", "end:" + endOfDayTimestampMillis);
		// The server takes the bounds in seconds, so both millisecond values are divided by 1000
		// with integer truncation; for example 86,399,999 ms becomes 86399 s.
		rAdapter(startOfDayTimestampMillis / 1000, endOfDayTimestampMillis / 1000);
	}


	private void rAdapter(long sta, long end) {

		// Sends token, company id, user name and the two second bounds as strings; the callback
		// decides whether the list needs a new adapter or only new data.
		httpInterface.Getphotolist(FileRequestBodyConverter.getToken(), DataBaseService.getInstance().getCompanyId(),
				Settings.getUserName(), sta + "", end + "", new httpInterface.Shootrecordlisten() {
					@Override
					public void onResponse(List<UPModel> lists) {
						// The adapter is created only once, so the list view stays attached to one
						// instance; later days swap the list through setData, which calls
						// notifyDataSetChanged.
						if (adapter == null) {
							adapter = new MyAdapter(ShotrecordActivity.this, lists);
							sc_List.setAdapter(adapter);
						} else {
							adapter.setData(lists);
						}

					}
				});


	}

	public void init() {
		sc_time_ic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TimePickerView pvTime;

				// The picker is rebuilt on every tap and shows years, months and days only. On
				// submit the chosen day's bounds are computed as in initAdapter, the header text
				// is updated, and the list is reloaded.
				pvTime = new TimePickerView.Builder(ShotrecordActivity.this, new TimePickerView.OnTimeSelectListener() {
					@Override
					public void onTimeSelect(Date date, View v) {//选中事件回调
						Log.d("20240412", "onTimeSelect:" + date);
						String nowTime = getTime(date);
						Log.d("20240412", "StringonTimeSelect:" + nowTime);
						long startOfDayTimestampMillis = TimeUtils.getStartOfDayTimestamp(date.getTime());
						Log.d("20240412", "sta:" + startOfDayTimestampMillis);
						long endOfDayTimestampMillis = TimeUtils.getEndOfDayTimestamp(date.getTime());
						Log.d("20240412", "end:" + endOfDayTimestampMillis);
						sc_time.setText(nowTime);
						rAdapter(startOfDayTimestampMillis / 1000, endOfDayTimestampMillis / 1000);
					}
				}).setType(TimePickerView.Type.YEAR_MONTH_DAY)

						.setCancelText("取消")//取消按钮文字
						.setSubCalSize(16)
						.setSubmitText("确定")//确认按钮文字
						.setContentSize(16)//滚轮文字大小
						.setTitleSize(16)//标题文字大小
						.setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
						.isCyclic(true)//是否循环滚动
						.setTextColorCenter(Color.BLACK)//设置选中项的颜色
						.setTitleColor(Color.BLACK)//标题文字颜色
						.setSubmitColor(Color.BLUE)//确定按钮文字颜色
						.setCancelColor(Color.BLUE)//取消按钮文字颜色
						.isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
						.build();
				pvTime.setDate(Calendar.getInstance());//弹出选择器时重新设置为当前时间
				pvTime.show();
			}
		});

		back_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();// 后退
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Holds one row's views in the row's tag so recycled rows skip the findViewById lookups.
	 */
	public final class ViewHolder {
		public ImageView state;
		public TextView title;
		public TextView time;
	}

	/**
	 * Reads rows straight from the list field; getItem returns the position itself and getItemId
	 * is 0 for every row, so callers index list by position rather than use these.
	 */
	public class MyAdapter extends BaseAdapter {
		Context context;
		List<UPModel> list;

		public MyAdapter(Context context, List<UPModel> lists) {
			this.list = lists;
			this.context = context;
		}

		public void setData(List<UPModel> lists) {
			this.list = lists;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			View v;
			if (convertView == null) {
				holder = new ViewHolder();
				v = View.inflate(context, R.layout.record_list_item, null);
				holder.title = v.findViewById(R.id.up_title);
				holder.state =  v.findViewById(R.id.img);
				holder.time =  v.findViewById(R.id.up_time);
				v.setTag(holder);
			} else {
				v = convertView;
				holder = (ViewHolder) convertView.getTag();
			}
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			if(null!=list.get(position).getTime()){
				// 秒级时间戳补成毫秒
				String string5 = list.get(position).getTime()+ "000";
				// The record time is in seconds; appending "000" multiplies a digit string by
				// 1000, e.g. "1234" becomes 1234000 ms. A value that is not all digits makes
				// Long.valueOf throw NumberFormatException. The result is formatted in the
				// device's default time zone.
				Long lo1 = Long.valueOf(string5);
				String string6 = sdf1.format(new Date(lo1));

				holder.time.setText(string6);
			} else {
				// A recycled row may still hold an earlier record's time, so a null time clears it
				// explicitly.
				holder.time.setText("");
			}
			holder.title.setText(list.get(position).getSubject());
			// The listener is set on every bind, replacing the one left by a recycled row, so it
			// captures this row's position; only the image opens the details, passing the record's
			// report_id.
			holder.state.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ShotrecordActivity.this, ShotrecordetailsActivity.class);
					intent.putExtra("report_id", list.get(position).getReport_id());
					ShotrecordActivity.this.startActivity(intent);
				}
			});
			return v;
		}
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	public  String getTime(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
		return format.format(date);
	}
}
