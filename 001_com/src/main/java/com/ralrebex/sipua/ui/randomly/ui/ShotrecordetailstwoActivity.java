/*
 * Shows the details of one event record on a detail screen, styled by a skin setting. Everything
 * runs once in onCreate. The record arrives as the serializable extra "epevent". Views are
 * recoloured for the light skin (0) or the blue skin (1). Text fields are then filled from the
 * record, and the event type and state pick which sections are visible. Photo paths stored as JSON
 * array strings are parsed into two lists, one for the event's own photos and one for its handling
 * photos. Each list backs a four-column image grid, and tapping a thumbnail opens
 * FilePhotoPriviewActivity with that path.
 */
package com.ralrebex.sipua.ui.randomly.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import cn.ycbjie.ycstatusbarlib.StatusBarUtils;
import cn.ycbjie.ycstatusbarlib.bar.YCAppBar;

import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.utils.DensityUtil;
import com.ralrebex.screenhome.BaseActivity;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.ui.randomly.FullyGridLayoutManager;
import com.ralrebex.sipua.ui.randomly.GlideEngine;
import com.ralrebex.sipua.ui.randomly.adapter.GridImagetwoAdapter;
import com.ralrebex.sipua.ui.safety.model.http.httpInterface;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The screen keeps no state between launches, and every field below is assigned inside onCreate,
 * so nothing may read them before setContentView has run.
 */
public class ShotrecordetailstwoActivity extends BaseActivity {

	private LinearLayout back_button;// 返回
	private TextView left_icon;
	/**
	 * The view fields come in caption/value pairs: a bare name such as xq_dj holds the caption and
	 * its _txt partner holds the record's value. Both are recoloured by the skin branches, but
	 * only the value views get the boxed background.
	 */
	private TextView t_leftbtn, photo_name_t, photo_name, xq_dj, xq_dj_txt, xq_time, photo_time, photo_ban_two,
			transfer_edit_content, xq_user, xq_user_txt, txt1, xq_stats, xq_stats_txt, xq_pf_time, xq_pf_time_txt,
			xq_xl_p, xq_xl_p_txt, xq_xl_time, xq_xl_time_txt, xq_cl_bz, xq_cl_bz_txt, xq_wj_p, xq_wj_p_txt, xq_wj_time,
			xq_wj_time_txt, xq_wj_bz, xq_wj_bz_txt, txt2;
	/**
	 * These four sections stay as the layout XML declares them unless the state is 2 or 3, because
	 * states 0, 1 and any other value change no visibility.
	 */
	private LinearLayout cl_layout, wj_layout, pf_layout, clr_layout;
	/**
	 * mAdapter drives the event's own photos in R.id.recycler, and mAdapter2 drives the handling
	 * photos in R.id.recycler2. mAdapter2 is created only in states 2 and 3, so it stays null for
	 * every other state.
	 */
	private GridImagetwoAdapter<String> mAdapter, mAdapter2;
	private Context content;
	/**
	 * The adapters are built on these lists and are never handed fresh ones, so each list is
	 * cleared and refilled before its adapter is created or given setData.
	 */
	private final List<String> mData = new ArrayList<>();
	private final List<String> mData2 = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView adds content,
		// otherwise it throws, so this call must stay above the layout inflation.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.particulars_picture_ac_two);
		YCAppBar.translucentStatusBar(this, true);
		// The skin id is copied into the static DeviceInfo.CONFIG_SKIN_TYPE, so other code reading
		// that field sees the same value; a missing key falls back to 0, the light skin.
		SharedPreferences prefs = getSharedPreferences("com.ralrebex.sipua_preferences", MODE_PRIVATE);
		DeviceInfo.CONFIG_SKIN_TYPE = prefs.getInt("skinId", 0);
		YCAppBar.translucentStatusBar(this, true);
		// Only skin 0 asks for a light status bar with dark text to suit the white top bar; the
		// blue skin keeps the default light text.
		switch (DeviceInfo.CONFIG_SKIN_TYPE) {
		case 0:
			// 设置状态栏颜色为白色，字体为黑色
			StatusBarUtils.StatusBarLightMode(this);
			break;
		case 1:
			break;
		default:
			break;
		}
		Log.i("20240412", "111111111111111111111： ");
		Intent intent = getIntent();
		// 事件状态 2已处理 3已完结；事件等级 0一般 1重要 2紧急；事件类型 0收事件 其他为发事件
		httpInterface.Eventdata record_data = (httpInterface.Eventdata) intent.getSerializableExtra("epevent");

