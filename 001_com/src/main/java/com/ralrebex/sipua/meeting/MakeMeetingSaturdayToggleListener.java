package com.ralrebex.sipua.meeting;

import android.view.View;
import android.widget.ImageView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.welcome.DeviceInfo;

class MakeMeetingSaturdayToggleListener implements View.OnClickListener {
    final MakeMeetingActivity activity;
    final ImageView sixicon;
    
    MakeMeetingSaturdayToggleListener(final MakeMeetingActivity activity, final ImageView sixicon) {
        this.activity = activity;
        this.sixicon = sixicon;
    }
    
    /**
     * Toggles Saturday. The selected code is 7, and 0 means unselected.
     */
    @Override
    public void onClick(final View view) {
        if (this.activity.sixs == 0) {
            this.activity.sixs = 7;
            // Icons change only for skin types 0 and 1. Any other skin flips the state without
            // changing the icon.
            if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
                this.sixicon.setImageResource(R.drawable.select_down);
            }
            else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
                this.sixicon.setImageResource(R.drawable.select_down_s_s);
            }
        }
        else {
            this.activity.sixs = 0;
            if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
                this.sixicon.setImageResource(R.drawable.select_up);
            }
            else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
                this.sixicon.setImageResource(R.drawable.select_up_s);
            }
        }
    }
}
