package com.ralrebex.sipua.meeting;

import android.view.View;
import android.widget.ImageView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.welcome.DeviceInfo;

class MakeMeetingTuesdayToggleListener implements View.OnClickListener {
    final MakeMeetingActivity activity;
    final ImageView twoicon;
    
    MakeMeetingTuesdayToggleListener(final MakeMeetingActivity activity, final ImageView twoicon) {
        this.activity = activity;
        this.twoicon = twoicon;
    }
    
    /**
     * Toggles Tuesday. The selected code is 3, and 0 means unselected.
     */
    @Override
    public void onClick(final View view) {
        if (this.activity.twos == 0) {
            this.activity.twos = 3;
            // Icons change only for skin types 0 and 1. Any other skin flips the state without
            // changing the icon.
            if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
                this.twoicon.setImageResource(R.drawable.select_down);
            }
            else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
                this.twoicon.setImageResource(R.drawable.select_down_s_s);
            }
        }
        else {
            this.activity.twos = 0;
            if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
                this.twoicon.setImageResource(R.drawable.select_up);
            }
            else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
                this.twoicon.setImageResource(R.drawable.select_up_s);
            }
        }
    }
}
