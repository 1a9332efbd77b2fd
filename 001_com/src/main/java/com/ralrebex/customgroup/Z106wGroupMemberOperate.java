/*
 * Presents five actions for one group member, using the member's name, number and group name taken
 * from the launching intent. onActivityCreate looks up the five views, and initData builds three
 * lists of views, labels and icons in the same order. setDrawLeft then pairs each icon with the
 * view at the same index, and every view gets this activity as its click listener. onClick
 * dispatches on the view id to photo transfer, a new message to the member's number, an audio or
 * video call, or a temporary group call with this one member.
 */
package com.ralrebex.customgroup;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.ui.lowsdk.CallUtil;
import com.ralrebex.sipua.ui.lowsdk.TempGroupCallUtil;
import com.ralrebex.sipua.z106w.bean.IntercomMessageInfoBean;
import com.ralrebex.sipua.z106w.fw.ui.BasicActivity;
import com.ralrebex.sipua.z106w.service.IntercomMessageManger;
import com.ralrebex.sipua.z106w.ui.PhotoTransferMainActivity;

import java.util.ArrayList;
import java.util.List;

public class Z106wGroupMemberOperate extends BasicActivity implements
		View.OnClickListener {

	private List<Drawable> drawAbleLeft;

	private List<TextView> operateOptionsList;
	
	private List<String>  operateOption;
	private TextView tv_message,tv_photo_uplpad,tv_voice,tv_temp_call,tv_video_call;
	/**
	 * Each is read once from the intent extras "member_num", "member_name" and "group_name", and
	 * is null when its extra is absent.
	 */
	private String mMemberNum,mGroupName,mMemberName;
	/**
	 * Buffer for the temporary call: it is filled with name then number just before the call and
	 * emptied right after.
	 */
	private ArrayList<String> memberInfoList;
	@Override
	public int getContentViewId() {
		// The layout is instead set directly through setContentView in onActivityCreate.
		return 0;
	}

	@Override
	public void onActivityCreate(Bundle savedInstanceState) {
		setContentView(R.layout.z106w_group_member_operate);
		setBasicTitle(getResources().getString(R.string.custom_more_options));
		mMemberName = getIntent().getStringExtra("member_name");
		mMemberNum = getIntent().getStringExtra("member_num");
		mGroupName = getIntent().getStringExtra("group_name");
		findViews();
		// initData must run after findViews because it stores the view references; called earlier,
		// the list would hold nulls.
		initData();
		
		// setDrawLeft relies on initData having filled both the icon and the view lists.
		setDrawLeft();
		for (int i = 0; i < operateOptionsList.size(); i++) {
			operateOptionsList.get(i).setOnClickListener(this);

		}
	}

	private void findViews() {
		tv_message = (TextView) findViewById(R.id.z106w_custom_message);
		tv_photo_uplpad = (TextView) findViewById(R.id.z106w_custom_photo_trasanfer);
		tv_voice = (TextView) findViewById(R.id.z106w_custom_call);
		tv_temp_call = (TextView) findViewById(R.id.z106w_custom_call_temp);
		tv_video_call = (TextView) findViewById(R.id.z106w_custom_video_call);

	}
	private void setDrawLeft() {
		// Each icon's bounds are half its minimum size, e.g. a 48x48 minimum gives bounds
		// 0,0,24,24. It becomes the left drawable of the view at the same index, so the icon order
		// in initData must match the view order.
		for (int i = 0; i < drawAbleLeft.size(); i++) {
			drawAbleLeft
					.get(i)
					.setBounds(
							0,
							0,
							drawAbleLeft.get(i).getMinimumWidth() / 2,
							drawAbleLeft.get(i).getMinimumHeight() / 2);
			operateOptionsList.get(i).setCompoundDrawables(drawAbleLeft.get(i),
					null, null, null);

		}
	}
	private void initData() {
		operateOption = new ArrayList<String>();
		drawAbleLeft = new ArrayList<Drawable>();
		operateOptionsList = new ArrayList<TextView>();
		memberInfoList = new ArrayList<String>();
		
		operateOptionsList.add(tv_message);
		operateOptionsList.add(tv_photo_uplpad);
		operateOptionsList.add(tv_voice);
		operateOptionsList.add(tv_temp_call);
		operateOptionsList.add(tv_video_call);
		
		
		// Labels follow the same order as the views above.
		operateOption.add("短消息");
		operateOption.add("拍传");
		operateOption.add("语音通话");
		operateOption.add("临时对讲");
		operateOption.add("视频通话");
		drawAbleLeft.add(getResources()
				.getDrawable(R.drawable.message));
		drawAbleLeft.add(getResources().getDrawable(
				R.drawable.photo_trasanfer));
		// Voice call and temporary call share the same icon.
		drawAbleLeft.add(getResources().getDrawable(
				R.drawable.call_history));
		drawAbleLeft.add(getResources().getDrawable(
				R.drawable.call_history));
		drawAbleLeft.add(getResources().getDrawable(
				R.drawable.video_upload));
	}

	@Override
	public void onActivityStart() {

	}

	@Override
	public void onActivityPause() {

	}

	@Override
	public void onActivityStop() {

	}

	@Override
	public void onActivityResume() {

	}

	@Override
	public void onActivityDestroy() {

	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.z106w_custom_photo_trasanfer:
			intent.setClass(this, PhotoTransferMainActivity.class);
			startActivity(intent);
			break;
		case R.id.z106w_custom_message:
			IntercomMessageInfoBean bean = new IntercomMessageInfoBean();
			bean.setAddress(mMemberNum);
			IntercomMessageManger.startWriteNewMsg(this, 1, bean);

			break;
		case R.id.z106w_custom_call:
			// Without a member number no call is placed and the tap does nothing.
			if(mMemberNum != null){
				CallUtil.makeAudioCall(Z106wGroupMemberOperate.this, mMemberNum, null);		
			}
			break;
		case R.id.z106w_custom_call_temp:
			// makeTempGroupCall receives the name first, then the number.
			memberInfoList.add(mMemberName);
			memberInfoList.add(mMemberNum);
			TempGroupCallUtil.makeTempGroupCall(Z106wGroupMemberOperate.this, mGroupName, memberInfoList, true);
			// Clearing after the call keeps a second tap from sending the member twice.
			memberInfoList.clear();
			break;
		case R.id.z106w_custom_video_call:
			if(mMemberNum != null){
				CallUtil.makeVideoCall(Z106wGroupMemberOperate.this, mMemberNum, null);		
			}
			break;
		default:
			break;
		}
	}

}
