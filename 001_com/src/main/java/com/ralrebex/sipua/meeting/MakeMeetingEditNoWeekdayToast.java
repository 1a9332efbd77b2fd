package com.ralrebex.sipua.meeting;

import android.widget.Toast;

/**
 * Toast shown when no weekday has been chosen for a weekly meeting.
 */
class MakeMeetingEditNoWeekdayToast implements Runnable {
				final MakeMeetingActivity this$0;
					MakeMeetingEditNoWeekdayToast(MakeMeetingActivity this$0) {
									this.this$0 = this$0;
							}
	
								public void run() {
										Toast.makeText(this$0, "请选择周会议日！", Toast.LENGTH_SHORT).show();
								}
							}
