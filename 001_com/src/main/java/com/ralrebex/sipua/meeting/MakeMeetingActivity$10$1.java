package com.ralrebex.sipua.meeting;

/**
 * Posts the chosen start time to its label; runs through runOnUiThread because views may only be
 * touched on the UI thread.
 */
class MakeMeetingActivity$10$1 implements Runnable {
    final MakeMeetingActivity$10 listener;
    final String selectedTime;
    
    MakeMeetingActivity$10$1(final MakeMeetingActivity$10 listener, final String selectedTime) {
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
