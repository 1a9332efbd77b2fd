package com.ralrebex.sipua.meeting;

import android.util.Log;
import android.view.View;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Start-time picker callback with the same behaviour as MakeMeetingStartTimeSelectListener,
 * including the shared currentTimeMillis field.
 */
class MakeMeetingBlueSkinStartTimeSelectListener implements OnTimeSelectListener {
    final MakeMeetingActivity activity;
    
    MakeMeetingBlueSkinStartTimeSelectListener(final MakeMeetingActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onTimeSelect(final Date date, final View view) {
        // A fresh SimpleDateFormat per call, since instances are not thread-safe. Minute
        // precision, 24-hour clock.
        final String format = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
        // This is the same field that the other start-time and end-time pickers write, so the
        // last pick wins.
        this.activity.currentTimeMillis = date.getTime();
        this.activity.runOnUiThread(new MakeMeetingBlueSkinStartTimeLabelSetter(this, format));
        Log.d("20240708", "selectedTime:" + format);
        Log.d("20240708", "onTimeSelect:" + date.getTime());
    }
}
