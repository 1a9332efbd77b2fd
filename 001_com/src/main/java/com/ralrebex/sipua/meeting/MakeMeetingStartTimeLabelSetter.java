package com.ralrebex.sipua.meeting;

/**
 * Posts the chosen start time to its label; runs through runOnUiThread because views may only be
 * touched on the UI thread.
 */
class MakeMeetingStartTimeLabelSetter implements Runnable {
    final MakeMeetingStartTimeSelectListener listener;
    final String selectedTime;
    
    MakeMeetingStartTimeLabelSetter(final MakeMeetingStartTimeSelectListener listener, final String selectedTime) {
        this.listener = listener;
        this.selectedTime = selectedTime;
    }
    
    /**
     * Only writes m_start_time_size; currentTimeMillis was already stored by the listener.
     */
    @Override
    public void run() {
        this.listener.activity.m_start_time_size.setText(this.selectedTime);
    }
}
