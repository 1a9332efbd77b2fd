package com.ralrebex.sipua.meeting;

import android.view.View;
import android.widget.ImageView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.welcome.DeviceInfo;

class MakeMeetingMondayToggleListener implements View.OnClickListener {
    final MakeMeetingActivity activity;
    final ImageView oneicon;
    
    MakeMeetingMondayToggleListener(final MakeMeetingActivity activity, final ImageView oneicon) {
        this.activity = activity;
        this.oneicon = oneicon;
    }
    
    /**
     * Toggles Monday. The selected code is 2, and 0 means unselected.
     */
    @Override
    public void onClick(final View view) {
        if (this.activity.ones == 0) {
            this.activity.ones = 2;
            // Icons change only for skin types 0 and 1. Any other skin flips the state without
            // changing the icon.
            if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
                this.oneicon.setImageResource(R.drawable.select_down);
            }
            else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
                this.oneicon.setImageResource(R.drawable.select_down_s_s);
            }
        }
        else {
            this.activity.ones = 0;
            if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
                this.oneicon.setImageResource(R.drawable.select_up);
            }
            else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
                this.oneicon.setImageResource(R.drawable.select_up_s);
            }
        }
    }
}
