package com.ralrebex.sipua.meeting;

/**
 * Posts the chosen start time to its label on the UI thread, the same as $10$1.
 */
class MakeMeetingActivity$11$1 implements Runnable {
    final MakeMeetingActivity$11 listener;
    final String selectedTime;
    
    MakeMeetingActivity$11$1(final MakeMeetingActivity$11 listener, final String selectedTime) {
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
