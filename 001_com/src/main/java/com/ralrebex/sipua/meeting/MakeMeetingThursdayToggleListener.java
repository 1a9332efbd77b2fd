package com.ralrebex.sipua.meeting;

import android.view.View;
import android.widget.ImageView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.welcome.DeviceInfo;

class MakeMeetingThursdayToggleListener implements View.OnClickListener {
    final MakeMeetingActivity activity;
    final ImageView fouricon;
    
    MakeMeetingThursdayToggleListener(final MakeMeetingActivity activity, final ImageView fouricon) {
        this.activity = activity;
        this.fouricon = fouricon;
    }
    
    /**
     * Toggles Thursday. The selected code is 5, and 0 means unselected.
     */
    @Override
    public void onClick(final View view) {
        if (this.activity.fours == 0) {
            this.activity.fours = 5;
            // Icons change only for skin types 0 and 1. Any other skin flips the state without
            // changing the icon.
            if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
                this.fouricon.setImageResource(R.drawable.select_down);
            }
            else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
                this.fouricon.setImageResource(R.drawable.select_down_s_s);
            }
        }
        else {
            this.activity.fours = 0;
            if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
                this.fouricon.setImageResource(R.drawable.select_up);
            }
            else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
                this.fouricon.setImageResource(R.drawable.select_up_s);
            }
        }
    }
}
