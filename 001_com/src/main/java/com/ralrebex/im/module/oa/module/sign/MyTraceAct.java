/*
 * Screen that shows the latest sign-in record, either the current user's own or that of a team
 * member whose id and name arrive as intent extras. The extras are read first, because the title
 * and the team button depend on them. The views are looked up next, since the response callback
 * writes into them. Last comes the request: after the client service binds, it posts a footprint
 * query for one user id and fills the date, time, address and visit-person labels from the first
 * record returned.
 */
package com.ralrebex.im.module.oa.module.sign;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belritia.arrow.core.ArrowClient;
import com.belritia.arrow.core.client.ArrowIMEngine;
import com.belritia.arrow.core.client.ProcessListener;
import com.belritia.im.kit.http.HttpListener;
import com.belritia.im.kit.http.HttpProcessor;
import com.belritia.im.kit.utils.CollectionUtils;
import com.belritia.im.kit.utils.DateUtil;
import com.ralrebex.im.base.BaseActivity;
import com.ralrebex.im.module.oa.bean.signin.SignedList;
import com.ralrebex.im.module.oa.http.request.signin.GetFootprintListRequest;
import com.ralrebex.im.module.oa.http.result.signin.GetFootprintListResult;
import com.ralrebex.im.module.oa.module.OfficialFrag;
import com.ralrebex.im.utils.SkipUtils;
import com.ralrebex.sipua.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A userId of 0 means "show my own trace"; any other value is the target member chosen elsewhere.
 */
public class MyTraceAct extends BaseActivity {

	private int userId = 0;
	private String userName = "";

	private TextView dateTxt;
	private TextView timeDateTxt;
	private TextView timeClockTxt;
	private TextView addressTxt;
	private TextView addressDetailTxt;
	private TextView seeTargetTxt;

	@Override
	protected int getContentViewID() {
		return R.layout.my_foot_print_act;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);

		// Order matters: initView reads userId set by initData, and executeMyTrace's callback
		// writes to the views found by initView.
		initData();
		initView();
		executeMyTrace();
	}


	private void initView(){

		topBar.setcancleArrow(true);
		// Only the own-trace view offers the right-hand "team" entry; a member's trace is titled
		// with that member's name instead.
		if(userId == 0) {
			topBar.setActTitle("我的足迹");
			topBar.setRightText("团队");
		}else{
			topBar.setActTitle(userName);
		}

		dateTxt = (TextView) findViewById(R.id.dateTxt);
		timeDateTxt = (TextView) findViewById(R.id.timeDateTxt);
		timeClockTxt = (TextView) findViewById(R.id.timeClockTxt);
		addressTxt = (TextView) findViewById(R.id.addressTxt);
		addressDetailTxt = (TextView) findViewById(R.id.addressDetailTxt);
		seeTargetTxt = (TextView) findViewById(R.id.seeTargetTxt);
	}

	private void initData(){

		if(getIntent().getExtras() != null) {
			// Bundle.getInt yields 0 when "targetId" is absent, which falls back to the own-trace
			// mode.
			userId = getIntent().getExtras().getInt("targetId");
			userName = getIntent().getExtras().getString("targetName");
		}

	}

	/**
	 * Opens the team member list, passing true to SkipUtils.skip.
	 */
	@Override
	public void onRightClick(View v) {
		super.onRightClick(v);
		SkipUtils.skip(CTX,TeamMemberAct.class,true);
	}

	private String url = OfficialFrag.workstudioUrl("http://192.168.10.55:80/workstudio");

	private void executeMyTrace(){

		ArrowClient.bindService(CTX, new ProcessListener() {
			@Override
			public void onSuccess() {

				List<Integer> userIds = new ArrayList<>();

				// Same 0 rule as the title: no target means the logged-in user's id is queried.
				if(userId == 0) {
					userIds.add(getCurrentUserId());
				}else {
					userIds.add(userId);
				}

				GetFootprintListRequest request = new GetFootprintListRequest(userIds,0,1);
				request.setAppId(ArrowIMEngine.getInstance().getAppConfig().getAppId());

				HttpProcessor
						.executePost(CTX, url, request, GetFootprintListResult.class, new HttpListener<GetFootprintListResult>() {
							@Override
							public void onSuccess(GetFootprintListResult result) {
								super.onSuccess(result);
								// Only code 1 counts as success. Any other code, or an empty list,
								// leaves the labels as they were in the layout.
								if (result.getCode() == 1) {
									if (!CollectionUtils.isEmpty(result.getSignedList())) {
										SignedList signed = result.getSignedList().get(0);

										// The record time is treated as seconds and scaled to
										// milliseconds. The long literal keeps the product out of
										// int range: 1,700,000,000 × 1000 would overflow
										// Integer.MAX_VALUE (2,147,483,647).
										String strDate = DateUtil.getAllDate(signed.getSignedTime()*1000L);
										// Assumes the formatted text is a hyphen-separated
										// year-month-day part, then a space, then the clock part.
										// The three date pieces feed the full-date label and the
										// month/day label.
										String[] strDateAndtime = strDate.split(" ");
										String[] strTDate = strDateAndtime[0].split("-");
										dateTxt.setText(strTDate[0] + "年" + strTDate[1] + "月" + strTDate[2] + "日");
										timeDateTxt.setText(strTDate[1] + "月" + strTDate[2] + "日");
										timeClockTxt.setText(strDateAndtime[1]);
										addressDetailTxt.setText(signed.getAddressName());
										// An empty visit-person string is shown as "无".
										seeTargetTxt.setText("拜访对象:" + (signed.getVisitPerson().length() == 0 ? "无" : signed.getVisitPerson()));

									}
								}
							}

						});

			}

			@Override
			public void onFaild() {

			}
		});

	}
	
	/**
	 * Whatever the permission outcome, the team member screen is opened, here with false as the
	 * flag.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		SkipUtils.skip(CTX,TeamMemberAct.class,false);
	}
}
