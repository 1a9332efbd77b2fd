package com.ralrebex.sipua.meeting;

import android.view.View;
import android.widget.ImageView;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.welcome.DeviceInfo;

class MakeMeetingSundayToggleListener implements View.OnClickListener {
    final MakeMeetingActivity activity;
    final ImageView sevenicon;
    
    MakeMeetingSundayToggleListener(final MakeMeetingActivity activity, final ImageView sevenicon) {
        this.activity = activity;
        this.sevenicon = sevenicon;
    }
    
    /**
     * Toggles Sunday. The code is 1, not 8, the same numbering as java.util.Calendar's
     * DAY_OF_WEEK.
     */
    @Override
    public void onClick(final View view) {
        if (this.activity.sevens == 0) {
            this.activity.sevens = 1;
            // Icons change only for skin types 0 and 1. Any other skin flips the state without
            // changing the icon.
            if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
                this.sevenicon.setImageResource(R.drawable.select_down);
            }
            else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
                this.sevenicon.setImageResource(R.drawable.select_down_s_s);
            }
        }
        else {
            this.activity.sevens = 0;
            if (DeviceInfo.CONFIG_SKIN_TYPE == 0) {
                this.sevenicon.setImageResource(R.drawable.select_up);
            }
            else if (DeviceInfo.CONFIG_SKIN_TYPE == 1) {
                this.sevenicon.setImageResource(R.drawable.select_up_s);
            }
        }
    }
}
