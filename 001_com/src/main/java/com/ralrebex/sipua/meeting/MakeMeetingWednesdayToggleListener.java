package com.ralrebex.sipua.meeting;

import android.view.View;
import android.widget.ImageView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.welcome.DeviceInfo;

class MakeMeetingWednesdayToggleListener implements View.OnClickListener {
    final MakeMeetingActivity activity;
    final ImageView threeicon;
    
    MakeMeetingWednesdayToggleListener(final MakeMeetingActivity activity, final ImageView threeicon) {
        this.activity = activity;
        this.threeicon = threeicon;
    }
    
    /**
     * Toggles Wednesday. The selected code is 4, and 0 means unselected.
     */
    @Override
    public void onClick(final View view) {
        if (this.activity.threes == 0) {
            this.activity.threes = 4;
            // Icons change only for skin types 0 and 1. Any other skin flips the state without
            // changing the icon.
            if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
                this.threeicon.setImageResource(R.drawable.select_down);
            }
            else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
                this.threeicon.setImageResource(R.drawable.select_down_s_s);
            }
        }
        else {
            this.activity.threes = 0;
            if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
                this.threeicon.setImageResource(R.drawable.select_up);
            }
            else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
                this.threeicon.setImageResource(R.drawable.select_up_s);
            }
        }
    }
}
