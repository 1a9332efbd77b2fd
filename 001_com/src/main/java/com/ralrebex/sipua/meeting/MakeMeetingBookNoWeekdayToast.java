package com.ralrebex.sipua.meeting;

import android.widget.Toast;

class MakeMeetingBookNoWeekdayToast implements Runnable {
    final MakeMeetingActivity activity;
    
    MakeMeetingBookNoWeekdayToast(final MakeMeetingActivity activity) {
        this.activity = activity;
    }
    
    /**
     * Prompts the user to pick at least one weekly meeting day.
     */
    @Override
    public void run() {
        Toast.makeText(this.activity, "请选择周会议日！", Toast.LENGTH_SHORT).show();
    }
}
