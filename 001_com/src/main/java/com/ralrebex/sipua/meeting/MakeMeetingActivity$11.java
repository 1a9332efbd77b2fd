package com.ralrebex.sipua.meeting;

import android.util.Log;
import android.view.View;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Start-time picker callback with the same behaviour as $10, including the shared
 * currentTimeMillis field.
 */
class MakeMeetingActivity$11 implements OnTimeSelectListener {
    final MakeMeetingActivity activity;
    
    MakeMeetingActivity$11(final MakeMeetingActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onTimeSelect(final Date date, final View view) {
        // A fresh SimpleDateFormat per call, since instances are not thread-safe. Minute
        // precision, 24-hour clock.
        final String format = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
        // This is the same field that $10, $12 and $13 write, so the last pick wins.
        this.activity.currentTimeMillis = date.getTime();
        this.activity.runOnUiThread(new MakeMeetingActivity$11$1(this, format));
        Log.d("20240708", "selectedTime:" + format);
        Log.d("20240708", "onTimeSelect:" + date.getTime());
    }
}
