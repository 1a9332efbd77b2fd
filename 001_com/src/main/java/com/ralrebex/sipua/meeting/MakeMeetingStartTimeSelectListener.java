package com.ralrebex.sipua.meeting;

import android.util.Log;
import android.view.View;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Picker callback for the start time; MakeMeetingBlueSkinStartTimeSelectListener does the same
 * work and feeds the same label.
 */
class MakeMeetingStartTimeSelectListener implements OnTimeSelectListener {
    final MakeMeetingActivity activity;
    
    MakeMeetingStartTimeSelectListener(final MakeMeetingActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onTimeSelect(final Date date, final View view) {
        // A fresh SimpleDateFormat per call, since instances are not thread-safe. The pattern uses
        // a 24-hour clock and drops seconds.
        final String format = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
        // Keeps the full millisecond value; the label only shows minutes.
        this.activity.currentTimeMillis = date.getTime();
        this.activity.runOnUiThread(new MakeMeetingStartTimeLabelSetter(this, format));
        Log.d("20240708", "selectedTime:" + format);
        Log.d("20240708", "onTimeSelect:" + date.getTime());
    }
}
