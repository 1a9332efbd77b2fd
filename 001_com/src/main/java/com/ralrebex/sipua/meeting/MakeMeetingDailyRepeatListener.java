package com.ralrebex.sipua.meeting;

import android.view.View;

class MakeMeetingDailyRepeatListener implements View.OnClickListener {
    final MakeMeetingActivity activity;
    final MakeMeetingActivity.SharerDialogs sharerDialog;
    
    MakeMeetingDailyRepeatListener(final MakeMeetingActivity activity, final MakeMeetingActivity.SharerDialogs sharerDialog) {
        this.activity = activity;
        this.sharerDialog = sharerDialog;
    }
    
    /**
     * Second option: recurrenceType 0, label from texttwo. Hides the weekday row and shows only
     * the by-time row.
     */
    @Override
    public void onClick(final View view) {
        this.activity.m_period_size.setText(this.activity.texttwo.getText().toString());
        this.activity.recurrenceType = 0;
        this.activity.m_period_s.setVisibility(View.GONE);
        this.activity.m_by_time.setVisibility(View.VISIBLE);
        this.sharerDialog.dismissDialog();
    }
}
