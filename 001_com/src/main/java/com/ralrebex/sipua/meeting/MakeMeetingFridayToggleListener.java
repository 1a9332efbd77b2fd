package com.ralrebex.sipua.meeting;

import android.view.View;
import android.widget.ImageView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.welcome.DeviceInfo;

class MakeMeetingFridayToggleListener implements View.OnClickListener {
    final MakeMeetingActivity activity;
    final ImageView fiveicon;
    
    MakeMeetingFridayToggleListener(final MakeMeetingActivity activity, final ImageView fiveicon) {
        this.activity = activity;
        this.fiveicon = fiveicon;
    }
    
    /**
     * Toggles Friday. The selected code is 6, and 0 means unselected.
     */
    @Override
    public void onClick(final View view) {
        if (this.activity.fives == 0) {
            this.activity.fives = 6;
            // Icons change only for skin types 0 and 1. Any other skin flips the state without
            // changing the icon.
            if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
                this.fiveicon.setImageResource(R.drawable.select_down);
            }
            else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
                this.fiveicon.setImageResource(R.drawable.select_down_s_s);
            }
        }
        else {
            this.activity.fives = 0;
            if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
                this.fiveicon.setImageResource(R.drawable.select_up);
            }
            else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
                this.fiveicon.setImageResource(R.drawable.select_up_s);
            }
        }
    }
}
