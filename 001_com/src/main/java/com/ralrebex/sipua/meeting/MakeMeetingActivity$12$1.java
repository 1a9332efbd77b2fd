package com.ralrebex.sipua.meeting;

/**
 * Posts the chosen end time to the m_end_s_time_size label on the UI thread.
 */
class MakeMeetingActivity$12$1 implements Runnable {
    final MakeMeetingActivity$12 listener;
    final String selectedTime;
    
    MakeMeetingActivity$12$1(final MakeMeetingActivity$12 listener, final String selectedTime) {
        this.listener = listener;
        this.selectedTime = selectedTime;
    }
    
    /**
     * Only sets the label text; the millisecond value was stored by the listener.
     */
    @Override
    public void run() {
        this.listener.activity.m_end_s_time_size.setText(this.selectedTime);
    }
}
