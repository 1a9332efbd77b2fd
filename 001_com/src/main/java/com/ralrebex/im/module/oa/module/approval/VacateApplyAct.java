/*
 * Builds and submits a leave request. The screen collects a leave type from a dialog, start and
 * end times from a date picker screen, a reason, and two user-id lists (approvers and copied
 * recipients) from a contact picker. Picker results come back through onActivityResult, keyed by
 * request codes 2, 3 and 11. The static addType records which list the contact picker is filling,
 * so it must be set before addSelect starts the picker. After a contact pick, the friend list is
 * reloaded from the bound service and used to draw avatars for the chosen ids. executeSubmitApply
 * checks every field, packs the leave details as JSON into an application record and posts it.
 */
package com.ralrebex.im.module.oa.module.approval;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belritia.arrow.core.ArrowClient;
import com.belritia.arrow.core.ServiceNotBindException;
import com.belritia.arrow.core.buf.db.UserMemoryManager;
import com.belritia.arrow.core.buf.db.bean.friend.UserDbInfo;
import com.belritia.arrow.core.client.ArrowIMEngine;
import com.belritia.arrow.core.client.ProcessListener;
import com.belritia.arrow.core.httprequest.result.ResultOfGetFriends;
import com.belritia.im.kit.http.HttpListener;
import com.belritia.im.kit.http.HttpProcessor;
import com.belritia.im.kit.utils.DateUtil;
import com.belritia.im.kit.utils.DensityUtils;
import com.belritia.im.kit.utils.ImageLoaderUtils;
import com.belritia.im.kit.utils.ToastUtils;
import com.belritia.im.kit.widget.circleimageview.CircleImageView;
import com.google.gson.Gson;
import com.ralrebex.im.base.BaseActivity;
import com.ralrebex.im.module.friend.choose.ChatChooseContactAct;
import com.ralrebex.im.module.oa.bean.approval.ApplicationDetails;
import com.ralrebex.im.module.oa.bean.approval.VacateApplyContent;
import com.ralrebex.im.module.oa.dialog.VacateTypeDialog;
import com.ralrebex.im.module.oa.http.request.approval.SubmitApplyRequest;
import com.ralrebex.im.module.oa.http.result.approval.SubmitApplyResult;
import com.ralrebex.im.module.oa.module.OfficialFrag;
import com.ralrebex.im.module.oa.module.remind.SelectRemindDateAct;
import com.ralrebex.im.utils.SkipUtils;
import com.ralrebex.sipua.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.HttpException;

public class VacateApplyAct extends BaseActivity implements View.OnClickListener{

	private RelativeLayout vocatetype,startTime,endTime;
	private TextView vocateTypeTxt,startTimeTxt,endTimeTxt,timeCountTxt,vocateReason,submitApply,senderSet;
	private LinearLayout addApprovalerLayout,sendLayout;
	private ImageView addApprovaler,addSender;

	private VacateTypeDialog vacateTypeDialog;

	/**
	 * Shared 40dp square size with a 10dp right margin, applied to every avatar view that
	 * setScrowView adds.
	 */
	private LinearLayout.LayoutParams params;

	/** 选择的审批人 **/
	private ArrayList<Integer> selectApprovalList;
	/** 选择抄送人 **/
	private ArrayList<Integer> selectSenderList;
	/** 请假的类型 **/
	private int offType;
	/**
	 * Static, so its value is shared by all instances and lasts until the next add button press. 1
	 * means the approver list and 2 the copy list. onActivityResult and its bind callback both
	 * read it to decide which list and row a pick belongs to.
	 */
	private static int addType;

	/**
	 * Friends of the current user, refilled by getFriendList and searched by setScrowView to find
	 * each chosen id's avatar. It starts empty, so no avatar can be drawn before a contact pick
	 * has reloaded it.
	 */
	private List<ResultOfGetFriends.FriendInfo> list;

