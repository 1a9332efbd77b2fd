package com.ralrebex.sipua.meeting;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Popup option that turns auto-mute on join off. It closes the popup first.
 */
class MakeMeetingMuteOffListener implements android.view.View.OnClickListener{

				final MakeMeetingActivity this$0;
				final PopupWindow val$popupWindow;
		
					MakeMeetingMuteOffListener(MakeMeetingActivity this$0, PopupWindow popupWindow) {
						this.this$0 = this$0;
						val$popupWindow = popupWindow;
					}

			
					public void onClick(View v) {
						val$popupWindow.dismiss();
						// The mute flag and the label text change together so the shown state
						// matches the flag.
						this$0.mute = false;
						this$0.m_audio_size.setText("入会自动静音关闭");

					}

				}
