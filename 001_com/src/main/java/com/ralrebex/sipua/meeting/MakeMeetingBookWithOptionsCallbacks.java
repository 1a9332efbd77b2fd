package com.ralrebex.sipua.meeting;

import android.os.SystemClock;
import android.widget.Toast;

/**
 * Result callbacks for creating a meeting. Toasts are posted through runOnUiThread so they work
 * whichever thread calls back.
 */
class MakeMeetingBookWithOptionsCallbacks implements meetinghttpInterface.Meetingparcallbacks {
					final MakeMeetingActivity activity;
			
						MakeMeetingBookWithOptionsCallbacks(MakeMeetingActivity activity) {
						    this.activity = activity;
				        }


				        @Override
				        public void success() {
				            activity.runOnUiThread(new Runnable() {
				                @Override
				                public void run() {

				                    Toast.makeText(activity, "会议创建成功！", Toast.LENGTH_SHORT).show();
				                }
				            });

				            // finish() runs one second after the success toast is posted.
				            SystemClock.sleep(1000);
									activity.finish();
				        }

				        /**
				         * The server's message is shown as it is. The activity stays open so the
				         * form can be sent again.
				         */
				        @Override
				        public void error(String message) {
				            activity.runOnUiThread(new Runnable() {
				                @Override
				                public void run() {
				                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
				                }
				            });

				        }

				        /**
				         * Connection failure. The screen stays open, just as it does for a server
				         * error.
				         */
				        @Override
				        public void failure() {
				            activity.runOnUiThread(new Runnable() {
				                @Override
				                public void run() {
				                    Toast.makeText(activity, "连接服务器失败，请联系管理员！", Toast.LENGTH_SHORT).show();
				                }
				            });
				        }
				    }
