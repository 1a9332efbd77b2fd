/*
 * Builds and submits an expense claim with a list of expense rows, approvers and copy recipients.
 * The page starts with one blank row, and the add button appends more. Each avatar button records
 * in addType which list it fills, then opens the contact chooser. The returned ids are merged into
 * that list, and after the service binds the friend list is loaded to draw their avatars.
 * Submitting turns expensesList into JSON, requires at least one approver and one copy recipient,
 * and posts the application; a result code of 1 moves on to MyApplyAct.
 */
package com.ralrebex.im.module.oa.module.approval;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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
import com.belritia.im.kit.utils.DensityUtils;
import com.belritia.im.kit.utils.ImageLoaderUtils;
import com.belritia.im.kit.utils.ToastUtils;
import com.belritia.im.kit.widget.circleimageview.CircleImageView;
import com.google.gson.Gson;
import com.ralrebex.im.base.BaseActivity;
import com.ralrebex.im.module.friend.choose.ChatChooseContactAct;
import com.ralrebex.im.module.oa.bean.approval.ApplicationDetails;
import com.ralrebex.im.module.oa.bean.approval.Expense;
import com.ralrebex.im.module.oa.bean.approval.ExpensesApplyContent;
import com.ralrebex.im.module.oa.http.request.approval.SubmitApplyRequest;
import com.ralrebex.im.module.oa.http.result.approval.SubmitApplyResult;
import com.ralrebex.im.module.oa.module.OfficialFrag;
import com.ralrebex.im.module.oa.module.approval.adapter.ExpensesListApadter;
import com.ralrebex.im.utils.SkipUtils;
import com.ralrebex.sipua.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.HttpException;

/**
 * 新建报销单界面
 */
public class ReimbursementAct extends BaseActivity implements View.OnClickListener {

	private EditText totalReimbursementInput;
	private MeasureListView rembursementList;
	private TextView addReimbursement, approvalSender, submitApply;
	private ExpensesListApadter expensesListApadter;
	private LinearLayout addApprovalerLayout, sendLayout;
	private ImageView addApprovaler, addSender;

	/**
	 * This is static and outlives the chooser round trip. It is set before the chooser opens and
	 * read when the result returns: 1 sends ids to the approver list, 2 to the copy list.
	 */
	private static int addType;// 添加类型

	/**
	 * Public and static; it is created in initView, cleared in init, passed to the adapter, and
	 * serialised on submit.
	 */
	public static ArrayList<Expense> expensesList;// 报销条目

	private ScrollView reimbursementScoll;

	/**
	 * Avatar layout: 40dp square with a 10dp right margin. It is built at the end of init, before
	 * any chooser result can arrive.
	 */
	private LinearLayout.LayoutParams params;

	/**
	 * User ids of chosen approvers and copy recipients; each is null until its first chooser
	 * result.
	 */
	private ArrayList<Integer> selectApprovalList, selectSenderList;

	/**
	 * Friend records rebuilt by getFriendList and used only to map selected ids to avatar icons.
	 */
	private List<ResultOfGetFriends.FriendInfo> list;

