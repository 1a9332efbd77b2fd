package com.ralrebex.sipua.meeting;

import android.util.Log;
import android.view.View;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.ralrebex.upload.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

class MakeMeetingRepeatEndDateSelectListener implements OnTimeSelectListener {
    final MakeMeetingActivity activity;
    
    MakeMeetingRepeatEndDateSelectListener(final MakeMeetingActivity activity) {
        this.activity = activity;
    }
    
    /**
     * By-time date picker. It keeps only the day and, unlike the time pickers, never touches
     * currentTimeMillis.
     */
    @Override
    public void onTimeSelect(final Date date, final View view) {
        final String format = new SimpleDateFormat("yyyy-MM-dd").format(date);
        // The label changes only when TimeUtils.isSameDay says the pick is not today; otherwise it
        // keeps its previous text.
        if (!TimeUtils.isSameDay(date.getTime(), System.currentTimeMillis())) {
            this.activity.m_by_time_size.setText(format);
        }
        Log.d("20240708", "selectedTime:" + format);
        Log.d("20240708", "onTimeSelect:" + date);
    }
}
