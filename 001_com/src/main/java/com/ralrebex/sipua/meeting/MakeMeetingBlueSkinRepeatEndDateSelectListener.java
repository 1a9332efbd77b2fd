package com.ralrebex.sipua.meeting;

import android.util.Log;
import android.view.View;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.ralrebex.upload.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date picker callback for the meeting end date. The label is written as yyyy-MM-dd only when the
 * picked day is not today.
 */
class MakeMeetingBlueSkinRepeatEndDateSelectListener implements com.bigkoo.pickerview.listener.OnTimeSelectListener {

	 final MakeMeetingActivity activity;

	 MakeMeetingBlueSkinRepeatEndDateSelectListener(MakeMeetingActivity activity) {
         this.activity = activity;
     }

    @Override
    public void onTimeSelect(Date date, View v) {
        // 在这里处理选择的日期和时间
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd"); // 根据需要调整日期格式
        String selectedTime = dateFormat.format(date);

		// Picking today leaves the label unchanged, so it keeps its earlier text.
		if (!TimeUtils.isSameDay(date.getTime(), System.currentTimeMillis())) {
			activity.m_by_time_size .setText(selectedTime);
		}

        Log.d("20240708","selectedTime:"+selectedTime);
        Log.d("20240708","onTimeSelect:"+date);
    }
}
