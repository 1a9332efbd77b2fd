package com.ralrebex.sipua.meeting;

import android.view.View;
import android.widget.PopupWindow;

class MakeMeetingWeekdayCancelListener implements View.OnClickListener {
    final MakeMeetingActivity activity;
    final PopupWindow popupWindow;
    
    MakeMeetingWeekdayCancelListener(final MakeMeetingActivity activity, final PopupWindow popupWindow) {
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
