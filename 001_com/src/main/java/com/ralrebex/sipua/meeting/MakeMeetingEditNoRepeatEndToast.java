package com.ralrebex.sipua.meeting;

import android.widget.Toast;

/**
 * Same end-date-required toast as MakeMeetingBookNoRepeatEndToast.
 */
class MakeMeetingEditNoRepeatEndToast implements Runnable {
    final MakeMeetingActivity this$0;

         MakeMeetingEditNoRepeatEndToast(MakeMeetingActivity this$0) {

            this.this$0 = this$0;
        }

        public void run() {
            Toast.makeText(this$0
                    , "选择周期会议后会议截止日期不能为空！", Toast.LENGTH_SHORT).show();
        }
    }
