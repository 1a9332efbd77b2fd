package com.ralrebex.sipua.meeting;

import android.widget.Toast;

class MakeMeetingBookEmptyPasswordToast implements Runnable {
    final MakeMeetingActivity activity;
    
    MakeMeetingBookEmptyPasswordToast(final MakeMeetingActivity activity) {
        this.activity = activity;
    }
    
    /**
     * Warns that the password must not be empty once meeting security is enabled. LENGTH_SHORT is
     * 0.
     */
    @Override
    public void run() {
        Toast.makeText(this.activity, "开启会议安全后密码不能为空！", 0).show();
    }
}
