package com.ralrebex.sipua.meeting;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Popup option that turns auto-mute on join on. It closes the popup first.
 */
class MakeMeetingMuteOnListener implements android.view.View.OnClickListener{

				final MakeMeetingActivity this$0;
				final PopupWindow val$popupWindow;
		
					MakeMeetingMuteOnListener(MakeMeetingActivity this$0, PopupWindow popupWindow) {
						this.this$0 = this$0;
						val$popupWindow = popupWindow;
					}

				 
					public void onClick(View v) {
						val$popupWindow.dismiss();
						// The flag and the label are set as a pair, as in the "off" option.
						this$0.mute = true;
						this$0.m_audio_size.setText("入会自动静音开启");

					}

				}
