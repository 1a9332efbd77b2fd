package com.ralrebex.sipua.meeting;

import android.widget.Toast;

class MakeMeetingBookEmptyPasswordToast implements Runnable {
    final MakeMeetingActivity activity;
    
    MakeMeetingBookEmptyPasswordToast(final MakeMeetingActivity activity) {
        this.activity = activity;
    }
    
    /**
     * Warns that the password must not be empty once meeting security is enabled.
     */
    @Override
    public void run() {
        Toast.makeText(this.activity, "开启会议安全后密码不能为空！", Toast.LENGTH_SHORT).show();
    }
}
