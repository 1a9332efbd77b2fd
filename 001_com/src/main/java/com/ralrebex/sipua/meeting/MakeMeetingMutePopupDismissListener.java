package com.ralrebex.sipua.meeting;

import android.widget.PopupWindow;

/**
 * Runs however the popup closes: any option, or touching outside it.
 */
class MakeMeetingMutePopupDismissListener implements android.widget.PopupWindow.OnDismissListener{

			 final MakeMeetingActivity activity;
	
				 MakeMeetingMutePopupDismissListener(MakeMeetingActivity activity) {
					this.activity = activity;
				}

					/**
					 * This returns the dimmed background to full opacity, 1.0.
					 */
					public void onDismiss() {
						// 当PopupWindow关闭时，重置背景透明度
						MakeMeetingActivity.setBackgroundAlpha(activity, 1.0f);
					}

			}
