package com.ralrebex.sipua.meeting;

import android.widget.PopupWindow;

class MakeMeetingWeekdayPopupDismissListener implements PopupWindow.OnDismissListener {
    final MakeMeetingActivity activity;
    
    MakeMeetingWeekdayPopupDismissListener(final MakeMeetingActivity activity) {
        this.activity = activity;
    }
    
    /**
     * Sets the background alpha back to 1.0, fully opaque, whenever the popup closes.
     */
    @Override
    public void onDismiss() {
        MakeMeetingActivity.setBackgroundAlpha(this.activity, 1.0f);
    }
}
