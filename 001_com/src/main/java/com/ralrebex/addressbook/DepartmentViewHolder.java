/*
 * Plain holder of public references to the views of one list row, with no behaviour of its own;
 * every field stays null until the code that inflates the row assigns it.
 */
package com.ralrebex.addressbook;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DepartmentViewHolder {

   public LinearLayout company_userName;
    public TextView contact_num;
    public ImageView call_voice_btn;
    public ImageView contact_video;
    public ImageView call_msg_btn2;
    public ImageView dingw_msg_btn;
    public LinearLayout line1;
    public LinearLayout line2;
    public TextView mTitles;
    public TextView contact_name;
    public TextView contact_image;
    public TextView img_xj;
}
