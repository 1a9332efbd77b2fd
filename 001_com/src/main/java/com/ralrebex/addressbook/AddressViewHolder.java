/*
 * Holds the child views of one address book row, so AddressAdapter looks them up only when a row
 * is inflated.
 */
package com.ralrebex.addressbook;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AddressViewHolder {
	public TextView name;
	public TextView memberNum;
	public LinearLayout linearLayout;
	public ImageView im_discuss_company;
	public ImageView meeting_disscuss_company;
}