	private ExpensesApplyContent expensesApplyContent;

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		topBar.setActTitle(getString(R.string.reimbursement_approval));
		topBar.setcancleArrow(true);
		// Must be created before init, which clears it and hands it to the adapter.
		expensesList = new ArrayList<Expense>();
		list = new ArrayList<ResultOfGetFriends.FriendInfo>();
		init();
	}

	@Override
	protected int getContentViewID() {
		return R.layout.reimbursement_act;
	}

	/**
	 * 初始化参数
	 */
	private void init() {
		expensesList.clear();
		reimbursementScoll = (ScrollView) findViewById(R.id.reimbursementScoll);
		rembursementList = (MeasureListView) findViewById(R.id.rembursementTable);
		addReimbursement = ((TextView) findViewById(R.id.addReimbursementTxt));
		approvalSender = ((TextView) findViewById(R.id.approvalSender));
		totalReimbursementInput = ((EditText) findViewById(R.id.totalReimbursementInput));
		addApprovalerLayout = (LinearLayout) findViewById(R.id.addApprovalerLayout);
		sendLayout = (LinearLayout) findViewById(R.id.addSenderLayout);
		submitApply = (TextView) findViewById(R.id.submitApply);
		addApprovaler = (ImageView) findViewById(R.id.addApprovaler);
		addSender = (ImageView) findViewById(R.id.addSender);
		addApprovaler.setOnClickListener(this);
		addSender.setOnClickListener(this);
		submitApply.setOnClickListener(this);

		reimbursementScoll.smoothScrollTo(0, 0);
		SpannableStringBuilder msp = new SpannableStringBuilder(getResources()
				.getString(R.string.CC));
		ForegroundColorSpan span = new ForegroundColorSpan(getResources()
				.getColor(R.color.friend_new_notify_btn_bg));
		AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(
				getResources().getDimensionPixelSize(R.dimen.less_txt_size));
		// The colour and size spans cover characters 3 to 19 of the CC string: the hint after its label.
		msp.setSpan(span, 3, 19, SpannableStringBuilder.SPAN_INCLUSIVE_INCLUSIVE);
		msp.setSpan(absoluteSizeSpan, 3, 19, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
		approvalSender.setText(msp);
		addReimbursement.setOnClickListener(this);

		List<Expense> expenses = new ArrayList<Expense>();
		expensesListApadter = new ExpensesListApadter(CTX, expensesList);
		rembursementList.setAdapter(expensesListApadter);
		// Adds one blank row to start with.
		addView();

		params = new LinearLayout.LayoutParams(DensityUtils.dip2px(CTX, 40),
				DensityUtils.dip2px(CTX, 40));
		params.setMargins(0, 0, DensityUtils.dip2px(CTX, 10), 0);
	}

	/**
	 * 添加报销单条目
	 */
	private void addView() {
		Expense expense = new Expense();
		expensesListApadter.addExpenses(expense);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.addReimbursementTxt) {
			addView();
		} else if (id == R.id.submitApply) {
			executeSubmitApply();
		} else if (id == R.id.addApprovaler) {
			// addType must be set before addSelect so onActivityResult knows which list to fill.
			addType = 1;
			addSelect();
		} else if (id == R.id.addSender) {
			addType = 2;
			addSelect();
		}
	}

	/**
	 * 显示已选人员头像
	 */
	private void setScrowView(ArrayList<Integer> selectList,
			LinearLayout addSenderLayout) {
		// The avatar row is rebuilt from scratch on each call.
		if (addSenderLayout.getChildCount() > 0) {
			addSenderLayout.removeAllViews();
		}
		// For each selected id, the friend list is scanned in order; an id with no matching friend
		// gets no avatar, and avatars follow the selection order.
		for (Integer id : selectList) {
			for (int i = 0; i < list.size(); i++) {
				if (id.intValue() == list.get(i).getUserId()) {
					CircleImageView headerImg = new CircleImageView(CTX);
					ImageLoaderUtils.setNormalImage(CTX, headerImg, list.get(i)
							.getUserIcon(), R.drawable.default_icon,
							R.drawable.default_icon);
					addSenderLayout.addView(headerImg, params);
				}
			}
		}
	}

	/**
	 * 
	 * 添加选择人。
	 * 
	 */
	public void addSelect() {
		Intent it = new Intent(this.CTX, ChatChooseContactAct.class);
		it.putExtra("isCreateGroup", false);
		it.putExtra("targetId", getCurrentUserId());
		it.putExtra("CHOOSE_CONTACT_FOR", "CHOOSE_CONTACT_FOR_CREATE");
		it.putExtra("isOnlyLook", true);
		// Request code 11 must match the check in onActivityResult.
		startActivityForResult(it, 11);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result is handled only when both the request code and the result code are 11; any
		// other result changes nothing.
		if (requestCode == 11 && resultCode == 11) {
			if (addType == 1) {

				// On the first result, the list is replaced by the returned list. Later results
				// append each id not already present and show a toast for each duplicate; [5,7]
				// merged with [7,9] gives [5,7,9] plus one toast.
				if (selectApprovalList == null || selectApprovalList.size() == 0) {
					selectApprovalList = data.getIntegerArrayListExtra("isSelect");
				} else {
					for (int id : data.getIntegerArrayListExtra("isSelect")) {
						if (selectApprovalList.indexOf(id) == -1) {
							this.selectApprovalList.add(id);
						} else {
							ToastUtils.showShort(CTX, getResources().getString(
									R.string.account_have));
						}
					}
				}
			} else if (addType == 2) {
				if (selectSenderList == null || selectSenderList.size() == 0) {
					selectSenderList = data.getIntegerArrayListExtra("isSelect");
				} else {
					for (int id : data.getIntegerArrayListExtra("isSelect")) {
						if (selectSenderList.indexOf(id) == -1) {
							this.selectSenderList.add(id);
						} else {
							ToastUtils.showShort(CTX, getResources().getString(
									R.string.account_have));
						}
					}
				}
			}

			// Avatars are drawn only after the service binds, because getFriendList goes through
			// UserMemoryManager and catches ServiceNotBindException; the friend list is reloaded
			// on every result.
			ArrowClient.bindService(CTX, new ProcessListener() {

				@Override
				public void onSuccess() {

					getFriendList();
					if (addType == 1) {
						setScrowView(selectApprovalList, addApprovalerLayout);
					} else if (addType == 2) {
						setScrowView(selectSenderList, sendLayout);
					}
				}

				@Override
				public void onFaild() {
					Toast.makeText(CTX, getResources().getString(R.string.fail),
							Toast.LENGTH_LONG).show();
				}

			});

		}

	}

	/**
	 * Clears list and copies the id, names, icon and initial of each stored friend; if the service
	 * is not bound, the list stays empty and no avatars are drawn.
	 */
	private void getFriendList() {
		list.clear();
		try {
			List<UserDbInfo> friendList = UserMemoryManager.instance()
					.loadFriendList(CTX, getCurrentUserId());
			if (friendList != null && friendList.size() > 0) {
				for (UserDbInfo userDbInfo : friendList) {
					ResultOfGetFriends.FriendInfo info = new ResultOfGetFriends.FriendInfo();
					info.setUserId(userDbInfo.getUserId());
					info.setRemarkName(userDbInfo.getRemarkName());
					info.setUserIcon(userDbInfo.getUserIcon());
					info.setInitial(userDbInfo.getInitial());
					info.setUserName(userDbInfo.getUserName());
					info.setUserLoginName(userDbInfo.getUserLoginName());
					list.add(info);
				}
			}
		} catch (ServiceNotBindException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 提交审批申请
	 */
	private void executeSubmitApply() {
		ApplicationDetails applicationDetails = new ApplicationDetails();
		applicationDetails.setApplicationType(2);
		applicationDetails.setProposerId(getCurrentUserId());
		expensesApplyContent = new ExpensesApplyContent();
		expensesApplyContent.setExpenses(expensesList);
		Gson mGson = new Gson();
		String Content = mGson.toJson(expensesApplyContent);
		// If either list is missing or empty, the user sees a toast and no request is sent.
		if (Content == "" || selectApprovalList == null
				|| selectApprovalList.size() == 0 || selectSenderList == null
				|| selectSenderList.size() == 0) {
			Toast.makeText(CTX, getResources().getString(R.string.check_approval),
					Toast.LENGTH_LONG).show();
			return;
		}
		applicationDetails.setContent(Content);
		applicationDetails.setApproverIds(selectApprovalList);
		applicationDetails.setCcList(selectSenderList);
		// The request time is set in milliseconds from the system clock.
		applicationDetails.setRequestTime(System.currentTimeMillis());
		applicationDetails.setState(1);
		SubmitApplyRequest request = new SubmitApplyRequest();
		request.setApplication(applicationDetails);
		request.setAppId(ArrowIMEngine.getInstance().getAppConfig().getAppId());
		request.setUserId(ArrowIMEngine.getInstance().getAppConfig().getUserId());
		// Posts the application with the app and user ids from the engine config to the workstudio
		// address built by OfficialFrag.workstudioUrl.
		HttpProcessor.executePost(CTX,
				OfficialFrag.workstudioUrl("http://192.168.10.55:80/workstudio"),
				request, SubmitApplyResult.class,
				new HttpListener<SubmitApplyResult>() {

					@Override
					public void onSuccess(SubmitApplyResult result) {
						super.onSuccess(result);
						// Code 1 shows a success toast and opens MyApplyAct with isSkip set; any
						// other code shows the server's error message.
						if (result.getCode() == 1) {
							ToastUtils.showShort(CTX, getResources().getString(
									R.string.submit_success));
							Intent intent = new Intent(CTX, MyApplyAct.class);
							intent.putExtra("isSkip", true);
							SkipUtils.skip(CTX, intent, true);
						} else {
							ToastUtils.showShort(CTX, result.getErrorMessage());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
						ToastUtils.showShort(CTX, getResources().getString(
								R.string.request_fail));
					}

					@Override
					public void onError(Throwable error, boolean isOnCallback) {
						super.onError(error, isOnCallback);
						ToastUtils.showShort(CTX, getResources().getString(
								R.string.request_error));
					}

				});
	}
}
