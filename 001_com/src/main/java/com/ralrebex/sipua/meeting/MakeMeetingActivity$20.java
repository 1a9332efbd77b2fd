package com.ralrebex.sipua.meeting;

import android.view.View;
import android.widget.PopupWindow;

class MakeMeetingActivity$20 implements View.OnClickListener {
    final MakeMeetingActivity activity;
    final PopupWindow popupWindow;
    
    MakeMeetingActivity$20(final MakeMeetingActivity activity, final PopupWindow popupWindow) {
        this.activity = activity;
        this.popupWindow = popupWindow;
    }
    
    /**
     * Cancel for the weekday popup. It clears only weekstr; the day fields, icons and label keep
     * their values.
     */
    @Override
    public void onClick(final View view) {
        this.popupWindow.dismiss();
        this.activity.weekstr = "";
    }
}
