package com.ralrebex.sipua.meeting;

import android.view.View;

class MakeMeetingMonthlyRepeatListener implements View.OnClickListener {
    final MakeMeetingActivity activity;
    final MakeMeetingActivity.SharerDialogs sharerDialog;
    
    MakeMeetingMonthlyRepeatListener(final MakeMeetingActivity activity, final MakeMeetingActivity.SharerDialogs sharerDialog) {
        this.activity = activity;
        this.sharerDialog = sharerDialog;
    }
    
    /**
     * Fourth option: recurrenceType 2, label from textfour. Hides the weekday row and shows the
     * by-time row.
     */
    @Override
    public void onClick(final View view) {
        this.activity.recurrenceType = 2;
        this.activity.m_period_size.setText(this.activity.textfour.getText().toString());
        this.activity.m_period_s.setVisibility(View.GONE);
        this.activity.m_by_time.setVisibility(View.VISIBLE);
        this.sharerDialog.dismissDialog();
    }
}
