/*
 * Returning true tells Android the long press was handled, so no default long-click behaviour
 * follows; the stored activity and the view are not read.
 */
package com.ralrebex.sipua.z106w.ui.addressbook;

import android.view.View;

/**
 * 长按监听，直接消费长按事件
 */
class DepartmentMemberLongClickListener implements View.OnLongClickListener{
	final DepartmentNemberListActivity activity;
	
	DepartmentMemberLongClickListener(DepartmentNemberListActivity activity){
		this.activity = activity;
	}
	
	@Override
	public boolean onLongClick(View v) {
		return true;
	}

}
