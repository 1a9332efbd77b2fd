package com.ralrebex.sipua.meeting;

import android.widget.Toast;

/**
 * Toast shown when meeting security is on but the password is empty.
 */
class MakeMeetingEditEmptyPasswordToast implements Runnable {
				final MakeMeetingActivity this$0;
				MakeMeetingEditEmptyPasswordToast(MakeMeetingActivity this$0) {
									this.this$0 = this$0;
							}

								public void run() {
										Toast.makeText(this$0, "开启会议安全后密码不能为空！", Toast.LENGTH_SHORT).show();
								}
							}
