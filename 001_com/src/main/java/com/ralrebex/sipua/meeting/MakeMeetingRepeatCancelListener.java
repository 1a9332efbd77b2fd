package com.ralrebex.sipua.meeting;

import android.view.View;

class MakeMeetingRepeatCancelListener implements View.OnClickListener {
    final MakeMeetingActivity activity;
    final MakeMeetingActivity.SharerDialogs sharerDialog;
    
    MakeMeetingRepeatCancelListener(final MakeMeetingActivity activity, final MakeMeetingActivity.SharerDialogs sharerDialog) {
        this.activity = activity;
        this.sharerDialog = sharerDialog;
    }
    
    /**
     * Cancel button; it leaves recurrenceType, the labels and the row visibility as they were.
     */
    @Override
    public void onClick(final View view) {
        this.sharerDialog.dismissDialog();
    }
}
