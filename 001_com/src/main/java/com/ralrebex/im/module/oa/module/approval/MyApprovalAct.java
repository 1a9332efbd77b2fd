/*
 * Shows two tabs of approval lists, each an ApprovalNoDisposedFrag or ApprovalDisposedFrag kept in
 * the fragment manager under its class name, and filters the visible one from a search box. Tab
 * clicks update the labels and indicators, then hide every other fragment and show the chosen one.
 * Each text change filters the visible fragment's applications into tempApplications and gives
 * that fragment's adapter a copy. Count callbacks from the fragments add a number to the tab
 * labels.
 */
package com.ralrebex.im.module.oa.module.approval;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belritia.im.kit.utils.DateUtil;
import com.belritia.im.kit.utils.ToastUtils;
import com.ralrebex.im.base.BaseActivity;
import com.ralrebex.im.base.BaseFragment;
import com.ralrebex.im.module.oa.bean.approval.Application;
import com.ralrebex.sipua.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 我的审批列表页
 */
public class MyApprovalAct extends BaseActivity implements View.OnClickListener,
		ApprovalDisposedFrag.OnSetCountListener {

	/**
	 * Tab labels and the indicator views under them; clicking a label switches tabs.
	 */
	private TextView unApprovalTxt, approvalTxt, chooseLeftTxt, chooseRightTxt;
	/**
	 * Every fragment this activity manages; fragmentChange hides each entry that is not the
	 * target.
	 */
	private ArrayList<BaseFragment> fragments;

	private ApprovalNoDisposedFrag approvalNoDisposedFrag;
	private ApprovalDisposedFrag approvalDisposedFrag;

	private FragmentManager fragmentManager;

	/**
	 * The search watcher reads this to decide which fragment's list to filter.
	 */
	private BaseFragment showFragmnt;// 显示的界面

	private LinearLayout approvalSearchImg;

	private EditText approvalSearchInput;

	/**
	 * Latest search result, shared by both tabs and rebuilt on each search. The adapter of the
	 * visible tab is handed a copy of it.
	 */
	private List<Application> tempApplications;

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		topBar.setActTitle(getString(R.string.my_approval));
		topBar.setcancleArrow(true);

		// init must run first so showFragmnt and the views exist before the search watcher can
		// fire.
		init();
		initSearch();
	}

	@Override
	protected int getContentViewID() {
		return R.layout.my_approval_act;
	}

	/**
	 * 初始化参数
	 */
	private void init() {
		fragments = new ArrayList<BaseFragment>();
		approvalSearchImg = (LinearLayout) findViewById(R.id.approvalSearchImg);
		approvalSearchInput = (EditText) findViewById(R.id.approvalSearchInput);
		fragmentManager = getSupportFragmentManager();
		unApprovalTxt = ((TextView) findViewById(R.id.unApprovalTxt));
		approvalTxt = ((TextView) findViewById(R.id.approvalTxt));
		chooseLeftTxt = ((TextView) findViewById(R.id.chooseLeftTxt));
		chooseRightTxt = ((TextView) findViewById(R.id.chooseRightTxt));
		unApprovalTxt.setOnClickListener(this);
		approvalTxt.setOnClickListener(this);

		// Fragments are looked up by the class-name tag that fragmentChange adds them with, so a
		// recreated activity reuses existing instances instead of adding second copies.
		ApprovalDisposedFrag restoredDisposed = (ApprovalDisposedFrag) fragmentManager
				.findFragmentByTag(ApprovalDisposedFrag.class.getName());
		ApprovalNoDisposedFrag restoredNoDisposed = (ApprovalNoDisposedFrag) fragmentManager
				.findFragmentByTag(ApprovalNoDisposedFrag.class.getName());
		approvalDisposedFrag = restoredDisposed != null ? restoredDisposed
				: new ApprovalDisposedFrag();
		approvalNoDisposedFrag = restoredNoDisposed != null ? restoredNoDisposed
				: new ApprovalNoDisposedFrag();

		// The ApprovalNoDisposedFrag tab is shown first.
		showFragmnt = approvalNoDisposedFrag;
		fragments.add(approvalDisposedFrag);
		fragments.add(approvalNoDisposedFrag);
		fragmentChange(showFragmnt);

		approvalNoDisposedFrag
				.setOnSetCountListener(new ApprovalNoDisposedFrag.OnSetCountListener() {
					@Override
					public void setCount(int count) {
						// Only a nonzero count changes the label, so 0 leaves the previous text; a
						// count of 3 gives the my_unapproval text followed by "(3)".
						if (count != 0) {
							unApprovalTxt
									.setText(getResources().getString(
											R.string.my_unapproval)
											+ "(" + count + ")");
						}
					}
				});

	}

	/**
	 * 切换页面
	 */
	private void fragmentChange(BaseFragment baseFragmnt) {
		// A fragment is added to the approvalFrag container once, tagged with its class name;
		// later calls only hide and show.
		if (!baseFragmnt.isAdded() && baseFragmnt != null) {
			fragmentManager.beginTransaction()
					.add(R.id.approvalFrag, baseFragmnt,
							baseFragmnt.getClass().getName()).commit();
		}

		// Each other fragment is hidden in its own transaction, then the target is shown in a
		// final one.
		for (BaseFragment frag : fragments) {
			if (frag != baseFragmnt) {
				fragmentManager.beginTransaction().hide(frag).commit();
			}
		}
		fragmentManager.beginTransaction().show(baseFragmnt).commit();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.unApprovalTxt) {
			unApprovalTxt.setTextColor(getResources().getColor(
					R.color.common_txt_blue_color));
			approvalTxt
					.setTextColor(getResources().getColor(R.color.black));
			chooseRightTxt.setVisibility(View.GONE);
			chooseLeftTxt.setVisibility(View.VISIBLE);
			showFragmnt = approvalNoDisposedFrag;
			fragmentChange(showFragmnt);
			// The count listener is registered again on every switch to this tab.
			approvalNoDisposedFrag
					.setOnSetCountListener(new ApprovalNoDisposedFrag.OnSetCountListener() {
						@Override
						public void setCount(int count) {
							if (count != 0) {
								unApprovalTxt.setText(getResources()
										.getString(R.string.my_unapproval)
										+ "(" + count + ")");
							}
						}
					});
		} else if (id == R.id.approvalTxt) {
			approvalTxt.setTextColor(getResources().getColor(
					R.color.common_txt_blue_color));
			unApprovalTxt.setTextColor(getResources()
					.getColor(R.color.black));
			chooseLeftTxt.setVisibility(View.GONE);
			chooseRightTxt.setVisibility(View.VISIBLE);
			showFragmnt = approvalDisposedFrag;
			fragmentChange(showFragmnt);
			// The activity receives this fragment's count through its own setCount.
			approvalDisposedFrag.setOnSetCountListener(this);
		}
	}

	/**
	 * 初始化搜索
	 */
	private void initSearch() {
		tempApplications = new ArrayList<Application>();
		approvalSearchInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String content = s.toString();
				List<Application> applications = new ArrayList<Application>();
				if (showFragmnt instanceof ApprovalNoDisposedFrag) {
					ApprovalNoDisposedFrag frag = ((ApprovalNoDisposedFrag) showFragmnt);
					// The filter reads the visible fragment's own list; an empty query matches
					// every item because contains("") is true, which restores the full list.
					applications = frag.applications;
					doSearch(applications, content);
					// A copy is passed so that the next doSearch, which clears tempApplications,
					// does not change the adapter's data.
					frag.approvalListAdapter.setApplications(new ArrayList<Application>(tempApplications));
				} else if (showFragmnt instanceof ApprovalDisposedFrag) {
					ApprovalDisposedFrag frag = ((ApprovalDisposedFrag) showFragmnt);
					applications = frag.applications;
					doSearch(applications, content);
					frag.applyListAdapter.setApplications(new ArrayList<Application>(tempApplications));
				}
				// The search icon shows only when the box is empty, and the no-result toast
				// appears only for a non-empty query.
				if (s.toString() == null || s.toString().equals("")) {
					approvalSearchImg.setVisibility(View.VISIBLE);
				} else {
					approvalSearchImg.setVisibility(View.GONE);
					if (tempApplications.size() == 0) {
						ToastUtils.showShort(CTX, getResources().getString(
								R.string.no_reqult));
					}
				}
			}
		});
	}

	/**
	 * Clears tempApplications, then adds each application whose proposer name, displayed request
	 * date, type label or id contains the query as a case-sensitive substring; requestTime is
	 * taken as seconds and multiplied by 1000. A query "02" matches id 1024 through its number,
	 * and a null list gives an empty result.
	 */
	private void doSearch(List<Application> applications, String content) {
		tempApplications.clear();
		if (applications != null) {
			for (Application application : applications) {
				String name = application.getProposerName();
				String time = DateUtil
						.getShowDate(new Date(application.getRequestTime() * 1000L));
				String type = VacateType.getApplyType(CTX,
						application.getApplicationType());
				String number = application.getApplicationId() + "";
				if (name.contains(content) || time.contains(content)
						|| type.contains(content) || number.contains(content)) {
					tempApplications.add(application);
				}
			}
		}
	}

	/**
	 * Count for the ApprovalDisposedFrag tab; like the other tab, a count of 0 leaves the label
	 * unchanged.
	 */
	@Override
	public void setCount(int count) {
		if (count != 0) {
			approvalTxt
					.setText(getResources().getString(R.string.my_approvaled)
							+ "(" + count + ")");
		}
	}

}
