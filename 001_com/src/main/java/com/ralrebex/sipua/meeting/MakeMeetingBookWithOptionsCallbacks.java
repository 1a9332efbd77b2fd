package com.ralrebex.sipua.meeting;

import android.os.SystemClock;
import android.widget.Toast;

/**
 * Result callbacks for creating a meeting. Toasts are posted through runOnUiThread so they work
 * whichever thread calls back.
 */
class MakeMeetingBookWithOptionsCallbacks implements meetinghttpInterface.Meetingparcallbacks {
					final MakeMeetingActivity this$0;
			
						MakeMeetingBookWithOptionsCallbacks(MakeMeetingActivity this$0) {
						    this.this$0 = this$0;
				        }


				        @Override
				        public void Sesson() {
				            this$0.runOnUiThread(new Runnable() {
				                @Override
				                public void run() {

				                    Toast.makeText(this$0, "会议创建成功！", Toast.LENGTH_SHORT).show();
				                }
				            });

				            // finish() runs one second after the success toast is posted.
				            SystemClock.sleep(1000);
									this$0.finish();
				        }

				        /**
				         * The server's message is shown as it is. The activity stays open so the
				         * form can be sent again.
				         */
				        @Override
				        public void error(String message) {
				            this$0.runOnUiThread(new Runnable() {
				                @Override
				                public void run() {
				                    Toast.makeText(this$0, message, Toast.LENGTH_SHORT).show();
				                }
				            });

				        }

				        /**
				         * Connection failure. The screen stays open, just as it does for a server
				         * error.
				         */
				        @Override
				        public void fain() {
				            this$0.runOnUiThread(new Runnable() {
				                @Override
				                public void run() {
				                    Toast.makeText(this$0, "连接服务器失败，请联系管理员！", Toast.LENGTH_SHORT).show();
				                }
				            });
				        }
				    }
