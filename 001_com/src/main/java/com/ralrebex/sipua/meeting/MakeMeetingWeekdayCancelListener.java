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
     * Cancel for the weekday popup. It clears weekstr together with the day fields and the label,
     * so all three agree that no weekday is chosen.
     */
    @Override
    public void onClick(final View view) {
        this.popupWindow.dismiss();
        this.activity.weekstr = "";
        this.activity.ones = 0;
        this.activity.twos = 0;
        this.activity.threes = 0;
        this.activity.fours = 0;
        this.activity.fives = 0;
        this.activity.sixs = 0;
        this.activity.sevens = 0;
        this.activity.m_period_s_size.setText("");
    }
}