		RecyclerView recyclerView = findViewById(R.id.recycler);
		RecyclerView recyclerView2 = findViewById(R.id.recycler2);
		RelativeLayout ssp_bg = findViewById(R.id.ssp_bg);// 背景
		LinearLayout line_top = findViewById(R.id.line_top);// 顶部
		LinearLayout sb_layout = findViewById(R.id.sb_layout);
		LinearLayout sb_time_layout = findViewById(R.id.sb_time_layout);
		TextView sb_txt = findViewById(R.id.sb_txt);
		TextView sb_name = findViewById(R.id.sb_name);// 上报人
		cl_layout = findViewById(R.id.cl_layout);
		wj_layout = findViewById(R.id.wj_layout);
		pf_layout = findViewById(R.id.pf_layout);
		clr_layout = findViewById(R.id.clr_layout);

		back_button = (LinearLayout) findViewById(R.id.back_button);// 返回
		left_icon = (TextView) findViewById(R.id.left_icon);
		t_leftbtn = (TextView) findViewById(R.id.t_leftbtn);// 标题
		photo_name_t = (TextView) findViewById(R.id.photo_name_t);// 事件详情
		photo_name = (TextView) findViewById(R.id.photo_name);// 事件名称
		xq_dj = (TextView) findViewById(R.id.xq_dj);// 等级
		xq_dj_txt = (TextView) findViewById(R.id.xq_dj_txt);// 等级内容

		xq_time = (TextView) findViewById(R.id.xq_time);// 事件时间
		photo_time = (TextView) findViewById(R.id.photo_time);// 事件时间内容
		photo_ban_two = (TextView) findViewById(R.id.photo_ban_two);
		transfer_edit_content = (TextView) findViewById(R.id.transfer_edit_content);// 事件详情内容

		xq_user = (TextView) findViewById(R.id.xq_user);// 上报人
		xq_user_txt = (TextView) findViewById(R.id.xq_user_txt);// 上报人内容
		txt1 = (TextView) findViewById(R.id.txt1);// 详情

		xq_stats = (TextView) findViewById(R.id.xq_stats);// 状态
		xq_stats_txt = (TextView) findViewById(R.id.xq_stats_txt);// 状态内容

		xq_pf_time = (TextView) findViewById(R.id.xq_pf_time);// 派发时间
		xq_pf_time_txt = (TextView) findViewById(R.id.xq_pf_time_txt);// 派发时间内容
		xq_xl_p = (TextView) findViewById(R.id.xq_xl_p);// 处理人
		xq_xl_p_txt = (TextView) findViewById(R.id.xq_xl_p_txt);// 处理人内容

		xq_xl_time = (TextView) findViewById(R.id.xq_xl_time);// 处理日期
		xq_xl_time_txt = (TextView) findViewById(R.id.xq_xl_time_txt);// 处理日期内容

		xq_cl_bz = (TextView) findViewById(R.id.xq_cl_bz);// 处理备注
		xq_cl_bz_txt = (TextView) findViewById(R.id.xq_cl_bz_txt);// 处理备注内容

		xq_wj_p = (TextView) findViewById(R.id.xq_wj_p);// 完结人
		xq_wj_p_txt = (TextView) findViewById(R.id.xq_wj_p_txt);// 完结人内容


