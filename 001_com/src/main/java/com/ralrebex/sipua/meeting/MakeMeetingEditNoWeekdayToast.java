package com.ralrebex.sipua.meeting;

import android.widget.Toast;

/**
 * Toast shown when no weekday has been chosen for a weekly meeting.
 */
class MakeMeetingEditNoWeekdayToast implements Runnable {
				final MakeMeetingActivity activity;
					MakeMeetingEditNoWeekdayToast(MakeMeetingActivity activity) {
									this.activity = activity;
							}
	
								public void run() {
										Toast.makeText(activity, "请选择周会议日！", Toast.LENGTH_SHORT).show();
								}
							}
