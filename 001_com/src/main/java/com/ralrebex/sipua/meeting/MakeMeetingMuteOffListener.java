package com.ralrebex.sipua.meeting;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Popup option that turns auto-mute on join off. It closes the popup first.
 */
class MakeMeetingMuteOffListener implements android.view.View.OnClickListener{

				final MakeMeetingActivity activity;
				final PopupWindow popupWindow;
		
					MakeMeetingMuteOffListener(MakeMeetingActivity activity, PopupWindow popupWindow) {
						this.activity = activity;
						this.popupWindow = popupWindow;
					}

			
					public void onClick(View v) {
						popupWindow.dismiss();
						// The mute flag and the label text change together so the shown state
						// matches the flag.
						activity.mute = false;
						activity.m_audio_size.setText("入会自动静音关闭");

					}

				}
