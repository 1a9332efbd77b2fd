/*
 * Collects a business-trip application on an Android screen and posts it to the server. Clicks
 * open a date picker for the start or end time, or a contact chooser for approvers or CC
 * recipients. onActivityResult merges the chosen ids into selectApprovalList or selectSenderList,
 * binds the Arrow service, reloads the local friend list and redraws the matching avatar row. The
 * static addType is set just before the chooser opens and tells the result handler which list and
 * layout to update. executeSubmitApply checks every field, wraps the trip details as JSON inside
 * an ApplicationDetails and posts it, moving to MyApplyAct on success.
 */
package com.ralrebex.im.module.oa.module.approval;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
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
import com.ralrebex.im.module.oa.bean.approval.BusinessApplyContent;
import com.ralrebex.im.module.oa.http.request.approval.SubmitApplyRequest;
import com.ralrebex.im.module.oa.http.result.approval.SubmitApplyResult;
import com.ralrebex.im.module.oa.module.OfficialFrag;
import com.ralrebex.im.module.oa.module.remind.SelectRemindDateAct;
import com.ralrebex.im.utils.SkipUtils;
import com.ralrebex.sipua.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.HttpException;

/**
 * @函数功能说明 出差申请Act
 */
public class BusinessTravelAct extends BaseActivity implements View.OnClickListener {

	private ImageView addApprovaler;
	private ImageView addSender;
	private TextView senderSet;
	private TextView submitApply;
	private RelativeLayout startTime;
	private RelativeLayout endTime;
	private EditText businessSiteInput;
	private EditText timeCountTxtInput;
	private EditText bussinessReasonInput;
	private TextView startTimeTxt;
	private TextView endTimeTxt;
	
	/* 抄送人布局 */
	private LinearLayout addSenderLayout;
	/* 审批人布局 */
	private LinearLayout addApprovalerLayout;
	/**
	 * Ids of chosen approvers. It is null until the first chooser result, then holds the returned
	 * list, plus any later ids not already present.
	 */
	private ArrayList<Integer> selectApprovalList;
	private ArrayList<Integer> selectSenderList;
	/**
	 * 1 means the chooser was opened for approvers and 2 means it was opened for CC recipients.
	 * Being static, it is shared by all instances of this activity and keeps its value until it is
	 * overwritten.
	 */
	private static int addType;
	/**
	 * Friend records loaded by getFriendList, used only to look up avatar icons by user id.
	 */
	private List<ResultOfGetFriends.FriendInfo> list ;
	/**
	 * One 40dp by 40dp layout with a 10dp right margin, reused for every avatar added in
	 * setScrowView.
	 */
	private LinearLayout.LayoutParams params;
	
	private BusinessApplyContent bunApplyContent ;
	
	@Override
	protected int getContentViewID() {
		return R.layout.business_travel_act;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		topBar.setActSubTitle(getString(R.string.business_approval));
		topBar.setcancleArrow(true);
		init();
		// Created after init; it is filled only after a chooser result arrives and the service
		// binds.
		list = new ArrayList<>();
	}
	
