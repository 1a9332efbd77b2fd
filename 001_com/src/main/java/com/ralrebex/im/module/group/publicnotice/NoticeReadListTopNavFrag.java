/*
 * A top navigation fragment with two radio buttons, read and unread. They tell a
 * GroupListTopNavListener which tab to show and move a coloured underline under the checked one.
 * The starting tab comes from the "groupNoticeNavSelIndex" argument, which defaults to 0. The host
 * can put counts into the button labels through setReadText. The listener must be set before the
 * view is built if the first tab is to be reported, and before the user taps.
 */
package com.ralrebex.im.module.group.publicnotice;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belritia.arrow.core.ArrowClient;
import com.belritia.arrow.core.MessageReceiver;
import com.belritia.arrow.core.client.ProcessListener;
import com.belritia.im.kit.common.interfaces.GroupListTopNavListener;
import com.ralrebex.im.base.BaseFragment;
import com.ralrebex.sipua.R;

public class NoticeReadListTopNavFrag extends BaseFragment {

	private RadioGroup noticeListRdGroup;
	private RadioButton readRadio;
	private RadioButton unReadRadio;

	private TextView readRadioUnderline;
	private TextView unreadRadioUnderline;

	private GroupListTopNavListener groupListTopNavListener;
	private MessageReceiver receiver = null;
	
	@Override
	protected Context initContext() {
		return getActivity();
	}

	@Override
	protected int getContentViewID() {
		return R.layout.group_notice_list_nav_frag;
	}

	@Override
	protected boolean isInvalidateView() {
		return false;
	}

	@Override
	protected void initView(View v) {
		init(v);
		setDefaultCheck(initIntent());
		initBroadCast();
		ArrowClient.bindService(CTX, new ProcessListener() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onFaild() {

			}
		});
		// The change listener is attached after setDefaultCheck. Checking the first radio
		// therefore does not come through it, and setDefaultCheck reports that tab itself.
		noticeListRdGroup.setOnCheckedChangeListener(RadioGroupListener);
	}

	private RadioGroup.OnCheckedChangeListener RadioGroupListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Read maps to tab 0 and unread to tab 1. A background resource of 0 clears the other
			// underline. A listener must already be set when the user taps.
			if (checkedId == R.id.readRadio) {
				groupListTopNavListener.setTabContent(0);
				
				unreadRadioUnderline.setBackgroundResource(0);
				readRadioUnderline.setBackgroundResource(R.color.sea_blue);

			} else if (checkedId == R.id.unReadRadio) {
				groupListTopNavListener.setTabContent(1);

				unreadRadioUnderline.setBackgroundResource(R.color.sea_blue);
				readRadioUnderline.setBackgroundResource(0);

			}
		}
	};

	
	private void init(View v) {
		noticeListRdGroup = (RadioGroup) v.findViewById(R.id.noticeListRdGroup);
		readRadio = (RadioButton) v.findViewById(R.id.readRadio);
		unReadRadio = (RadioButton) v.findViewById(R.id.unReadRadio);
		readRadioUnderline = (TextView) v.findViewById(R.id.readRadioUnderline);
		unreadRadioUnderline = (TextView) v.findViewById(R.id.unreadRadioUnderline);
	}

	/**
	 * The index chooses both the checked radio and the tab number sent to the listener, so it only
	 * works while the layout lists the read radio first and the unread radio second.
	 */
	private void setDefaultCheck(int setIndex) {
		setCheckedRadio(setIndex);
		if (groupListTopNavListener != null) {
			groupListTopNavListener.setTabContent(setIndex);
		}
	}

	/**
	 * Takes the child at that index in the RadioGroup. If the index is out of range, getChildAt
	 * returns null, and if the child is not a RadioButton, the check is left as it is.
	 */
	private void setCheckedRadio(int index) {
		View view = noticeListRdGroup.getChildAt(index);
		if(view instanceof RadioButton) {
			((RadioButton)view).setChecked(true);
		}
		
	}

	public void setGroupListTopNavListener(GroupListTopNavListener groupListTopNavListener) {
		this.groupListTopNavListener = groupListTopNavListener;
	}

	/**
	 * Needs an arguments Bundle, because getArguments() is dereferenced even when the key is
	 * absent.
	 */
	private int initIntent() {
		return getArguments().getInt("groupNoticeNavSelIndex", 0);
	}

	private void initBroadCast() {

	}

	/**
	 * Unregisters the receiver before the base class teardown runs.
	 */
	@Override
	public void onDestroy() {
		ArrowClient.unRegisteListener(CTX, receiver);
		super.onDestroy();
	}

	/**
	 * Type 1 updates the read label, and any other value updates the unread label. For example,
	 * setReadText(1, 4) shows 已读（4）.
	 */
	public void setReadText(int type, int total) { 
		if(type == 1) {
			readRadio.setText("已读（" + total +"）");
		}else {
			unReadRadio.setText("未读（" + total + "）");
		}
	}
	
}
