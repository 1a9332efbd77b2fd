package com.ralrebex.sipua.meeting;

import android.widget.PopupWindow;

/**
 * Runs however the popup closes: any option, or touching outside it.
 */
class MakeMeetingMutePopupDismissListener implements android.widget.PopupWindow.OnDismissListener{

			 final MakeMeetingActivity this$0;
	
				 MakeMeetingMutePopupDismissListener(MakeMeetingActivity this$0) {
					this.this$0 = this$0;
				}

					/**
					 * This returns the dimmed background to full opacity, 1.0.
					 */
					public void onDismiss() {
						// 当PopupWindow关闭时，重置背景透明度
						MakeMeetingActivity.setBackgroundAlpha(this$0, 1.0f);
					}

			}
