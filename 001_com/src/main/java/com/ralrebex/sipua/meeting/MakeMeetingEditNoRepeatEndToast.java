package com.ralrebex.sipua.meeting;

import android.widget.Toast;

/**
 * Same end-date-required toast as MakeMeetingBookNoRepeatEndToast.
 */
class MakeMeetingEditNoRepeatEndToast implements Runnable {
    final MakeMeetingActivity activity;

         MakeMeetingEditNoRepeatEndToast(MakeMeetingActivity activity) {

            this.activity = activity;
        }

        public void run() {
            Toast.makeText(activity
                    , "选择周期会议后会议截止日期不能为空！", Toast.LENGTH_SHORT).show();
        }
    }
