/*
 * Picks the address book screen named by AppSettings.getAddressBookType() and closes itself. Type
 * 0 starts AddressBookActivity2, type 1 sends the talk-group action through the application
 * context, and any other value opens nothing.
 */
package com.ralrebex.sipua.t190.ui;

import android.content.Intent;
import android.os.Bundle;

import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.z106w.fw.util.AppSettings;

import java.util.Observable;
import java.util.Observer;

public class AddressBookActivity extends BasicInjectKeyEventActivity implements Observer {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBasicTitle(R.string.contact_person_title);
        setContentView(R.layout.lite_address_book_layout);
        int addrBookType = AppSettings.getAddressBookType();
        if (addrBookType == 0) {
            Intent in = new Intent();
            in.setClass(this, AddressBookActivity2.class);
            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(in);
        } else if (addrBookType == 1) {
            Intent in = new Intent();
            in.setAction("com.ralrebex.action.LITE_TALK_GROUP_ACTIVITY");
            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            SipUAApp.getAppContext().startActivity(in);
        }
        // Runs for every type, so this activity ends right after routing and does not stay on the
        // back stack.
        finish();
    }

    @Override
    public void update(Observable observable, Object date) {

    }
}
