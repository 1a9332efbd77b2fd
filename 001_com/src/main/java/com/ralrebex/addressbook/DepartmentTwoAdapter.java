package com.ralrebex.addressbook;

import android.content.Context;

/** The members of a Console/GVS list on the department screen: the same rows as DepartmentAdapter. */
public class DepartmentTwoAdapter extends DepartmentAdapter {

	public DepartmentTwoAdapter(Context context, String mname) {
		super(context, mname);
	}
}
