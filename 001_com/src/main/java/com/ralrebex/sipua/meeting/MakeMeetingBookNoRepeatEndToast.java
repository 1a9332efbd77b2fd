package com.ralrebex.sipua.meeting;

import android.widget.Toast;

/**
 * Shows the toast saying a recurring meeting needs an end date.
 */
class MakeMeetingBookNoRepeatEndToast implements Runnable {
        final MakeMeetingActivity activity;

			MakeMeetingBookNoRepeatEndToast(MakeMeetingActivity activity) {

			    this.activity = activity;
            }

	        public void run() {
	            Toast.makeText(activity
	                    , "选择周期会议后会议截止日期不能为空！", Toast.LENGTH_SHORT).show();
	        }
	    }
