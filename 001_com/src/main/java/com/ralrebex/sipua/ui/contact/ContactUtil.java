package com.ralrebex.sipua.ui.contact;

import android.text.TextUtils;

import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.sipua.ui.lowsdk.GroupListUtil;

/** Display names of numbers for the call log and call screens. */
public class ContactUtil {
	/**
	 * The name of a number from the enterprise address book, else from the PTT group members;
	 * the number itself when neither knows it (null for a null number).
	 */
	public static String getUserName(String number) {
		if (TextUtils.isEmpty(number)) {
			return number;
		}
		String name = DataBaseService.getInstance().getNameByNum(number);
		if (TextUtils.isEmpty(name) || name.equals(number)) {
			name = GroupListUtil.getUserName(number);
		}
		return TextUtils.isEmpty(name) ? number : name;
	}
}
