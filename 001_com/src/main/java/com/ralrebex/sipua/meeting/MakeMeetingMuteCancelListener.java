package com.ralrebex.sipua.meeting;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Cancel option. It only closes the popup, so the mute flag and label stay as they were.
 */
class MakeMeetingMuteCancelListener implements android.view.View.OnClickListener{

				final MakeMeetingActivity activity;
				final PopupWindow popupWindow;
		
					MakeMeetingMuteCancelListener(MakeMeetingActivity activity, PopupWindow popupWindow) {
						this.activity = activity;
						this.popupWindow = popupWindow;
					}

			 
					public void onClick(View v) {
						popupWindow.dismiss();

					}

				}
