package com.ralrebex.sipua.meeting;

import android.view.View;

class MakeMeetingWeeklyRepeatListener implements View.OnClickListener {
    final MakeMeetingActivity activity;
    final MakeMeetingActivity.SharerDialogs sharerDialog;
    
    MakeMeetingWeeklyRepeatListener(final MakeMeetingActivity activity, final MakeMeetingActivity.SharerDialogs sharerDialog) {
        this.activity = activity;
        this.sharerDialog = sharerDialog;
    }
    
    /**
     * Third option: recurrenceType 1, label from textthree. This is the only option that shows the
     * weekday row.
     */
    @Override
    public void onClick(final View view) {
        this.activity.m_period_size.setText(this.activity.textthree.getText().toString());
        this.activity.recurrenceType = 1;
        this.activity.m_period_s.setVisibility(View.VISIBLE);
        // Titles the weekday row "周会议日" (weekly meeting day).
        this.activity.m_period_s_txt.setText("周会议日");
        this.activity.m_by_time.setVisibility(View.VISIBLE);
        this.sharerDialog.dismissDialog();
    }
}
