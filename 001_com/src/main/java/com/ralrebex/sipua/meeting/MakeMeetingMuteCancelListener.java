package com.ralrebex.sipua.meeting;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Cancel option. It only closes the popup, so the mute flag and label stay as they were.
 */
class MakeMeetingMuteCancelListener implements android.view.View.OnClickListener{

				final MakeMeetingActivity this$0;
				final PopupWindow val$popupWindow;
		
					MakeMeetingMuteCancelListener(MakeMeetingActivity this$0, PopupWindow popupWindow) {
						this.this$0 = this$0;
						val$popupWindow = popupWindow;
					}

			 
					public void onClick(View v) {
						val$popupWindow.dismiss();

					}

				}
