package com.ralrebex.sipua.meeting;

import android.os.SystemClock;
import android.widget.Toast;

/**
 * Same create-meeting callbacks as MakeMeetingBookWithOptionsCallbacks: a toast for each
 * outcome, and the activity closes only on success.
 */
class MakeMeetingBookCallbacks implements meetinghttpInterface.Meetingparcallbacks {
				final MakeMeetingActivity activity;
		
				    MakeMeetingBookCallbacks(MakeMeetingActivity activity) {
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
	
			            // One second passes between posting the success toast and closing the
			            // screen.
			            SystemClock.sleep(1000);
					  activity.finish();
			        }
	
			        /**
			         * The message text comes from the server. Nothing is closed, so the user can
			         * retry.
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
			         * Only shows the connection failure toast. The activity stays open.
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
