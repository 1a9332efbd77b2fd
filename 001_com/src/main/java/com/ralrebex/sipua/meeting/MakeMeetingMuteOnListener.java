package com.ralrebex.sipua.meeting;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Popup option that turns auto-mute on join on. It closes the popup first.
 */
class MakeMeetingMuteOnListener implements android.view.View.OnClickListener{

				final MakeMeetingActivity activity;
				final PopupWindow popupWindow;
		
					MakeMeetingMuteOnListener(MakeMeetingActivity activity, PopupWindow popupWindow) {
						this.activity = activity;
						this.popupWindow = popupWindow;
					}

				 
					public void onClick(View v) {
						popupWindow.dismiss();
						// The flag and the label are set as a pair, as in the "off" option.
						activity.mute = true;
						activity.m_audio_size.setText("入会自动静音开启");

					}

				}
