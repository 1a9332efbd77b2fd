package com.ralrebex.sipua.meeting;

import android.view.View;

class MakeMeetingNoRepeatListener implements View.OnClickListener {
    final MakeMeetingActivity activity;
    final MakeMeetingActivity.SharerDialogs sharerDialog;
    
    MakeMeetingNoRepeatListener(final MakeMeetingActivity activity, final MakeMeetingActivity.SharerDialogs sharerDialog) {
        this.activity = activity;
        this.sharerDialog = sharerDialog;
    }
    
    /**
     * First recurrence option: recurrenceType -1, both the weekday row and the by-time row hidden,
     * label copied from textone.
     */
    @Override
    public void onClick(final View view) {
        final String string = this.activity.textone.getText().toString();
        this.activity.recurrenceType = -1;
        this.activity.m_period_s.setVisibility(View.GONE);
        this.activity.m_by_time.setVisibility(View.GONE);
        this.activity.m_period_size.setText(string);
        this.sharerDialog.dismissDialog();
    }
}
