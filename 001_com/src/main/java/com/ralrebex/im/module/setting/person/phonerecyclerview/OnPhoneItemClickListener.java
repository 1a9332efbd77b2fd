package com.ralrebex.im.module.setting.person.phonerecyclerview;

import android.view.View;

/**
 * A phone number of the list was tapped.
 */
public interface OnPhoneItemClickListener {

    void onPhoneItemClick(View view, int position);
}