		xq_wj_time = (TextView) findViewById(R.id.xq_wj_time);// 完结时间
		xq_wj_time_txt = (TextView) findViewById(R.id.xq_wj_time_txt);// 完结时间内容

		xq_wj_bz = (TextView) findViewById(R.id.xq_wj_bz);// 完结理由
		xq_wj_bz_txt = (TextView) findViewById(R.id.xq_wj_bz_txt);// 完结理由内容

		txt2 = (TextView) findViewById(R.id.txt2);// 事件下发

		// A skin id other than 0 or 1 matches neither branch, which leaves every colour and
		// background as the layout XML sets it.
		if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
			// 浅色模式
			ssp_bg.setBackgroundResource(R.color.light_bg);// 全局背景
			line_top.setBackgroundResource(R.color.white);

			t_leftbtn.setTextColor(getResources().getColor(R.color.black));
			photo_ban_two.setTextColor(getResources().getColor(R.color.black));
			photo_name_t.setTextColor(getResources().getColor(R.color.black));// 事件详情
			left_icon.setBackgroundResource(R.drawable.fan);
			transfer_edit_content.setBackgroundResource(R.drawable.edit_background);
			transfer_edit_content.setTextColor(getResources().getColor(R.color.black));// 事件详情内容
			xq_dj.setTextColor(getResources().getColor(R.color.black));// 等级
			xq_dj_txt.setBackgroundResource(R.drawable.edit_background);// 等级背景
			xq_dj_txt.setTextColor(getResources().getColor(R.color.black));// 等级内容
			xq_time.setTextColor(getResources().getColor(R.color.black));// 事件时间
			photo_name.setBackgroundResource(R.drawable.edit_background);// 事件名称背景
			photo_name.setTextColor(getResources().getColor(R.color.black));// 事件名称内容

