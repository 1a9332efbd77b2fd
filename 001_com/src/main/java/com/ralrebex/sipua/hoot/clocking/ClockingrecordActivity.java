package com.ralrebex.sipua.hoot.clocking;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.screenhome.BaseActivity;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.sipua.ui.safety.model.http.httpInterface;
import com.ralrebex.utils.Tools;

import java.util.List;

/**
 * The user's attendance punches of the last 30 days as the attendance server keeps them: time,
 * address and whether it was made inside the allowed range.
 */
public class ClockingrecordActivity extends BaseActivity {
	private static final long DAYS_SHOWN = 30;

	private ArrayAdapter<String> mAdapter;
	private TextView mEmpty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.biz_clocking_record);
		findViewById(R.id.record_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mEmpty = (TextView) findViewById(R.id.record_empty);
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		((ListView) findViewById(R.id.record_list)).setAdapter(mAdapter);
		long end = Tools.getServerTimeNowL() / 1000;
		long start = end - DAYS_SHOWN * 24 * 3600;
		Tools.prDaiLog(this, getString(R.string.biz_loading));
		httpInterface.QueryRecord(Tools.getKQToken(), DataBaseService.getInstance().getCompanyId(),
				Settings.getUserName(), String.valueOf(start), String.valueOf(end), new httpInterface.KQrecordlisten() {
					@Override
					public void onResponse(List<httpInterface.datalist> beanlist) {
						Tools.prDaiLogdismiss();
						mAdapter.clear();
						for (httpInterface.datalist record : beanlist) {
							mAdapter.add(Tools.parseUnixTime(record.getRtime()) + "  " + record.getRaddress() + "  "
									+ getString(record.getRresult() == 0 ? R.string.biz_clock_in_range
											: R.string.biz_clock_out_of_range));
						}
						mEmpty.setVisibility(beanlist.isEmpty() ? View.VISIBLE : View.GONE);
					}
				});
	}
}
