package com.ralrebex.sipua.meeting;

import android.os.SystemClock;
import android.widget.Toast;

/**
 * Same create-meeting callbacks as MakeMeetingBookWithOptionsCallbacks: a toast for each
 * outcome, and the activity closes only on success.
 */
class MakeMeetingBookCallbacks implements meetinghttpInterface.Meetingparcallbacks {
				final MakeMeetingActivity this$0;
		
				    MakeMeetingBookCallbacks(MakeMeetingActivity this$0) {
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
	
			            // One second passes between posting the success toast and closing the
			            // screen.
			            SystemClock.sleep(1000);
					  this$0.finish();
			        }
	
			        /**
			         * The message text comes from the server. Nothing is closed, so the user can
			         * retry.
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
			         * Only shows the connection failure toast. The activity stays open.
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
