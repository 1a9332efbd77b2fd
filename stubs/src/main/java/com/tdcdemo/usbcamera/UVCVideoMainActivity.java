// Stand-in for the vendor USB (UVC) camera video screen com.tdcdemo.usbcamera.UVCVideoMainActivity (not
// served by any registry). The USB camera engine is not part of this build: the screen says so and
// returns RESULT_CANCELED.
package com.tdcdemo.usbcamera;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

public class UVCVideoMainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toast.makeText(this, "USB camera not available", Toast.LENGTH_SHORT).show();
        setResult(RESULT_CANCELED);
        finish();
    }
}
