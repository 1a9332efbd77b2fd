package com.ralrebex.sipua.meeting;

import android.util.Log;
import android.view.View;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * End-time picker callback identical to MakeMeetingEndTimeSelectListener, writing the same label
 * and the shared currentTimeMillis.
 */
class MakeMeetingBlueSkinEndTimeSelectListener implements OnTimeSelectListener {
    final MakeMeetingActivity activity;
    
    MakeMeetingBlueSkinEndTimeSelectListener(final MakeMeetingActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onTimeSelect(final Date date, final View view) {
        // A fresh SimpleDateFormat per call, since instances are not thread-safe. Minute
        // precision, 24-hour clock.
        final String format = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
        // Overwrites any value left by the start-time pickers; the last pick wins.
        this.activity.currentTimeMillis = date.getTime();
        this.activity.runOnUiThread(new MakeMeetingBlueSkinEndTimeLabelSetter(this, format));
        Log.d("20240708", "selectedTime:" + format);
        Log.d("20240708", "onTimeSelect:" + date.getTime());
    }
}
