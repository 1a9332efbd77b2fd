package com.ralrebex.sipua.meeting;

/**
 * Posts the chosen end time to the m_end_s_time_size label on the UI thread.
 */
class MakeMeetingEndTimeLabelSetter implements Runnable {
    final MakeMeetingEndTimeSelectListener listener;
    final String selectedTime;
    
    MakeMeetingEndTimeLabelSetter(final MakeMeetingEndTimeSelectListener listener, final String selectedTime) {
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