	private void init(){
		senderSet =(TextView) findViewById(R.id.approvalSender);
		submitApply = (TextView) findViewById(R.id.submitApply);
		addApprovaler  = (ImageView) findViewById(R.id.addApprovaler);
		addSender = (ImageView) findViewById(R.id.addSender);
		addApprovalerLayout =(LinearLayout) findViewById(R.id.addApprovalerLayout);
		addSenderLayout =(LinearLayout) findViewById(R.id.addSenderLayout);
		businessSiteInput = (EditText) findViewById(R.id.businessSiteInput);
		timeCountTxtInput = (EditText) findViewById(R.id.timeCountTxtInput);
		bussinessReasonInput = (EditText) findViewById(R.id.bussinessReasonInput);
		startTime = (RelativeLayout) findViewById(R.id.startTime);
		endTime = (RelativeLayout) findViewById(R.id.endTime);
		startTimeTxt = (TextView) findViewById(R.id.startTimeTxt);
		endTimeTxt = (TextView) findViewById(R.id.endTimeTxt);
		addApprovaler.setOnClickListener(this);
		addSender.setOnClickListener(this);
		submitApply.setOnClickListener(this);
		startTime.setOnClickListener(this);
		endTime.setOnClickListener(this);
		
		// Colors and shrinks characters 3 to 19 of the CC label. The string resource must have at
		// least 19 characters, or setSpan throws IndexOutOfBoundsException.
		SpannableStringBuilder span = new SpannableStringBuilder(getResources().getString(R.string.CC)); 
		ForegroundColorSpan sp2 = new ForegroundColorSpan(getResources().getColor(R.color.friend_new_notify_btn_bg));
		AbsoluteSizeSpan ab2 = new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.less_txt_size));
		span.setSpan(sp2, 3, 19, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		span.setSpan(ab2, 3, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		senderSet.setText(span);
		
		params = new LinearLayout.LayoutParams(DensityUtils.dip2px(CTX, 40), DensityUtils.dip2px(CTX, 40));
		params.setMargins(0, 0, DensityUtils.dip2px(CTX, 10), 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submitApply:
			executeSubmitApply();
			break;
		case R.id.startTime:
			Intent start = new Intent();
			start.setClass(this, SelectRemindDateAct.class);
			start.putExtra("timeSelectType", "startTime");
			// Request code 2 is matched in onActivityResult, with result code 1, to fill
			// startTimeTxt from the selectTime extra.
			startActivityForResult(start, 2);
			break;
		case R.id.endTime:
			Intent end = new Intent();
			end.setClass(this, SelectRemindDateAct.class);
			end.putExtra("timeSelectType", "endTime");
			// Request code 3 is matched with result code 1 to fill endTimeTxt the same way.
			startActivityForResult(end, 3);
			break;
		case R.id.addApprovaler:
			// addType must be set before addSelect, because the shared result handler reads it to
			// choose the list to update.
			addType = 1;
			addSelect();
			break;
		case R.id.addSender:
			addType = 2;
			addSelect();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 填充对应人脸
	 * @param selectList 选中的联系人ID
	 * @param addLayout 填充对应人的布局
	 */
	private void setScrowView(ArrayList<Integer> selectList,LinearLayout addLayout){
		// Rebuilds the row from scratch each time, so avatars are not duplicated as the selection
		// grows.
		if (addLayout.getChildCount() > 0) {
			addLayout.removeAllViews();
		}
	
		
		// For each selected id, every friend with a matching id adds one avatar. An id with no
		// matching friend in list adds nothing, so the row can show fewer avatars than there are
		// selected ids.
		for (Integer integer : selectList) {
			for (int i = 0; i < list.size(); i++) {
				if (integer == list.get(i).getUserId()) {
					CircleImageView iv = new CircleImageView(CTX);
					ImageLoaderUtils.setNormalImage(
							CTX, 
							iv, 
							list.get(i).getUserIcon(),
							R.drawable.default_icon, 
							R.drawable.default_icon);
					addLayout.addView(iv, params);
				}
			}
		}
	}
	
	
	/**
	 * @函数功能说明 启动添加选择界面
	 */
	public void addSelect() {
		System.out.println(addType + "XXX");
		Intent intent = new Intent(CTX, ChatChooseContactAct.class);
		intent.putExtra("isCreateGroup", false);
		intent.putExtra("targetId", getCurrentUserId());
		intent.putExtra("CHOOSE_CONTACT_FOR",
				"CHOOSE_CONTACT_FOR_CREATE");
		intent.putExtra("isOnlyLook", true);
		// Request code 11 pairs with result code 11 in onActivityResult, and the chosen ids come
		// back in the isSelect extra.
		startActivityForResult(intent, 11);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 11 && resultCode == 11) {
			if (addType == 1) {
				// Merging instead of replacing lets repeated picks accumulate. For example,
				// existing [5, 7] and returned [7, 9] give [5, 7, 9] and one toast for 7.
				if (selectApprovalList != null && selectApprovalList.size() != 0) {
					for (int id : data
							.getIntegerArrayListExtra("isSelect")) {
						if (selectApprovalList.indexOf(id) == -1) {
							selectApprovalList.add(id);
						} else {
							ToastUtils.showShort(CTX, getResources().getString(R.string.account_have));
						}
					}
				} else {
					// On the first pick, or after an empty selection, the returned list itself
					// becomes the selection.
					selectApprovalList = data.getIntegerArrayListExtra("isSelect");
				}
			} else if (addType == 2) {
				if (selectSenderList != null && selectSenderList.size() != 0) {
					for (int id : data
							.getIntegerArrayListExtra("isSelect")) {
						if (selectSenderList.indexOf(id) == -1) {
							selectSenderList.add(id);
						} else {
							ToastUtils.showShort(CTX, getResources().getString(R.string.account_have));
						}
					}
				} else {
					selectSenderList = data.getIntegerArrayListExtra("isSelect");
				}
			}
			
			// The friend list is read through UserMemoryManager, which needs the bound service, so
			// the avatar redraw waits for onSuccess.
			ArrowClient.bindService(CTX, new ProcessListener() {

				@Override
				public void onSuccess() {
					// Must run before setScrowView, since that method matches the selected ids
					// against list.
					getFriendList();
					if (addType == 1) {
						setScrowView(selectApprovalList, addApprovalerLayout);						
					}else if (addType == 2) {
						setScrowView(selectSenderList, addSenderLayout);
					}
				}

				@Override
				public void onFaild() {
					Toast.makeText(
							CTX,
							getResources().getString(R.string.fail),
							Toast.LENGTH_LONG).show();
				}
			});
		} else if (requestCode == 2 && resultCode == 1) {
			String startTime = data.getStringExtra("selectTime");
			startTimeTxt.setText(startTime);
		} else if (requestCode == 3 && resultCode == 1) {
			String endTime = data.getStringExtra("selectTime");
			endTimeTxt.setText(endTime);
		}
		
	}
		
	/**
	 * 本地获取好友列表
	 */
	private void getFriendList() {
		// Clearing first makes each reload replace the list rather than append to it. If
		// ServiceNotBindException is thrown, the list stays empty and no avatars are drawn.
		list.clear();
        try {
            List<UserDbInfo> friendList = UserMemoryManager.instance().loadFriendList(CTX, getCurrentUserId());
            if (friendList != null && friendList.size() > 0) {
                for (UserDbInfo userInfo : friendList) {
                    // Copies each database record into the FriendInfo shape from which
                    // setScrowView reads the id and icon.
                    ResultOfGetFriends.FriendInfo friendInfo = new ResultOfGetFriends.FriendInfo();
                    friendInfo.setUserId(userInfo.getUserId());
                    friendInfo.setRemarkName(userInfo.getRemarkName());
                    friendInfo.setUserIcon(userInfo.getUserIcon());
                    friendInfo.setInitial(userInfo.getInitial());
                    friendInfo.setUserName(userInfo.getUserName());
                    friendInfo.setUserLoginName(userInfo.getUserLoginName());
                    list.add(friendInfo);
                }
            }
        } catch (ServiceNotBindException e) {
            e.printStackTrace();
        }
	}
	
	private void executeSubmitApply(){
		ApplicationDetails appDetail = new ApplicationDetails();
		appDetail.setApplicationType(3);
		appDetail.setProposerId(getCurrentUserId());
		// DateUtil.getTime turns the displayed text into a time value. The check below treats a
		// result of 0 as a missing time.
		long startTime = DateUtil.getTime(startTimeTxt.getText().toString());
		long endTime = DateUtil.getTime(endTimeTxt.getText().toString());
		String bussinessReason = bussinessReasonInput.getText().toString();
		String businessSite = businessSiteInput.getText().toString();
		
		// Submission needs both times, a reason, a site, at least one approver and at least one CC
		// recipient. If any one is missing, the check_approval toast is shown instead.
		if (startTime != 0L && endTime != 0L && !bussinessReason.isEmpty() && !businessSite.isEmpty() && 
				selectApprovalList!=null&&selectApprovalList.size()!=0&&selectSenderList!=null&&selectSenderList.size()!=0) {
			bunApplyContent = new BusinessApplyContent();
			bunApplyContent.setStartTime(startTime);
			bunApplyContent.setEndTime(endTime);
			bunApplyContent.setReason(bussinessReason);
			bunApplyContent.setLocation(businessSite);
			Gson gson = new Gson();
			// The trip details are sent as a JSON string in the content field, not as nested
			// fields of the application.
			String bunApplyList = gson.toJson(bunApplyContent);
			appDetail.setContent(bunApplyList);
			appDetail.setApproverIds(selectApprovalList);
			appDetail.setCcList(selectSenderList);
			appDetail.setRequestTime(System.currentTimeMillis());
			// Application type 3 and state 3 are the same for every request from this screen.
			appDetail.setState(3);
			SubmitApplyRequest submitApplyRequest = new SubmitApplyRequest();
			submitApplyRequest.setApplication(appDetail);
			submitApplyRequest.setAppId(ArrowIMEngine.getInstance().getAppConfig().getAppId());
			submitApplyRequest.setUserId(getCurrentUserId());
			
			// Posts to the workstudio endpoint that OfficialFrag.workstudioUrl builds from a fixed
			// base. The listener reports each outcome with a toast.
			HttpProcessor.executePost(CTX, OfficialFrag.workstudioUrl("http://203.0.113.55:80/workstudio"), submitApplyRequest, SubmitApplyResult.class, new HttpListener<SubmitApplyResult>(){

				@Override
				public void onSuccess(SubmitApplyResult result) {
					super.onSuccess(result);
					// Code 1 means the request was accepted. Any other code shows the server's
					// error message and leaves the form in place.
					if (result.getCode() == 1) {
						ToastUtils.showShort(CTX, getResources().getString(R.string.submit_success));
						
						Intent intent = new Intent(CTX, MyApplyAct.class);
						// MyApplyAct is opened with isSkip set to true.
						intent.putExtra("isSkip",true);
						SkipUtils.skip(CTX, intent, true);
					}else if (result.getCode() != 1) {
						ToastUtils.showShort(CTX, result.getErrorMessage());
					}
				}

				@Override
				public void onFailure(HttpException e, String msg) {
					// onFailure handles HTTP errors. Like onError, it only shows a toast, so the
					// entered data stays for a retry.
					super.onFailure(e, msg);
					ToastUtils.showShort(CTX, getResources().getString(R.string.request_fail));
				}

				@Override
				public void onError(Throwable e, boolean isOnCallback) {
					// Handles other errors thrown during the request or in its callback, as
					// flagged by isOnCallback.
					super.onError(e, isOnCallback);
					ToastUtils.showShort(CTX, getResources().getString(R.string.request_error));
				}
			});
		}else {
			Toast.makeText(CTX, getResources().getString(R.string.check_approval), Toast.LENGTH_SHORT).show();
		}
	}
}