	private VacateApplyContent vacateApplyContent;

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		topBar.setActTitle(getString(R.string.vocate_approval));
		topBar.setcancleArrow(true);
		init();
		list = new ArrayList<ResultOfGetFriends.FriendInfo>();
	}

	private void init(){
		vocatetype = (RelativeLayout) findViewById(R.id.vocatetype);
		startTime = (RelativeLayout) findViewById(R.id.startTime);
		endTime = (RelativeLayout) findViewById(R.id.endTime);

		vocateTypeTxt = (TextView) findViewById(R.id.vocateTypeTxt);
		startTimeTxt = (TextView) findViewById(R.id.startTimeTxt);
		endTimeTxt = (TextView) findViewById(R.id.endTimeTxt);
		timeCountTxt = (TextView) findViewById(R.id.timeCountTxt);
		vocateReason = (TextView) findViewById(R.id.vocateReason);
		addApprovalerLayout = (LinearLayout) findViewById(R.id.addApprovalerLayout);
		sendLayout = (LinearLayout) findViewById(R.id.addSenderLayout);
		submitApply = (TextView) findViewById(R.id.submitApply);
		addApprovaler = (ImageView) findViewById(R.id.addApprovaler);
		addSender = (ImageView) findViewById(R.id.addSender);
		senderSet = (TextView) findViewById(R.id.approvalSender);

		vocatetype.setOnClickListener(this);
		addApprovaler.setOnClickListener(this);
		addSender.setOnClickListener(this);
		submitApply.setOnClickListener(this);
		startTime.setOnClickListener(this);
		endTime.setOnClickListener(this);

		// Styles only part of the copy-recipient label: colour and size run from index 3 to an end
		// of length-1, so the first three characters and the last one keep the default look. With
		// a 10-character string the spans cover indices 3 through 8. The string needs at least 4
		// characters, or the end falls before the start and setSpan throws.
		SpannableStringBuilder builder = new SpannableStringBuilder(getResources().getString(R.string.CC));
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.friend_new_notify_btn_bg));
		AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.less_txt_size));
		builder.setSpan(colorSpan, 3, builder.length()-1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		builder.setSpan(sizeSpan, 3, builder.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		senderSet.setText(builder);

		params = new LinearLayout.LayoutParams(DensityUtils.dip2px(CTX, 40), DensityUtils.dip2px(CTX, 40));
		params.setMargins(0, 0, DensityUtils.dip2px(CTX, 10), 0);
	}

	@Override
	protected int getContentViewID() {
		return R.layout.vacate_apply_act;
	}
	
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.vocatetype) {
			// The dialog is created once and reused. Its listener stores the chosen code in
			// offType, which stays 0 until a type is picked, and a 0 blocks submission.
			if(vacateTypeDialog == null){
				vacateTypeDialog = new VacateTypeDialog(CTX, R.style.dialog, new VacateTypeDialog.OnSelectTypeListener() {
					@Override
					public void selectType(String vacateTypeTxtStr, int offType) {
						vocateTypeTxt.setText(vacateTypeTxtStr);
						VacateApplyAct.this.offType = offType;
					}
				});
			}
			vacateTypeDialog.show();
		} else if (id == R.id.submitApply) {
			executeSubmitApply();
		} else if (id == R.id.startTime) {
			// Request code 2 marks the start-time pick and 3 the end-time pick. The extra tells
			// the picker which one it serves, and onActivityResult accepts only result code 1 for
			// both.
			Intent startTime = new Intent();
			startTime.setClass(VacateApplyAct.this, SelectRemindDateAct.class);
			startTime.putExtra("timeSelectType", "startTime");
			startActivityForResult(startTime, 2);
		} else if (id == R.id.endTime) {
			Intent endTime = new Intent();
			endTime.setClass(VacateApplyAct.this, SelectRemindDateAct.class);
			endTime.putExtra("timeSelectType", "endTime");
			startActivityForResult(endTime, 3);
		} else if (id == R.id.addApprovaler) {
			// addType must be set before addSelect so that the returned ids are merged into the
			// right list.
			addType = 1;
			addSelect();
		} else if (id == R.id.addSender) {
			addType = 2;
			addSelect();
		}
	}

	/** 选择联系人 */
	public void addSelect() {
		// Request code 11 is matched in onActivityResult, which also expects result code 11 and
		// reads the chosen ids from the isSelect extra. The picker receives the current user id as
		// its target.
		Intent intent = new Intent(CTX, ChatChooseContactAct.class);  // 选择联系人
		intent.putExtra("isCreateGroup", false);
		intent.putExtra("targetId", getCurrentUserId());
		intent.putExtra("CHOOSE_CONTACT_FOR", "CHOOSE_CONTACT_FOR_CREATE");  // 需要传参数
		intent.putExtra("isOnlyLook", true);  // 是审批中的一个入口
		startActivityForResult(intent, 11);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a contact pick that returns result code 11 gets here, and the picker must hand back
		// an intent carrying the isSelect list.
		if(requestCode == 11 && resultCode == 11){
			if(addType == 1){
				// When the approver list already holds ids, new ones are appended and each repeat
				// raises a toast. For example, existing [5, 7] with returned [7, 9] becomes [5, 7,
				// 9] with one toast. A missing or empty list is replaced by the returned list
				// itself.
				if(selectApprovalList != null && selectApprovalList.size() != 0){
					ArrayList<Integer> selectList = data.getIntegerArrayListExtra("isSelect");
					for (int user : selectList) {
						if(selectApprovalList.indexOf(user) == -1 ){
							selectApprovalList.add(user);
						}else{
							ToastUtils.showShort(CTX, getResources().getString(R.string.account_have));
						}
					}
				}else{
					selectApprovalList = data.getIntegerArrayListExtra("isSelect");
				}
			}else if(addType == 2){
				// Same merge rule as for approvers, applied to the copy-recipient list.
				if(selectSenderList != null && selectSenderList.size() != 0){
					ArrayList<Integer> selectList = data.getIntegerArrayListExtra("isSelect");
					for (int user : selectList) {
						if(selectSenderList.indexOf(user) == -1 ){
							selectSenderList.add(user);
						}else{
							ToastUtils.showShort(CTX, getResources().getString(R.string.account_have));
						}
					}
				}else{
					selectSenderList = data.getIntegerArrayListExtra("isSelect");
				}
			}
			// The service must be bound before the friend list can be read, and the avatars are
			// redrawn only after that reload. On failure the chosen ids stay merged, but the
			// avatar rows are left unchanged.
			ArrowClient.bindService(CTX, new ProcessListener() {
				@Override
				public void onSuccess() {
					getFriendList();
					// 审批人
					if(addType == 1){
						setScrowView(selectApprovalList,addApprovalerLayout);
					}else if(addType == 2){
						setScrowView(selectSenderList,sendLayout);
					}
				}
				@Override
				public void onFaild() {
					Toast.makeText(CTX, getResources().getString(R.string.fail), Toast.LENGTH_LONG).show();
				}
			});
		}else if(requestCode == 2 && resultCode == 1) { // 选择了开始时间
			// The picker returns the time as display text. executeSubmitApply later parses it back
			// from this TextView.
			String startTimeStr = data.getStringExtra("selectTime");
			startTimeTxt.setText(startTimeStr);
		}else if(requestCode == 3 && resultCode == 1) { // 选择了结束时间
			String endTimeStr = data.getStringExtra("selectTime");
			endTimeTxt.setText(endTimeStr);
		}
	}

	/**
	 * Clears the row, then, for each chosen id in list order, adds one avatar for every friend
	 * entry with that id. An id that is not among the current friends draws nothing, so the row
	 * can show fewer avatars than the list has ids.
	 */
	private void setScrowView(ArrayList<Integer> memberList, LinearLayout memberlayout) {
		if (memberlayout.getChildCount() > 0) {
			memberlayout.removeAllViews();
		}

		for (int userId : memberList) {
			for (int i = 0; i < list.size(); i++) {
				if (userId == list.get(i).getUserId()) {
					CircleImageView imageView = new CircleImageView(CTX);
					ImageLoaderUtils.setNormalImage(CTX, imageView, list.get(i).getUserIcon(), R.drawable.default_icon, R.drawable.default_icon);
					memberlayout.addView(imageView, params);
					}
			}
		}
	}

	/** 查询好友 */
	private void getFriendList() {
		// Cleared first so that repeated picks do not stack copies. If the service is not bound,
		// the exception is only printed and the list stays empty, leaving setScrowView nothing to
		// match.
		list.clear();
		try {
			List<UserDbInfo> loadFriendList = UserMemoryManager.instance().loadFriendList(CTX, getCurrentUserId());
			if (loadFriendList != null && loadFriendList.size() > 0) {
				for (UserDbInfo userDbInfo : loadFriendList) {
					// Each stored friend is copied into a FriendInfo with its id, names, icon and
					// initial.
					ResultOfGetFriends.FriendInfo friendInfo = new ResultOfGetFriends.FriendInfo();
					friendInfo.setUserId(userDbInfo.getUserId());
					friendInfo.setRemarkName(userDbInfo.getRemarkName());
					friendInfo.setUserIcon(userDbInfo.getUserIcon());
					friendInfo.setInitial(userDbInfo.getInitial());
					friendInfo.setUserName(userDbInfo.getUserName());
					friendInfo.setUserLoginName(userDbInfo.getUserLoginName());
					list.add(friendInfo);
				}
			}
		} catch (ServiceNotBindException e) {
			e.printStackTrace();
		}
	}

	/** 提交申请 */
	private void executeSubmitApply() {
		// Application type 1 is leave, the same value as VACATE in VacateType.
		ApplicationDetails details = new ApplicationDetails();
		details.setApplicationType(1);
		details.setProposerId(getCurrentUserId());
		// Both times are parsed from the shown text. A result of 0 is treated below as a time that
		// was never chosen.
		long startTime = DateUtil.getTime(startTimeTxt.getText().toString());
		long endTime = DateUtil.getTime(endTimeTxt.getText().toString());
		String reason = vocateReason.getText().toString();

		// Every check must pass: both times set, a non-empty reason, a picked leave type, and at
		// least one approver and one copy recipient. Otherwise a toast is shown and nothing is
		// sent.
		if(startTime == 0 || endTime == 0 || reason.isEmpty() || offType == 0 || (selectApprovalList == null || selectApprovalList.size() == 0) || (selectSenderList == null || selectSenderList.size() == 0)){
			Toast.makeText(CTX, getResources().getString(R.string.check_approval), Toast.LENGTH_LONG).show();
			return;
		}else {
			vacateApplyContent = new VacateApplyContent();
			vacateApplyContent.setStartTime(startTime);
			vacateApplyContent.setEndTime(endTime);
			vacateApplyContent.setOffType(offType);
			vacateApplyContent.setReason(reason);
			// The leave fields travel as one JSON string in the application's content. The two id
			// lists are set directly on the record.
			Gson gson = new Gson();
			String string = gson.toJson(vacateApplyContent);
			details.setContent(string);
			details.setApproverIds(selectApprovalList);
			details.setCcList(selectSenderList);
		}
		// The request time is the device clock at submit, in milliseconds, and the state is set to
		// 1.
		details.setRequestTime(System.currentTimeMillis());
		details.setState(1);

		SubmitApplyRequest request = new SubmitApplyRequest();

		request.setApplication(details);
		// Alongside the application, the request carries the app id from the engine config and the
		// current user id.
		request.setAppId(ArrowIMEngine.getInstance().getAppConfig().getAppId());
		request.setUserId(getCurrentUserId());
		HttpProcessor.executePost(CTX, OfficialFrag.workstudioUrl("http://203.0.113.10:80/workstudio"), request, SubmitApplyResult.class, new HttpListener<SubmitApplyResult>() {
			@Override
			public void onSuccess(SubmitApplyResult result) {
				super.onSuccess(result);
				// Code 1 means the server accepted the request: show success and move to
				// MyApplyAct with isSkip set to true. Any other code shows the server's error
				// message and keeps the form as it is.
				if (result.getCode() == 1) {
					ToastUtils.showShort(CTX, getResources().getString(R.string.submit_success));
					Intent intent = new Intent(CTX, MyApplyAct.class);
					intent.putExtra("isSkip", true);
					SkipUtils.skip(CTX,intent, true);
				}else {
					ToastUtils.showShort(CTX, result.getErrorMessage());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A transport failure shows its own toast. The form stays filled, so pressing
				// submit again resends the same data.
				super.onFailure(error, msg);
				ToastUtils.showShort(CTX, getResources().getString(R.string.request_fail));
			}

			@Override
			public void onError(Throwable error, boolean isOnCallback) {
				// Other errors raised during the request also show a toast and leave the form
				// untouched.
				super.onError(error, isOnCallback);
				ToastUtils.showShort(CTX, getResources().getString(R.string.request_error));
			}
		});
	}
}
