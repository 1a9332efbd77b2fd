package com.ralrebex.sipua.meeting;

import android.widget.Toast;

/**
 * Toast shown when meeting security is on but the password is empty.
 */
class MakeMeetingEditEmptyPasswordToast implements Runnable {
				final MakeMeetingActivity activity;
				MakeMeetingEditEmptyPasswordToast(MakeMeetingActivity activity) {
									this.activity = activity;
							}

								public void run() {
										Toast.makeText(activity, "开启会议安全后密码不能为空！", Toast.LENGTH_SHORT).show();
								}
							}
