/*
 * Shows a fixed information layout titled "Purchase Info". It sets its layout directly in onCreate
 * and leaves the lifecycle hooks empty. The back key only finishes it.
 */
package com.ralrebex.sipua.t190.ui;

import android.os.Bundle;

import com.ralrebex.sipua.R;

public class LiteInformationActivity extends BasicInjectKeyEventActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lite_information_activity);
        setBasicTitle("Purchase Info");
    }

    @Override
    public int getContentViewId() {
        return 0;
    }

    @Override
    public void onActivityStart() {

    }

    @Override
    public void onActivityPause() {

    }

    @Override
    public void onActivityStop() {

    }

    @Override
    public void onActivityResume() {

    }
    @Override
    protected boolean onBackDown() {
        // Finishes this screen on back and returns true.
        finish();
        return true;
    }

    @Override
    public void onActivityDestroy() {

    }
}
