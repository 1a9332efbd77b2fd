/*
 * A callback for a tap on a notice row, given the tapped view and its position.
 */
package com.ralrebex.im.module.group.publicnotice;

import android.view.View;

public interface NoticeRecyclerviewClickListener {
	
	void onItemClick(View view, int position);
}
