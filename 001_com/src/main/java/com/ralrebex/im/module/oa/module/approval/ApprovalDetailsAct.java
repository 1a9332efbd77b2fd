package com.ralrebex.im.module.oa.module.approval;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belritia.im.kit.http.BaseResult;
import com.belritia.im.kit.http.HttpListener;
import com.belritia.im.kit.http.HttpProcessor;
import com.belritia.im.kit.utils.DateUtil;
import com.belritia.im.kit.utils.ImageLoaderUtils;
import com.belritia.im.kit.utils.ToastUtils;
import com.google.gson.Gson;
import com.ralrebex.im.base.BaseActivity;
import com.ralrebex.im.module.oa.bean.approval.ApplicationDetails;
import com.ralrebex.im.module.oa.bean.approval.Approver;
import com.ralrebex.im.module.oa.bean.approval.BusinessApplyContent;
import com.ralrebex.im.module.oa.bean.approval.ContractApplyContent;
import com.ralrebex.im.module.oa.bean.approval.ExpensesApplyContent;
import com.ralrebex.im.module.oa.bean.approval.VacateApplyContent;
import com.ralrebex.im.module.oa.http.request.approval.ApproveApplicationRequest;
import com.ralrebex.im.module.oa.http.request.approval.LookApplyDetailRequest;
import com.ralrebex.im.module.oa.http.result.approval.LookApplyDetailResult;
import com.ralrebex.im.module.oa.module.OfficialFrag;
import com.ralrebex.im.module.oa.module.approval.adapter.ExpensesDetailAdapter;
import com.ralrebex.sipua.R;

import java.util.Date;

/**
 * 审批详情。"type" 12：待我审批（可同意或驳回），11：我已审批，21/22：我的申请（待处理/已处理）
 */
public class ApprovalDetailsAct extends BaseActivity implements View.OnClickListener {

	private static final int TYPE_APPROVAL_PENDING = 12;
	private static final int STATE_AGREE = 3;
	private static final int STATE_REFUSE = 4;

	private String url = OfficialFrag.workstudioUrl("http://192.168.10.55:80/workstudio");
	private int type;
	private int applicationId;
	private ImageView proposerImg;
	private TextView proposerTxt, stateTxt, requestTimeTxt, contentTxt, approversTxt;
	private MeasureListView expensesList;
	private View approveLayout;

	@Override
	protected int getContentViewID() {
		return R.layout.oa_approval_details_act;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		topBar.setActTitle(R.string.oa_approval_details);
		topBar.setcancleArrow(true);
		type = getIntent().getIntExtra("type", 0);
		applicationId = getIntent().getIntExtra("applicationId", 0);
		proposerImg = (ImageView) findViewById(R.id.proposerImg);
		proposerTxt = (TextView) findViewById(R.id.proposerTxt);
		stateTxt = (TextView) findViewById(R.id.stateTxt);
		requestTimeTxt = (TextView) findViewById(R.id.requestTimeTxt);
		contentTxt = (TextView) findViewById(R.id.contentTxt);
		approversTxt = (TextView) findViewById(R.id.approversTxt);
		expensesList = (MeasureListView) findViewById(R.id.expensesList);
		approveLayout = findViewById(R.id.approveLayout);
		findViewById(R.id.agreeTxt).setOnClickListener(this);
		findViewById(R.id.refuseTxt).setOnClickListener(this);
		approveLayout.setVisibility(View.GONE);
		executeLookApplyDetail();
	}

