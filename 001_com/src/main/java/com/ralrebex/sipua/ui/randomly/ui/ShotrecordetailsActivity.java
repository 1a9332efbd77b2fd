/*
 * Shows one shooting record's subject, remark, time and attached files, and opens a preview for a
 * tapped file. onCreate reads the "report_id" extra, sets up a four-column grid, then requests the
 * record's details. The response callback fills the text views and copies the file list into
 * mData, which backs GridImagetwoAdapter. Tapping a grid item starts FilePhotoPriviewActivity with
 * that file's path and type extras.
 */
package com.ralrebex.sipua.ui.randomly.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import cn.ycbjie.ycstatusbarlib.StatusBarUtils;
import cn.ycbjie.ycstatusbarlib.bar.YCAppBar;

import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.engine.VideoPlayerEngine;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.luck.picture.lib.utils.DensityUtil;
import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.screenhome.BaseActivity;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.ui.randomly.FullyGridLayoutManager;
import com.ralrebex.sipua.ui.randomly.GlideEngine;
import com.ralrebex.sipua.ui.randomly.adapter.GridImagetwoAdapter;
import com.ralrebex.sipua.ui.safety.model.http.httpInterface;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.upload.retrofit.converter.FileRequestBodyConverter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ShotrecordetailsActivity extends BaseActivity {

	private TextView photo_name;
	private TextView photo_time;
	private TextView transfer_edit_content;
	private Context content;

	private PictureSelectorStyle selectorStyle;

	private VideoPlayerEngine videoPlayerEngine;
	private ImageEngine imageEngine;
	private ActivityResultLauncher<Intent> launcherResult;
	private boolean isHasLiftDelete;
	private LinearLayout back_button;

	private GridImagetwoAdapter<httpInterface.listData.file_list> mAdapter;

	/**
	 * One list instance is reused for every response: it is cleared and refilled, and the adapter
	 * receives this same list.
	 */
	private final List<httpInterface.listData.file_list> mData = new ArrayList<>();

	private boolean needScaleBig = true;
	private int language = -2;
	private int chooseMode = SelectMimeType.ofAll();
	private int animationMode = -1;
	private boolean needScaleSmall = false;
	private int aspect_ratio_x = -1, aspect_ratio_y = -1;

	private List<String> filess = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.particulars_picture_ac);

		YCAppBar.translucentStatusBar(this,true);

		SharedPreferences prefferences = getSharedPreferences("com.ralrebex.sipua_preferences", MODE_PRIVATE);
		DeviceInfo.CONFIG_SKIN_TYPE = prefferences.getInt("skinId", 0);
		YCAppBar.translucentStatusBar(this,true);
		if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
			StatusBarUtils.StatusBarLightMode(this);
		}
		String report_id = getIntent().getStringExtra("report_id");
		RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
		back_button = (LinearLayout) findViewById(R.id.back_button);
		photo_name = (TextView) findViewById(R.id.photo_name);
		photo_time = (TextView) findViewById(R.id.photo_time);
		transfer_edit_content = (TextView) findViewById(R.id.transfer_edit_content);
		selectorStyle = new PictureSelectorStyle();
		content = this;

		imageEngine = GlideEngine.createGlideEngine();

		// Four columns; the spacing decoration below is also built for four, so both must change
		// together.
		FullyGridLayoutManager manager = new FullyGridLayoutManager(ShotrecordetailsActivity.this, 4,
				GridLayoutManager.VERTICAL, false);
		mRecyclerView.setLayoutManager(manager);
		RecyclerView.ItemAnimator itemAnimator = mRecyclerView.getItemAnimator();
		// Turning off change animations lets an item redraw in place when it is notified as
		// changed, instead of cross-fading.
		if (itemAnimator != null) {
			((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
		}

		// The 8 dp gap is converted to pixels for this screen's density.
		mRecyclerView
				.addItemDecoration(new GridSpacingItemDecoration(4, DensityUtil.dip2px(this, 8), false));




		httpInterface.Getphotodetails(FileRequestBodyConverter.getToken(), DataBaseService.getInstance().getCompanyId(), report_id,
				new httpInterface.Shootrecorddetailslisten() {
					@Override
					public void onResponse(httpInterface.listData lists) {

						// A null response leaves every view as laid out and adds no click
						// listener.
						if (null == lists) {
							return;
						}
						photo_name.setText(lists.getSubject());
						transfer_edit_content.setText(lists.getRemark());
						// Without a time the time view keeps its layout text. Seconds become
						// milliseconds by appending "000", e.g. "1234" gives 1234000 ms, formatted
						// in the default time zone.
						if (null != lists.getTime()) {
							SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

							// 秒级时间戳补成毫秒
							String string5 = lists.getTime() + "000";
							Long lo1 = Long.valueOf(string5);
							String string6 = sdf1.format(new Date(lo1));
							photo_time.setText(string6);
						}

						// Clearing first means a repeated response replaces the grid contents
						// rather than appending to them.
						mData.clear();
						mData.addAll(lists.getFile_list());
						if (mAdapter == null) {
							mAdapter = new GridImagetwoAdapter(ShotrecordetailsActivity.this, mData);
							mRecyclerView.setAdapter(mAdapter);
						} else {
							mAdapter.setData(mData);
						}


						// The listener is set only after the adapter exists, and again on every
						// response; the position indexes the adapter's current data.
						mAdapter.setOnItemClickListener(new GridImagetwoAdapter.OnItemClickListener() {
							@Override
							public void onItemClick(View v, int position) {
								// Starting from the application context rather than an activity
								// requires FLAG_ACTIVITY_NEW_TASK. In the preview, file type "1"
								// selects the image view and any other value the player.
								Intent intent = new Intent(SipUAApp.mContext, FilePhotoPriviewActivity.class);
								intent.putExtra("path", mAdapter.getData().get(position).getFile_path());
								intent.putExtra("type", mAdapter.getData().get(position).getFile_type());
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								SipUAApp.mContext.startActivity(intent);
							}

							@Override
							public void openPicture() {

							}
						});


					}
				});


		back_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();//后退
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the reference to this activity held in content.
		content = null;

	}
}
