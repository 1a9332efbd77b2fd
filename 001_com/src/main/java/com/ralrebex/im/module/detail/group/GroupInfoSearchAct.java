/*
 * Search-result variant of the group info screen: never a manager, always in search mode, with the
 * introduction hint cleared.
 */
package com.ralrebex.im.module.detail.group;

import android.os.Bundle;

public class GroupInfoSearchAct extends GroupInfoParentAct {

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		setIntroduceHintTxt();
	}

	@Override
	protected boolean isManager() {
		return false;
	}

	@Override
	protected boolean isSearchGroupInfo() {
		return true;
	}

}