			txt1.setTextColor(getResources().getColor(R.color.black));// 详情
			xq_user.setTextColor(getResources().getColor(R.color.black));// 上报人
			xq_user_txt.setBackgroundResource(R.drawable.edit_background);// 上报人背景
			xq_user_txt.setTextColor(getResources().getColor(R.color.black));// 上报人内容
			xq_stats.setTextColor(getResources().getColor(R.color.black));// 状态
			xq_stats_txt.setBackgroundResource(R.drawable.edit_background);// 状态背景
			xq_stats_txt.setTextColor(getResources().getColor(R.color.black));// 状态内容
			xq_pf_time.setTextColor(getResources().getColor(R.color.black));// 派发时间
			xq_pf_time_txt.setBackgroundResource(R.drawable.edit_background);// 派发时间背景
			xq_pf_time_txt.setTextColor(getResources().getColor(R.color.black));// 派发时间内容
			xq_xl_p.setTextColor(getResources().getColor(R.color.black));// 处理人
			xq_xl_p_txt.setBackgroundResource(R.drawable.edit_background);// 处理人背景
			xq_xl_p_txt.setTextColor(getResources().getColor(R.color.black));// 处理人内容
			xq_xl_time.setTextColor(getResources().getColor(R.color.black));// 处理日期
			xq_xl_time_txt.setBackgroundResource(R.drawable.edit_background);// 处理日期背景
			xq_xl_time_txt.setTextColor(getResources().getColor(R.color.black));// 处理日期内容
			xq_cl_bz.setTextColor(getResources().getColor(R.color.black));// 处理备注
			xq_cl_bz_txt.setBackgroundResource(R.drawable.edit_background);// 处理备注背景
			xq_cl_bz_txt.setTextColor(getResources().getColor(R.color.black));// 处理备注内容
			xq_wj_p.setTextColor(getResources().getColor(R.color.black));// 完结人
			xq_wj_p_txt.setBackgroundResource(R.drawable.edit_background);// 完结人背景
			xq_wj_p_txt.setTextColor(getResources().getColor(R.color.black));// 完结人内容
			xq_wj_time.setTextColor(getResources().getColor(R.color.black));// 完结时间
			xq_wj_time_txt.setBackgroundResource(R.drawable.edit_background);// 完结时间背景
			xq_wj_time_txt.setTextColor(getResources().getColor(R.color.black));// 完结时间内容
			xq_wj_bz.setTextColor(getResources().getColor(R.color.black));// 完结理由
			xq_wj_bz_txt.setBackgroundResource(R.drawable.edit_background);// 完结理由背景
			xq_wj_bz_txt.setTextColor(getResources().getColor(R.color.black));// 完结理由内容
			recyclerView.setBackgroundResource(R.drawable.edit_background);// 照片背景
			recyclerView2.setBackgroundResource(R.drawable.edit_background);// 处理的照片背景
			txt2.setTextColor(getResources().getColor(R.color.black));// 事件下发文字
			sb_txt.setTextColor(getResources().getColor(R.color.black));// 上报文字
			sb_name.setBackgroundResource(R.drawable.edit_background);// 上报人背景

		} else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
			// 蓝色模式
			ssp_bg.setBackgroundResource(R.color.bg_blue);// 全局背景
			line_top.setBackgroundResource(R.color.message_blue);

			t_leftbtn.setTextColor(getResources().getColor(R.color.white));
			photo_ban_two.setTextColor(getResources().getColor(R.color.white));
			photo_name_t.setTextColor(getResources().getColor(R.color.white));// 事件详情
			left_icon.setBackgroundResource(R.drawable.whitejiant);
			photo_name.setBackgroundResource(R.drawable.beijyuanj);// 事件名称背景
			photo_name.setTextColor(getResources().getColor(R.color.white));// 事件名称内容
			transfer_edit_content.setBackgroundResource(R.drawable.beijyuanj);
			transfer_edit_content.setTextColor(getResources().getColor(R.color.white));// 事件详情内容
			xq_dj.setTextColor(getResources().getColor(R.color.white));// 等级
			xq_dj_txt.setBackgroundResource(R.drawable.beijyuanj);// 等级背景
			xq_dj_txt.setTextColor(getResources().getColor(R.color.white));// 等级内容
			xq_time.setTextColor(getResources().getColor(R.color.white));// 事件时间
			photo_name.setBackgroundResource(R.drawable.beijyuanj);// 事件名称背景

			photo_name.setTextColor(getResources().getColor(R.color.white));// 事件名称内容

			txt1.setTextColor(getResources().getColor(R.color.white));// 详情
			xq_user.setTextColor(getResources().getColor(R.color.white));// 上报人
			xq_user_txt.setBackgroundResource(R.drawable.beijyuanj);// 上报人背景
			xq_user_txt.setTextColor(getResources().getColor(R.color.white));// 上报人内容
			xq_stats.setTextColor(getResources().getColor(R.color.white));// 状态
			xq_stats_txt.setBackgroundResource(R.drawable.beijyuanj);// 状态背景
			xq_stats_txt.setTextColor(getResources().getColor(R.color.white));// 状态内容
			xq_pf_time.setTextColor(getResources().getColor(R.color.white));// 派发时间
			xq_pf_time_txt.setBackgroundResource(R.drawable.beijyuanj);// 派发时间背景
			xq_pf_time_txt.setTextColor(getResources().getColor(R.color.white));// 派发时间内容
			xq_xl_p.setTextColor(getResources().getColor(R.color.white));// 处理人
			xq_xl_p_txt.setBackgroundResource(R.drawable.beijyuanj);// 处理人背景
			xq_xl_p_txt.setTextColor(getResources().getColor(R.color.white));// 处理人内容
			xq_xl_time.setTextColor(getResources().getColor(R.color.white));// 处理日期
			xq_xl_time_txt.setBackgroundResource(R.drawable.beijyuanj);// 处理日期背景
			xq_xl_time_txt.setTextColor(getResources().getColor(R.color.white));// 处理日期内容
			xq_cl_bz.setTextColor(getResources().getColor(R.color.white));// 处理备注
			xq_cl_bz_txt.setBackgroundResource(R.drawable.beijyuanj);// 处理备注背景
			xq_cl_bz_txt.setTextColor(getResources().getColor(R.color.white));// 处理备注内容
			xq_wj_p.setTextColor(getResources().getColor(R.color.white));// 完结人
			xq_wj_p_txt.setBackgroundResource(R.drawable.beijyuanj);// 完结人背景
			xq_wj_p_txt.setTextColor(getResources().getColor(R.color.white));// 完结人内容
			xq_wj_time.setTextColor(getResources().getColor(R.color.white));// 完结时间
			xq_wj_time_txt.setBackgroundResource(R.drawable.beijyuanj);// 完结时间背景
			xq_wj_time_txt.setTextColor(getResources().getColor(R.color.white));// 完结时间内容
			xq_wj_bz.setTextColor(getResources().getColor(R.color.white));// 完结理由
			xq_wj_bz_txt.setBackgroundResource(R.drawable.beijyuanj);// 完结理由背景
			xq_wj_bz_txt.setTextColor(getResources().getColor(R.color.white));// 完结理由内容
			recyclerView.setBackgroundResource(R.drawable.beijyuanj);// 照片背景
			recyclerView2.setBackgroundResource(R.drawable.beijyuanj);// 处理的照片背景
			txt2.setTextColor(getResources().getColor(R.color.white));// 事件下发文字
			sb_txt.setTextColor(getResources().getColor(R.color.white));// 上报文字
			sb_name.setBackgroundResource(R.drawable.beijyuanj);// 上报人背景

		}

		content = ShotrecordetailstwoActivity.this;
		GlideEngine.createGlideEngine();
		// Both grids use four columns. The first argument to GridSpacingItemDecoration is the
		// column count and must match the layout manager's 4, or the 8 dp gaps, converted to
		// pixels by DensityUtil, fall on the wrong edges.
		FullyGridLayoutManager manager2 = new FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(manager2);
		// Turning off change animations stops a rebound thumbnail from cross-fading when its item
		// is refreshed. The cast works because RecyclerView's default animator extends
		// SimpleItemAnimator, and a null animator is simply skipped.
		RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
		if (itemAnimator != null) {
			((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
		}
		recyclerView.addItemDecoration(new GridSpacingItemDecoration(4, DensityUtil.dip2px(this, 8f), false));

		// The second grid is set up the same way as the first so that handling photos line up with
		// the event photos.
		FullyGridLayoutManager manager3 = new FullyGridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
		recyclerView2.setLayoutManager(manager3);
		RecyclerView.ItemAnimator itemAnimator2 = recyclerView2.getItemAnimator();
		if (itemAnimator2 != null) {
			((SimpleItemAnimator) itemAnimator2).setSupportsChangeAnimations(false);
		}
		recyclerView2.addItemDecoration(new GridSpacingItemDecoration(4, DensityUtil.dip2px(this, 8f), false));

		photo_name.setText(record_data.getEpEventname());// 事件名称
		transfer_edit_content.setText(record_data.getEpDescribe());// 内容

		// Level 0, 1 and 2 map to normal, important and urgent. Any other level matches no case,
		// so the level box keeps whatever text the layout gives it.
		switch (record_data.getEpLevel()) {
		case 0:
			xq_dj_txt.setText("一般事件");
			break;
		case 1:
			xq_dj_txt.setText("重要事件");
			break;
		case 2:
			xq_dj_txt.setText("紧急事件");
			break;
		}

		// Type 0 is a received event, which shows the reporter row and the report time row. Any
		// other type is a sent event, which hides both rows.
		if (record_data.getEpType() == 0) {
			// 接收事件处理
			sb_layout.setVisibility(View.VISIBLE);
			sb_name.setText(record_data.getEpRepersonname());// 上报人
			xq_user_txt.setText(record_data.getEpReceivename());// 接收人
			sb_time_layout.setVisibility(View.VISIBLE);
			photo_time.setText(Tools.parseUnixTime(record_data.getEpEventtime()));// 上报时间
			// The same caption/value pair serves both types: for received events it is labelled
			// dispatch time and shows the distribute time, and for sent events it is labelled
			// issue time and shows the event time instead.
			xq_pf_time.setText("派发时间:");
			xq_pf_time_txt.setText(Tools.parseUnixTime(record_data.getEpDistributetime()));
		} else {
			// 发送事件处理
			sb_layout.setVisibility(View.GONE);
			sb_time_layout.setVisibility(View.GONE);
			xq_pf_time.setText("下发时间:");
			// For sent events the user box shows the reporter's name, where received events show
			// the receiver's name.
			xq_user_txt.setText(record_data.getEpRepersonname());
			xq_pf_time_txt.setText(Tools.parseUnixTime(record_data.getEpEventtime()));
		}
		Log.e("20240412", "report_data.getEpState()： " + record_data.getEpState());
		// Only states 2 (handled) and 3 (completed) fill and reveal sections. States 0 and 1 break
		// at once, which leaves the handling grid without an adapter.
		switch (record_data.getEpState()) {
		case 0:
			break;
		case 1:
			break;
		case 2:
			// 已处理
			xq_stats_txt.setText("已处理");
			xq_stats_txt.setTextColor(this.getResources().getColor(R.color.meet_s_color));
			clr_layout.setVisibility(View.VISIBLE);// 处理
			pf_layout.setVisibility(View.VISIBLE);// 派发
			cl_layout.setVisibility(View.VISIBLE);// 处理信息
			wj_layout.setVisibility(View.GONE);// 完结信息
			xq_xl_p_txt.setText(record_data.getEpHandlename());
			xq_xl_time_txt.setText(Tools.parseUnixTime(record_data.getEpHandletime()));
			// A null note is shown as an empty string, so the notes box never depends on how the
			// record's getter represents a missing value.
			xq_cl_bz_txt.setText((record_data.getEpHandlenotes() != null ? record_data.getEpHandlenotes() : ""));
			mData2.clear();
			// With no handling paths the list stays empty, and the grid still receives an adapter,
			// one that has no items.
			if (record_data.getEpHandlefilepaths() != null) {
				mData2.addAll(JSONArray(record_data.getEpHandlefilepaths()));
			}
			if (mAdapter2 == null) {
				mAdapter2 = new GridImagetwoAdapter(ShotrecordetailstwoActivity.this, mData2);
				recyclerView2.setAdapter(mAdapter2);
			} else {
				mAdapter2.setData(mData2);
			}

			// The listener looks up the path from the adapter's current data at the tapped
			// position rather than from mData2. It starts the preview through the application
			// context, which is why FLAG_ACTIVITY_NEW_TASK is added: a non-Activity context needs
			// that flag to start an activity.
			mAdapter2.setOnItemClickListener(new GridImagetwoAdapter.OnItemClickListener() {
				@Override
				public void openPicture() {
				}

				@Override
				public void onItemClick(View v, int position) {
					Intent intent = new Intent(SipUAApp.mContext, FilePhotoPriviewActivity.class);
					intent.putExtra("path", mAdapter2.getData().get(position));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					SipUAApp.mContext.startActivity(intent);
				}
			});

			break;
		// State 3 fills the same handling fields and grid as state 2, adds the completion person,
		// time and reason, and shows all four sections, where state 2 hides the completion
		// section.
		case 3:
			// 已完结
			xq_stats_txt.setText("已完结");
			xq_stats_txt.setTextColor(this.getResources().getColor(R.color.meet_s_color));
			xq_xl_p_txt.setText(record_data.getEpHandlename());
			xq_xl_time_txt.setText(Tools.parseUnixTime(record_data.getEpHandletime()));
			xq_cl_bz_txt.setText((record_data.getEpHandlenotes() != null ? record_data.getEpHandlenotes() : ""));
			mData2.clear();
			if (record_data.getEpHandlefilepaths() != null) {
				mData2.addAll(JSONArray(record_data.getEpHandlefilepaths()));
			}
			if (mAdapter2 == null) {
				mAdapter2 = new GridImagetwoAdapter(ShotrecordetailstwoActivity.this, mData2);
				recyclerView2.setAdapter(mAdapter2);
			} else {
				mAdapter2.setData(mData2);
			}
			xq_wj_p_txt.setText(record_data.getEpEndname());// 完结人

			xq_wj_time_txt.setText(Tools.parseUnixTime(record_data.getEpEndtime()));
			// A null completion reason is shown as empty text, the same way handling notes are
			// treated.
			xq_wj_bz_txt.setText((record_data.getEpEndreason() != null ? record_data.getEpEndreason() : ""));
			mAdapter2.setOnItemClickListener(new GridImagetwoAdapter.OnItemClickListener() {
				@Override
				public void openPicture() {
				}

				@Override
				public void onItemClick(View v, int position) {
					Intent intent = new Intent(SipUAApp.mContext, FilePhotoPriviewActivity.class);
					intent.putExtra("path", mAdapter2.getData().get(position));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					SipUAApp.mContext.startActivity(intent);
				}
			});
			clr_layout.setVisibility(View.VISIBLE);// 处理
			pf_layout.setVisibility(View.VISIBLE);// 派发
			cl_layout.setVisibility(View.VISIBLE);// 处理信息
			wj_layout.setVisibility(View.VISIBLE);// 完结信息
			break;
		}

		Log.i("20240412", "222222222222222222222： ");
		// The event's own photos are loaded for every state and type, after the state switch, so
		// this grid is always populated, even if with an empty list.
		mData.clear();
		if (record_data.getEpFilepaths() != null) {
			mData.addAll(JSONArray(record_data.getEpFilepaths()));
		}
		Log.i("20240412", "333333333333： ");
		if (mAdapter == null) {
			mAdapter = new GridImagetwoAdapter(ShotrecordetailstwoActivity.this, mData);
			recyclerView.setAdapter(mAdapter);
		} else {
			mAdapter.setData(mData);
		}
		Log.i("20240412", "444444： ");
		// The listener is set after the adapter exists, because mAdapter is null until the branch
		// above has run.
		mAdapter.setOnItemClickListener(new GridImagetwoAdapter.OnItemClickListener() {
			@Override
			public void openPicture() {

			}

			@Override
			public void onItemClick(View v, int position) {
				Intent intent = new Intent(SipUAApp.mContext, FilePhotoPriviewActivity.class);
				intent.putExtra("path", mAdapter.getData().get(position));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				SipUAApp.mContext.startActivity(intent);
			}
		});
		// The back button only finishes this activity and returns no result to the caller.
		back_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		Log.i("20240412", "5555555555： ");
	}

	/**
	 * The method turns a JSON array string into a list of strings. For example, ["a.jpg","b.jpg"]
	 * yields a list holding a.jpg and b.jpg, and getString turns non-string elements into their
	 * string form. Text that is not a JSON array makes the constructor throw, so the trace is
	 * printed and an empty list is returned. The method shares its name with org.json.JSONArray,
	 * but Java keeps method and type names apart, so new JSONArray inside still builds the library
	 * type.
	 */
	private ArrayList<String> JSONArray(String epFilepaths) {
		ArrayList<String> imagePaths = new ArrayList<>();
		try {
			JSONArray jsonArray = new JSONArray(epFilepaths);
			for (int i = 0; i < jsonArray.length(); i++) {
				String imagePath = jsonArray.getString(i);
				imagePaths.add(imagePath);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return imagePaths;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		content = null;
	}
}