	private void executeLookApplyDetail() {
		LookApplyDetailRequest request = new LookApplyDetailRequest(applicationId);
		request.setUserId(getCurrentUserId());
		HttpProcessor.executePost(CTX, url, request, LookApplyDetailResult.class, new HttpListener<LookApplyDetailResult>() {
			@Override
			public void onSuccess(LookApplyDetailResult result) {
				super.onSuccess(result);
				if (result.getCode() == 1) {
					showDetail(result.getApplication());
				} else {
					ToastUtils.showShort(CTX, result.getErrorMessage());
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				ToastUtils.showShort(CTX, getString(R.string.request_error));
			}
		});
	}

	private void showDetail(ApplicationDetails details) {
		ImageLoaderUtils.setNormalImage(CTX, proposerImg, details.getProposerIcon(), R.drawable.default_icon, R.drawable.default_icon);
		proposerTxt.setText(details.getProposerName() + getString(R.string.the) + VacateType.getApplyType(CTX, details.getApplicationType()));
		// 服务器记录的申请时间以秒为单位
		requestTimeTxt.setText(DateUtil.getAllDate(details.getRequestTime() * 1000L));
		stateTxt.setText(stateText(details.getState()));
		Gson gson = new Gson();
		String content = details.getContent();
		if (details.getApplicationType() == 1) {
			VacateApplyContent vacate = gson.fromJson(content, VacateApplyContent.class);
			contentTxt.setText(VacateType.getVacateTypeStr(CTX, vacate.getOffType()) + "\n"
					+ DateUtil.getAllDate(vacate.getStartTime()) + " - " + DateUtil.getAllDate(vacate.getEndTime()) + "\n"
					+ vacate.getReason());
		} else if (details.getApplicationType() == 2) {
			ExpensesApplyContent expenses = gson.fromJson(content, ExpensesApplyContent.class);
			expensesList.setAdapter(new ExpensesDetailAdapter(CTX, expenses.getExpenses()));
		} else if (details.getApplicationType() == 3) {
			BusinessApplyContent business = gson.fromJson(content, BusinessApplyContent.class);
			contentTxt.setText(business.getLocation() + "\n" + DateUtil.getAllDate(business.getStartTime()) + " - "
					+ DateUtil.getAllDate(business.getEndTime()) + "\n" + business.getReason());
		} else if (details.getApplicationType() == 4) {
			ContractApplyContent contract = gson.fromJson(content, ContractApplyContent.class);
			contentTxt.setText(contract.getOurpartCompany() + " " + contract.getOurpartPerson() + "\n"
					+ contract.getCounterpartCompany() + " " + contract.getCounterpartPerson() + "\n"
					+ contract.getContractNum() + "  " + DateUtil.getAllDate(contract.getSignTime()) + "\n"
					+ contract.getContractContent());
		}
		StringBuilder approvers = new StringBuilder();
		if (details.getApprovers() != null) {
			for (Approver approver : details.getApprovers()) {
				approvers.append(approver.getApproverName()).append("  ").append(stateText(approver.getState()));
				if (approver.getApproveTime() != 0) {
					approvers.append("  ").append(DateUtil.getShowDate(new Date(approver.getApproveTime() * 1000L)));
				}
				approvers.append("\n");
			}
		}
		approversTxt.setText(approvers.toString().trim());
		approveLayout.setVisibility(type == TYPE_APPROVAL_PENDING && details.getState() == 1 ? View.VISIBLE : View.GONE);
	}

	private String stateText(int state) {
		if (state == STATE_AGREE) {
			return getString(R.string.approval_agree);
		} else if (state == STATE_REFUSE) {
			return getString(R.string.approval_refuse);
		}
		return getString(R.string.pending_approval);
	}

	@Override
	public void onClick(View v) {
		executeApprove(v.getId() == R.id.agreeTxt ? STATE_AGREE : STATE_REFUSE);
	}

	private void executeApprove(int state) {
		ApproveApplicationRequest request = new ApproveApplicationRequest(applicationId, state);
		request.setUserId(getCurrentUserId());
		HttpProcessor.executePost(CTX, url, request, BaseResult.class, new HttpListener<BaseResult>() {
			@Override
			public void onSuccess(BaseResult result) {
				super.onSuccess(result);
				if (result.getCode() == 1) {
					ToastUtils.showShort(CTX, getString(R.string.submit_success));
					finish();
				} else {
					ToastUtils.showShort(CTX, result.getErrorMessage());
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				ToastUtils.showShort(CTX, getString(R.string.request_error));
			}
		});
	}
}
